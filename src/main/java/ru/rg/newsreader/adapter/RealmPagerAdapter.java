/*
 * Supplies ViewPager pages: each position gets a new PagerDataItemFragment built with that
 * position. The page count is the value from the constructor or from setCount.
 */
package ru.rg.newsreader.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import ru.rg.newsreader.fragment.PagerDataItemFragment;

/**
 * Адаптер, обеспечивающий страницы ВьюПейджера
 */
public class RealmPagerAdapter extends FragmentStatePagerAdapter {

    private final Context context;
    private int count;

    public RealmPagerAdapter(final Context context
            , final FragmentManager fm, final int count) {

        super(fm);
        this.context = context;
        this.count = count;
    }

    public void setCount(final int count) {
        this.count = count;
        // Makes the pager reread getCount so pages are added or removed to match.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(final int position) {

        return PagerDataItemFragment.instantiateWithArgs(context, position);
    }

    @Override
    public int getCount() {

        return count;
    }


}
