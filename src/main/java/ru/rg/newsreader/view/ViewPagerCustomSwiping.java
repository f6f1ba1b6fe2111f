package ru.rg.newsreader.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off, as ViewPagerCustomDuration.setPaging does for its
 * pager. ExtFrameLayout switches it off while a finger is on the picture carousel.
 */
public class ViewPagerCustomSwiping extends ViewPager {
    private boolean swipeable = true;

    public ViewPagerCustomSwiping(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeable(boolean swipeable) {
        this.swipeable = swipeable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return swipeable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipeable && super.onTouchEvent(ev);
    }
}
