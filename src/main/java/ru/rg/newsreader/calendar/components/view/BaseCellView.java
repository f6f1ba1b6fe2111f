/*
 * A TextView cell whose constants choose the look the drawer builds. Once given events, it paints
 * one dot per event, centred under the text; setEvents stores the list and invalidates so that
 * onDraw repaints.
 */
package ru.rg.newsreader.calendar.components.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.List;

import ru.rg.newsreader.calendar.components.entity.Event;

/**
 * One cell of the calendar: a day, or a weekday name. A day draws a dot under its number for each
 * of its events, in the event's colour.
 */
public class BaseCellView extends TextView {
    public static final int TODAY = 0;
    public static final int SELECTED = 1;
    public static final int REGULAR = 3;
    public static final int SELECTED_TODAY = 4;
    public static final int OUTSIDE_MONTH = 5;

    private final Paint mEventPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<? extends Event> mEvents;

    public BaseCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEvents(List<? extends Event> events) {
        mEvents = events;
        invalidate();
    }

    public List<? extends Event> getEvents() {
        return mEvents;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mEvents == null || mEvents.isEmpty())
            return;
        // The dots scale with the cell: the radius is 1/16 of the height and centres sit three
        // radii apart. Example: a 48px cell gives radius 3 and step 9, three events span 18px, and
        // the first centre lands at (width-18)/2.
        float radius = getHeight() / 16f;
        float step = radius * 3;
        float x = (getWidth() - step * (mEvents.size() - 1)) / 2;
        for (Event event : mEvents) {
            // getColor holds a colour resource id, resolved here on every draw.
            mEventPaint.setColor(getResources().getColor(event.getColor()));
            // Centres sit two radii above the bottom edge, leaving one radius of gap under each
            // dot.
            canvas.drawCircle(x, getHeight() - radius * 2, radius, mEventPaint);
            x += step;
        }
    }
}
