/*
 * Extends the platform progress dialog so that its indeterminate spinner restarts each time the
 * dialog starts. onCreate looks up the built-in progress view once. onStart runs later on every
 * show and toggles that bar's visibility when the dialog is indeterminate.
 */
package com.rg.android.newspaper.main.utilities;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

public class FixedProgressDialog extends ProgressDialog {
    private ProgressBar mProgress;

    public FixedProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public FixedProgressDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the lookup finds nothing or another kind of view, mProgress stays null and onStart
        // does nothing extra.
        final View progress = findViewById(android.R.id.progress);
        if(progress instanceof ProgressBar) {
            mProgress = (ProgressBar)progress;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Hide and show the bar again to restart the indeterminate animation
        if(isIndeterminate() && mProgress != null) {
            final Drawable progressWheel = mProgress.getIndeterminateDrawable();
            if(progressWheel != null) {
                mProgress.setVisibility(View.GONE);

                mProgress.setVisibility(View.VISIBLE);
            }
        }
    }
}
