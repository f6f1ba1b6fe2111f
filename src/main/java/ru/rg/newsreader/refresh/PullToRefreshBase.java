/*
 * Stacks a hidden header above a child view that the subclass builds, and turns a downward drag
 * begun at the child's top into a refresh. onInterceptTouchEvent watches the drag and takes the
 * gesture once it passes the touch slop. onTouchEvent then shows the header and, on release,
 * either calls the refresh listener or hides the header again. canPull joins the mode, the
 * refreshing state and the subclass's isReadyForPull. Callers end a refresh with
 * onRefreshComplete, which clears the flag and hides the header.
 */
package ru.rg.newsreader.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import ru.rg.newsreader.R;

/**
 * A view that is refreshed by pulling it down from its start: the header (pull_refresh_header,
 * with the last-update label) shows above the refreshable view while it is pulled or refreshing.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final View mHeaderLayout;
    private final T mRefreshableView;
    private final int mTouchSlop;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private boolean mRefreshing;
    private boolean mScrollingWhileRefreshingEnabled;
    private boolean mBeingDragged;
    private float mDownY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The distance a finger must move before a move counts as a drag, so taps and small
        // jitters reach the child.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderLayout = LayoutInflater.from(context).inflate(R.layout.pull_refresh_header, this, false);
        mHeaderLayout.setVisibility(GONE);
        addView(mHeaderLayout);
        // This runs inside the superclass constructor, so the subclass's own fields are not yet
        // initialised when createRefreshableView is called.
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its start, so that a pull down can begin. */
    protected abstract boolean isReadyForPull();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setScrollingWhileRefreshingEnabled(boolean enabled) {
        mScrollingWhileRefreshingEnabled = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /** Shows the header as refreshing; the listener is not called. */
    public void setRefreshing() {
        mRefreshing = true;
        showHeaderLayout();
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        hideHeaderLayout();
    }

    /** Completes at once, without the header's way back. */
    public void onRefreshCompleteFast() {
        onRefreshComplete();
    }

    public void showHeaderLayout() {
        mHeaderLayout.setVisibility(VISIBLE);
    }

    public void hideHeaderLayout() {
        mHeaderLayout.setVisibility(GONE);
    }

    private boolean canPull() {
        // While a refresh runs, a new pull may start only if scrolling while refreshing is
        // enabled.
        return mMode != Mode.DISABLED && (!mRefreshing || mScrollingWhileRefreshingEnabled) && isReadyForPull();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture records its own start point and clears any earlier drag.
                mDownY = event.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Y grows downward, so only a move more than mTouchSlop pixels below the down
                // point starts a drag; upward moves leave the child scrolling.
                if (!mBeingDragged && event.getY() - mDownY > mTouchSlop && canPull())
                    mBeingDragged = true;
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture from the child, which gets ACTION_CANCEL,
        // and later events go to onTouchEvent.
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                // Claims the gesture only when a pull could start, so the later events reach this
                // view when no child has consumed the down.
                return canPull();
            case MotionEvent.ACTION_MOVE:
                if (mBeingDragged || (event.getY() - mDownY > mTouchSlop && canPull())) {
                    mBeingDragged = true;
                    showHeaderLayout();
                }
                return mBeingDragged;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mBeingDragged)
                    return false;
                mBeingDragged = false;
                // A pull further than the header is high refreshes; a shorter one springs back.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && event.getY() - mDownY > mHeaderLayout.getHeight()) {
                    // setRefreshing runs before the listener, so isRefreshing is already true
                    // inside onRefresh. Example: with a 60px header, a release 80px below the down
                    // point refreshes and a 40px one springs back. ACTION_CANCEL never refreshes.
                    setRefreshing();
                    if (mOnRefreshListener != null)
                        mOnRefreshListener.onRefresh(this);
                } else if (!mRefreshing) {
                    hideHeaderLayout();
                }
                return true;
            default:
                return false;
        }
    }
}
