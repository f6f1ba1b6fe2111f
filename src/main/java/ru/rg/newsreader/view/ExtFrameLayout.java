/*
 * Drives a ViewPager from touches on the frame around it. A gesture changes the page at most once:
 * either when the finger moves more than MIN_DISTANCE pixels sideways, or, if it never does, when
 * it lifts. On DOWN the intercept step switches off the custom pager's swiping and the scroll
 * view's scrolling, records the start X and arms click. The side flag, set from outside, picks the
 * direction a plain tap pages in.
 */
package ru.rg.newsreader.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Turns taps and short horizontal drags into ViewPager page changes. It watches in
 * onInterceptTouchEvent and never intercepts; a gesture that no child takes comes to onTouchEvent. viewPager, viewPagerCustomSwiping and
 * scrollViewCustomSwiping must all be set before the first touch.
 */
public class ExtFrameLayout extends FrameLayout {
    /**
     * x1 is the DOWN position from onInterceptTouchEvent and is the start point for the drag
     * checks in both methods; x2 is the latest X seen in onTouchEvent.
     */
    private float x1, x2;
    /**
     * Drag threshold in pixels. From a DOWN at x=100, a MOVE to 104 pages nothing, a MOVE to 106
     * goes back a page, and a MOVE to 94 goes forward a page.
     */
    final static int MIN_DISTANCE = 5;
    /**
     * True from DOWN until the gesture pages or ends; it keeps a long drag from paging more than
     * once.
     */
    private boolean click = false;
    /**
     * 0 means no drag past the threshold yet, 1 a drag to the right and 2 a drag to the left; the
     * UP branch pages only on 0.
     */
    private float clickWithoutSlide = 0;

    private ViewPagerCustomSwiping viewPagerCustomSwiping;
    private ScrollViewCustomSwiping scrollViewCustomSwiping;
    private ViewPager viewPager;

    private float clickPosition;
    /**
     * true makes a tap page forward, false makes it page back.
     */
    private boolean side;

    public ExtFrameLayout(Context context) {
        super(context);
    }

    public ExtFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ExtFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void setViewPagerCustomSwiping(ViewPagerCustomSwiping viewPagerCustomSwiping) {
        this.viewPagerCustomSwiping = viewPagerCustomSwiping;
    }

    public ScrollViewCustomSwiping getScrollViewCustomSwiping() {
        return scrollViewCustomSwiping;
    }

    public void setScrollViewCustomSwiping(ScrollViewCustomSwiping scrollViewCustomSwiping) {
        this.scrollViewCustomSwiping = scrollViewCustomSwiping;
    }

    float interceptTouchX2 = 0;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            viewPagerCustomSwiping.setSwipeable(false);
            scrollViewCustomSwiping.setEnableScrolling(false);
            x1 = e.getX();
            click = true;
            clickWithoutSlide = 0;
        } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
            interceptTouchX2 = e.getX();
            float diff = (interceptTouchX2 - x1);
            if (Math.abs(diff) > MIN_DISTANCE) {
                if (interceptTouchX2 > x1) {
                    if (click) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
                        click = false;
                    }
                    clickWithoutSlide = 1;
                } else {
                    if (click) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                        click = false;
                    }
                    clickWithoutSlide = 2;
                }
            }
        } else if (e.getAction() == MotionEvent.ACTION_UP) {
            // A tap with no drag: side true gives current + 1, side false gives current - 1.
            if (clickWithoutSlide == 0 && side) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                clickWithoutSlide = 0;
            } else if (clickWithoutSlide == 0 && !side) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
                clickWithoutSlide = 0;
            }
            // Clears click so that no MOVE can page again until the next DOWN arms it.
            click = false;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps the rest of an unclaimed gesture coming here; UP returns false.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                clickPosition = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                // A tap with no drag pages by side, as on the intercept path.
                if (click)
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + (side ? 1 : -1), true);
                click = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                x2 = event.getX();
                // Measured from the x1 set in onInterceptTouchEvent, with the same threshold and
                // directions as there.
                float diffX = (x2 - x1);
                if (Math.abs(diffX) > MIN_DISTANCE) {
                    if (x2 > x1) {
                        if (click) {
                            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
                            click = false;

                        }
                    } else {
                        if (click) {
                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                            click = false;
                        }
                    }
                }
                break;
        }
        return true;
    }


    public boolean isSide() {
        return side;
    }

    public void setSide(boolean side) {
        this.side = side;
    }

    public ViewPagerCustomSwiping getViewPagerCustomSwiping() {
        return viewPagerCustomSwiping;
    }

    /**
     * True while the current gesture has not yet changed the page.
     */
    public boolean isClick() {
        return click;
    }
}
