/*
 * A ScrollView whose scrolling can be switched off at run time. While enableScrolling is false,
 * both touch methods return false without calling ScrollView. The view then neither takes gestures
 * from its children nor consumes touches, and those touches pass up to its parent.
 */
package ru.rg.newsreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollViewCustomSwiping extends ScrollView {
    /**
     * Starts true, so the view scrolls normally until setEnableScrolling(false) is called.
     */
    private boolean enableScrolling = true;

    public ScrollViewCustomSwiping(Context context) {
        super(context);
    }

    public ScrollViewCustomSwiping(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewCustomSwiping(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScrollViewCustomSwiping(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public boolean isEnableScrolling() {
        return enableScrolling;
    }

    public void setEnableScrolling(boolean enableScrolling) {
        this.enableScrolling = enableScrolling;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isEnableScrolling() ? super.onInterceptTouchEvent(ev) : false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isEnableScrolling() ? super.onTouchEvent(ev) : false;
    }
}
