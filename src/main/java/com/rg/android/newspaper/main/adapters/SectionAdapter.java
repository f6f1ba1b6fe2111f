package com.rg.android.newspaper.main.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rg.android.newspaper.main.R;
import com.rg.android.newspaper.main.objects.section;

import java.util.List;

/**
 * The tabs of a section bar. It keeps the list it is given, so a section added here is a section
 * of the screen's list too.
 */
public class SectionAdapter extends BaseAdapter {
    private final List<section> sectionList;
    private final Context context;

    public SectionAdapter(List<section> sectionList, Context context) {
        this.sectionList = sectionList;
        this.context = context;
    }

    public void addSubsection(section item) {
        sectionList.add(item);
    }

    /** The section with that name, or null. */
    public section FindByName(CharSequence name) {
        for (section item : sectionList) {
            if (item.getName().equals(name.toString()))
                return item;
        }
        return null;
    }

    @Override
    public int getCount() {
        return sectionList.size();
    }

    @Override
    public Object getItem(int position) {
        return sectionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View tab = LayoutInflater.from(context).inflate(R.layout.section_item, parent, false);
        ((TextView) tab.findViewById(R.id.SectionName)).setText(sectionList.get(position).getName());
        return tab;
    }
}
