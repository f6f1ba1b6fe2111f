package ru.rg.newsreader.refresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Interface that allows access to various aspects of the Loading View. It allows the end-dev to
 * customize the various aspects of the view to their liking.
 *
 */
public interface ILoadingLayout {

	/**
	 * Allows you to set the drawable used in the Loading Layout.
	 *
	 * @param imageDrawable - Drawable to display.
	 */
	void setLoadingDrawable(Drawable imageDrawable);

	/**
	 * Change the label that is shown when the scroll view has been pulled down enough
	 * to initiate the refresh.
	 *
	 * @param releaseLabel - CharSequence to display
	 */
	void setReleaseLabel(CharSequence releaseLabel);

	/**
	 * Change the label that is shown when the scroll view has been pulled down a small
	 * amount, that is not enough initiate the refresh.
	 *
	 * @param pullLabel - CharSequence to display when pulling down.
	 */
	void setPullLabel(CharSequence pullLabel);

	/**
	 * Change the label that is shown when the scroll view is currently refreshing.
	 *
	 * @param refreshingLabel - CharSequence to display
	 */
	void setRefreshingLabel(CharSequence refreshingLabel);

    /**
     * Change the label that is shown when data is last loaded
     *
     * @param lastUpdatedLabel - CharSequence to display
     */
    void setLastUpdatedLabel(CharSequence lastUpdatedLabel);

    /**
     * Sets the typeface for the text this layout shows. Unlike the label setters above, it changes
     * only how the text looks, not what it says. The interface fixes no order among these setters,
     * so callers may call them in any order.
     */
    void setTextTypeface(Typeface tf);
}
