package ru.rg.newsreader.view.recyclerviewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Pages of a RecyclerViewPager that are fragments. Each page is a container of its own; the
 * fragment of a position is added when its page is attached and removed when it is detached.
 */
public abstract class FragmentStatePagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final FragmentManager mFragmentManager;

    public FragmentStatePagerAdapter(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    public abstract Fragment getItem(int position, Fragment.SavedState savedState);

    /** Called when the fragment of a position leaves its page. */
    public void onDestroyItem(int position, Fragment fragment) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout container = new FrameLayout(parent.getContext());
        container.setId(View.generateViewId());
        container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new RecyclerView.ViewHolder(container) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        Fragment fragment = getItem(holder.getAdapterPosition(), null);
        int containerId = holder.itemView.getId();
        if (fragment == null || (fragment.isAdded() && fragment.getId() == containerId))
            return;
        // A fragment shown on another page leaves it first: a fragment keeps one container.
        if (fragment.isAdded()) {
            mFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
            mFragmentManager.executePendingTransactions();
        }
        mFragmentManager.beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
        mFragmentManager.executePendingTransactions();
        holder.itemView.setTag(fragment);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        int position = holder.getAdapterPosition();
        Fragment fragment = (Fragment) holder.itemView.getTag();
        holder.itemView.setTag(null);
        if (fragment != null && fragment.getId() == holder.itemView.getId()) {
            mFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
            onDestroyItem(position, fragment);
        }
    }
}
