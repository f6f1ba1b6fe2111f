package ru.rg.newsreader.view.recyclerviewpager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal RecyclerView whose items fill it and that comes to rest on whole pages. A fling
 * moves by one page when single page fling is on. Listeners hear of each change of the page.
 */
public class RecyclerViewPager extends RecyclerView {

    public interface OnPageChangedListener {
        void OnPageChanged(int oldPosition, int newPosition);
    }

    private final List<OnPageChangedListener> mOnPageChangedListeners = new ArrayList<>();
    private boolean mSinglePageFling;
    private int mLastPosition = NO_POSITION;

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSinglePageFling(boolean singlePageFling) {
        mSinglePageFling = singlePageFling;
    }

    public void addOnPageChangedListener(OnPageChangedListener listener) {
        mOnPageChangedListeners.add(listener);
    }

    /** The adapter position of the page that covers most of the pager, or NO_POSITION. */
    public int getCurrentPosition() {
        View nearest = nearestChild();
        return nearest == null ? NO_POSITION : getChildAdapterPosition(nearest);
    }

    private View nearestChild() {
        View nearest = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (nearest == null || Math.abs(child.getLeft()) < Math.abs(nearest.getLeft()))
                nearest = child;
        }
        return nearest;
    }

    private void notifyPageChanged() {
        int position = getCurrentPosition();
        if (position != NO_POSITION && position != mLastPosition) {
            int old = mLastPosition;
            mLastPosition = position;
            for (OnPageChangedListener listener : new ArrayList<>(mOnPageChangedListeners))
                listener.OnPageChanged(old, position);
        }
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        if (!mSinglePageFling || velocityX == 0 || getChildCount() == 0)
            return super.fling(velocityX, velocityY);
        // The leftmost page is the one the drag leaves going forward, or the one it reveals
        // going back.
        int leftmost = getChildAdapterPosition(getChildAt(0));
        int target = velocityX > 0 ? leftmost + 1 : leftmost;
        smoothScrollToPosition(Math.max(0, Math.min(target, getAdapter().getItemCount() - 1)));
        return true;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            View nearest = nearestChild();
            if (nearest != null && nearest.getLeft() != 0)
                smoothScrollToPosition(getChildAdapterPosition(nearest));
            else
                notifyPageChanged();
        }
    }

    /** Jumps to the page; the listeners hear of it once the pager is laid out there. */
    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        post(new Runnable() {
            @Override
            public void run() {
                notifyPageChanged();
            }
        });
    }
}
