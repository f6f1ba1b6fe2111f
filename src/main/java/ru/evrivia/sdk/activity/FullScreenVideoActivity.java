/*
 * Shows one video ad full screen and turns its end, close and error events into dispatcher calls
 * and cache cleanup. onCreate reads the ad model, ad unit id, request id and skip offset from the
 * launching Intent. It then installs a process-wide uncaught-exception handler and builds a black
 * RelativeLayout that holds a single AdVideoView. onComplete and onError report the outcome to the
 * request's dispatcher when one is registered, clear the ad unit's state in EvriviaCache and end
 * in closeActivity, which releases the player, drops the dispatcher and finishes. Each lifecycle
 * callback logs and then calls the Evrivia method of the same name.
 */
package ru.evrivia.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import ru.evrivia.sdk.Evrivia;
import ru.evrivia.sdk.DemandStatus;
import ru.evrivia.sdk.ErrorType;
import ru.evrivia.sdk.SdkConstants;
import ru.evrivia.sdk.cache.EvriviaCache;
import ru.evrivia.sdk.events.AdEventDispatcher;
import ru.evrivia.sdk.events.AdEventListener;
import ru.evrivia.sdk.ui.AdVideoView;
import ru.evrivia.sdk.ui.SwipeDirection;
import ru.evrivia.sdk.util.Logger;
import ru.evrivia.sdk.util.RequestLogger;
import ru.evrivia.sdk.vast.model.VastAdModel;

/**
 * Full-screen activity that shows a video ad and reports its events.
 */
public class FullScreenVideoActivity extends Activity implements AdEventListener {
    private static final String logTag = "FullScreenVideoActivity";
    private RelativeLayout rootLayout;

    private VastAdModel vastModel = null;
    private String adUnitId = null;
    /**
     * Key for the RequestLogger dispatcher and the prefix of every log line; it is null when the
     * Intent carries no request id extra.
     */
    Long requestId = null;
    /**
     * Stays null only until onCreate, which turns a missing extra into 0 before it reaches
     * AdVideoView.
     */
    private Integer skipOffset;

    /**
     * Set only by setupVideoLayout, so it stays null when the activity is started without a model.
     */
    AdVideoView videoView;

    @Override
    protected void onResume() {
        super.onResume();
        Logger.v(logTag, Logger.formatRequestId(requestId) + "Activity (--LIFE CYCLE--). Entered on onResume");
        Evrivia.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.v(logTag, Logger.formatRequestId(requestId) + "Activity (--LIFE CYCLE--). Entered onStart");
        Evrivia.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.v(logTag, Logger.formatRequestId(requestId) + "Activity (--LIFE CYCLE--). Entered on onRestart");
        Evrivia.onRestart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.v(logTag, Logger.formatRequestId(requestId) + "Activity (--LIFE CYCLE--). Entered on onPause");
        Evrivia.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.v(logTag, Logger.formatRequestId(requestId) + "Activity (--LIFE CYCLE--). Entered on onStop");
        Evrivia.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.v(logTag, Logger.formatRequestId(requestId) + "Activity (--LIFE CYCLE--). Entered on onDestroy");
        // Gives back the process-wide handler that was installed before onCreate replaced it.
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
        Evrivia.onDestroy(this);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        Logger.v(logTag, Logger.formatRequestId(requestId) + "Activity (--LIFE CYCLE--). Entered on onSaveInstanceState ");
        // Nothing of this activity's own is written to the bundle; a recreated activity reads its
        // fields from the Intent again in onCreate.
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        Logger.v(logTag, Logger.formatRequestId(requestId) + "Activity (--LIFE CYCLE--). Entered on onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Handles uncaught exceptions while this activity is shown
     */
    private Thread.UncaughtExceptionHandler uncaughtHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            // Logs first, then ends log sending and drops the request's dispatcher, and finally
            // hands the throwable to the handler that was installed before, so that handler's
            // behaviour still runs.
            Logger.e(logTag, Logger.formatRequestId(requestId) + "Handling uncaught exception", ex);
            Logger.processLogSending(false);
            RequestLogger.removeDispatcher(requestId);
            if (previousHandler != null) previousHandler.uncaughtException(thread, ex);
        }
    };
    /**
     * Captured in onCreate just before uncaughtHandler replaces it; it may be null if no default
     * handler was set.
     */
    private Thread.UncaughtExceptionHandler previousHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent activityIntent = getIntent();
        // getSerializableExtra gives null for a missing extra, and each cast throws
        // ClassCastException if the extra has another type.
        vastModel = (VastAdModel) activityIntent.getSerializableExtra(SdkConstants.EXTRA_VAST_MODEL);
        adUnitId = (String) activityIntent.getSerializableExtra(SdkConstants.EXTRA_AD_UNIT_ID);
        requestId = (Long) activityIntent.getSerializableExtra(SdkConstants.EXTRA_REQUEST_ID);
        skipOffset = (Integer) activityIntent.getSerializableExtra(SdkConstants.EXTRA_SKIP_OFFSET);

        Logger.v(logTag, Logger.formatRequestId(requestId) + "in onCreate");

