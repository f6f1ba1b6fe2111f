package ru.rg.newsreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text card as high as it is wide, standing in the place of a picture.
 */
public class SquareTextView extends TextView {

    public SquareTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
