/*
 * A ViewPager that installs a ScrollerCustomDuration so page animations can be stretched, and that
 * pages through its own touch handling instead of ViewPager's drag logic. The constructors install
 * the scroller by reflection. onInterceptTouchEvent records where the finger went down.
 * onTouchEvent turns a move past MIN_DISTANCE into one page change, and it reports that change and
 * each lift to the ScrollListener.
 */
package ru.rg.newsreader.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import java.lang.reflect.Field;

import ru.rg.newsreader.view.viewpager.ScrollerCustomDuration;

public class ViewPagerCustomDuration extends ViewPager {
    private float x1,x2;
    static final int MIN_DISTANCE = 10;
    public static int SCROLL_STATE_RIGHT_TO_LEFT = 1;
    public static int SCROLL_STATE_LEFT_TO_RIGHT = 3;
    private boolean click = false;
    /**
     * When false, onInterceptTouchEvent never takes touches from child views; onTouchEvent is not
     * affected.
     */
    private boolean paging = true;
    /**
     * Stays null if the reflection in postInitViewPager fails, and setScrollDurationFactor needs
     * it to be set.
     */
    private ScrollerCustomDuration mScroller = null;

    private ScrollListener scrollListener;

    public ViewPagerCustomDuration(Context context, AttributeSet attrs) {
        super(context, attrs);
        postInitViewPager();
    }

    public ViewPagerCustomDuration(Context context) {
        super(context);
        postInitViewPager();
    }

    public interface ScrollListener{
        void onStateScrollChanged(int state);
    }

    public void setScrollListener(ScrollListener scrollListener){
        this.scrollListener = scrollListener;
    }

    // Swaps the pager's internal scroller via reflection so the scroll duration can be scaled
    private void postInitViewPager() {
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            // sInterpolator is static, so it is read with get(null); handing it to the new
            // scroller keeps the pager's own easing curve.
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);

            mScroller = new ScrollerCustomDuration(getContext(), (Interpolator) interpolator.get(null));
            // Any exception thrown before this set leaves ViewPager's original scroller in place.
            scroller.set(this, mScroller);
        } catch (Exception e) {
        }
    }

    public void setScrollDurationFactor(double scrollFactor) {
        mScroller.setScrollDurationFactor(scrollFactor);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if(e.getAction() == MotionEvent.ACTION_DOWN){
            x1 = e.getX();
            click = true;
        }

        return paging ? super.onInterceptTouchEvent(e) : false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // scrollListener must be set before the first touch, since both cases call it. The
        // listener gets 1 when a drag pages and 2 on every lift.
        switch ( event.getAction() ) {
            case MotionEvent.ACTION_UP:

                scrollListener.onStateScrollChanged(2);

                click = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                x2 = event.getX();
                float diffX = (x2 - x1);
                // With a DOWN at x=50, a MOVE to 61 pages back and a MOVE to 39 pages forward; a
                // move of exactly 10 pixels either way pages nothing.
                if (Math.abs(diffX) > MIN_DISTANCE) {
                    if (x2 > x1) {
                        if(click){
                            setCurrentItem(getCurrentItem() - 1, true);
                            click = false;

                            scrollListener.onStateScrollChanged(1);
                        }
                    } else {
                        if(click){
                            setCurrentItem(getCurrentItem() + 1, true);
                            click = false;

                            scrollListener.onStateScrollChanged(1);
                        }
                    }
                }
                break;
        }
        return true;
    }

    public void setPaging(boolean p){
        paging = p;
    }

    public boolean getPaging(){
        return paging;
    }
}
