/*
 * Shows the document filter rows in a RecyclerView and passes their taps to the host activity.
 * While it is resumed, it listens on the shared event bus for calendar picks. It writes each
 * picked date into the draft start or end setting, then redraws the rows.
 */
package ru.rg.newsreader.DocumentFilter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.otto.Subscribe;

import ru.rg.newsreader.AppPreferences;
import ru.rg.newsreader.service.DateChangeEvent;
import ru.rg.newsreader.service.SingletonBus;

/**
 * The rows of the document filter, with the host activity as the listener of their taps. A date
 * picked in the calendar for the start or the end of the range goes into the draft.
 */
public class DocumentFilterFragment extends Fragment {

    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(DocumentFilterContent.DocumentFilterItem item);
    }

    private OnListFragmentInteractionListener mListener;
    private RecyclerView mList;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; if it does not, this cast throws on
        // attach.
        mListener = (OnListFragmentInteractionListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mList = new RecyclerView(inflater.getContext());
        mList.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // The adapter gets the shared static item list and the listener taken in onAttach.
        mList.setAdapter(new DocumentFilterRecyclerViewAdapter(DocumentFilterContent.ITEMS, mListener));
        return mList;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Events arrive only between onResume and onPause, so a pick posted while the fragment is
        // paused is not stored.
        SingletonBus.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        SingletonBus.getInstance().unregister(this);
    }

    @Subscribe
    public void onDateChangeEvent(DateChangeEvent event) {
        // An event of any other type returns before the redraw.
        if (DocumentFilterContent.FILTER_DATE_START.equals(event.getType()))
            AppPreferences.getAppSettings().setSetting(AppPreferences.Settings.DOC_DATES_FILTER_START_DATE_TEMP, event.getDate());
        else if (DocumentFilterContent.FILTER_DATE_END.equals(event.getType()))
            AppPreferences.getAppSettings().setSetting(AppPreferences.Settings.DOC_DATES_FILTER_END_DATE_TEMP, event.getDate());
        else
            return;
        // Redraws the rows so they show the new draft dates.
        mList.getAdapter().notifyDataSetChanged();
    }
}
