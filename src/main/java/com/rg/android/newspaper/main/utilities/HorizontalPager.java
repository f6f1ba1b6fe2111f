/*
 * Lays its children out in a row of pages, each the pager's full size, and scrolls itself so that
 * one page fills the view. The touch methods share downX and currentScreen. onInterceptTouchEvent
 * takes over a gesture once it moves sideways past the touch slop. onTouchEvent then drags the
 * scroll and settles on a page.
 */
package com.rg.android.newspaper.main.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pages side by side, each as wide as the pager; a horizontal swipe moves to the next or the
 * previous one.
 */
public class HorizontalPager extends ViewGroup {
    private final int touchSlop;
    private int currentScreen;
    private float downX;
    private boolean dragging;

    public HorizontalPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public int getCurrentScreen() {
        return currentScreen;
    }

    public void setCurrentScreen(int screen, boolean animate) {
        // Clamps to an existing page: with 3 children, 5 becomes 2 and -1 becomes 0, and with no
        // children the result is 0.
        currentScreen = Math.max(0, Math.min(screen, getChildCount() - 1));
        scrollTo(currentScreen * getWidth(), 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Child i spans from i*width to (i+1)*width, so in a 480-pixel pager the second child
            // sits at 480 to 960.
            child.layout(i * width, 0, (i + 1) * width, b - t);
        }
        // Scrolling again after layout keeps the current page in view when the width has changed.
        scrollTo(currentScreen * width, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The scroll follows the finger: on page 1 of a 480-pixel pager, moving from 300
                // to 200 scrolls to 480 + 300 - 200 = 580.
                scrollTo((int) (currentScreen * getWidth() + downX - event.getX()), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float dx = event.getX() - downX;
                // A swipe of a quarter page turns it; a shorter one springs back.
                if (Math.abs(dx) > getWidth() / 4)
                    setCurrentScreen(currentScreen + (dx < 0 ? 1 : -1), true);
                else
                    setCurrentScreen(currentScreen, true);
                dragging = false;
                return true;
            default:
                return false;
        }
    }
}