        // Replaces the default uncaught-exception handler for every thread in the process, not
        // just this activity; the handler passes on to the one installed before, and onDestroy
        // gives that one back.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(uncaughtHandler);

        // Read only for the debug log; the layout does not depend on it.
        int currentOrientation = getResources().getConfiguration().orientation;
        Logger.d(logTag, Logger.formatRequestId(requestId) + "currentOrientation:" + currentOrientation);
        if (skipOffset == null) {
            skipOffset = 0;
        }
        // With no model, no layout is built and videoView stays null; Evrivia.onCreate below is
        // still called before the activity finishes.
        if (vastModel == null) {
            String errMessage = "vastModel is not ready. Stopping activity...";
            Logger.e(logTag, Logger.formatRequestId(requestId) + errMessage);
            // The error is reported only when a dispatcher is registered for requestId;
            // closeActivity runs either way.
            if (RequestLogger.hasDispatcher(requestId)) RequestLogger.getDispatcher(requestId)
                    .sendError(ErrorType.ERROR_VIDEO_PLAYBACK, "Given vastModel is null or not valid");
            closeActivity();
        } else {
            // requestWindowFeature must be called before any content is set, which is why this
            // runs before setupVideoLayout calls setContentView.
            setFullscreenWindow();
            setupVideoLayout();
        }

        Evrivia.onCreate(this);
    }


    /**
     * Call to this method will force activity to stop itself
     */
    private void closeActivity() {
        // The null check covers the path where no model was given and no player was built.
        if (videoView != null) {
            videoView.release(false);
        }
        // Every path passes false here, except onError, which has already called it with true.
        Logger.processLogSending(false);
        RequestLogger.removeDispatcher(requestId);
        finish();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key does not close the ad; it ends only through
        // onComplete, onError or closeActivity.
        Logger.v(logTag, Logger.formatRequestId(requestId) + "entered onBackPressed");
    }

    @Override
    public void onPlayerClick() {
    }

    @Override
    public void onExpand() {
    }

    @Override
    public void onCollapse() {
    }

    /**
     * Removes the title bar and switches the window to fullscreen
     */
    private void setFullscreenWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
    }

    /**
     * We creates fullScreen root layout where we add AdVideoView with params
     * RelativeLayout.LayoutParams videoLayoutParams
     * and then setContentView(rootLayout)
     */
    private void setupVideoLayout() {
        RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        rootLayout = new RelativeLayout(this);
        rootLayout.setLayoutParams(rootLayoutParams);
        rootLayout.setPadding(0, 0, 0, 0);
        rootLayout.setBackgroundColor(Color.BLACK);

        // The activity is passed twice because it is both the Activity and the AdEventListener.
        videoView = new AdVideoView(
                this,
                this,
                adUnitId,
                true,
                vastModel,
                skipOffset,
                223,
                "fullscreen",
                requestId
        );

        // The player starts at its own wrapped size and is centred vertically; onBeforeStart and
        // onConfigurationChanged later resize it to the display's pixel size.
        RelativeLayout.LayoutParams videoLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        videoLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rootLayout.addView(videoView, videoLayoutParams);
        setContentView(rootLayout);
    }

    @Override
    public void onComplete(DemandStatus callstatus) {
        Logger.d(logTag, Logger.formatRequestId(requestId) + "Releasing storedADid for adunit: " + adUnitId);
        // The ad unit's model, player, session, postponed entry and assigned request are cleared
        // whatever the status, before anything is reported.
        EvriviaCache.adDelivered(adUnitId);

        if (RequestLogger.hasDispatcher(requestId)) {
            AdEventDispatcher dispatcher = RequestLogger.getDispatcher(requestId);
            // Statuses other than CLOSE and COMPLETE send nothing to the dispatcher, but the
            // activity still closes below.
            switch (callstatus) {
                case CLOSE:
                    dispatcher.sendClose();
                    break;
                case COMPLETE:
                    dispatcher.sendStatus(DemandStatus.COMPLETE);
                    break;
            }
        }

        // handleCompletion runs only for COMPLETE, and before closeActivity releases the player.
        if (DemandStatus.COMPLETE == callstatus && videoView != null) {
            videoView.handleCompletion();
        }
        closeActivity();
    }

    @Override
    public void onError(ErrorType type, String errdesc, Throwable exception) {
        if (RequestLogger.hasDispatcher(requestId)) {
            RequestLogger.getDispatcher(requestId).sendError(type, errdesc);
        }
        EvriviaCache.adDelivered(adUnitId);
        // Unlike the other closing paths, this one passes true, and closeActivity then calls
        // processLogSending(false).
        Logger.processLogSending(true);
        closeActivity();
    }

    @Override
    public void onPlayerSwipped(SwipeDirection swipe) {
    }

    @Override
    public void onBeforeStart() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Uses videoView without a null check, so it relies on setupVideoLayout having built the
        // player.
        videoView.resize(dm.widthPixels, dm.heightPixels);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Reads the metrics after the change, so a 1080x1920 portrait screen turned to landscape
        // resizes the player to 1920x1080.
        videoView.resize(dm.widthPixels, dm.heightPixels);
    }
}
