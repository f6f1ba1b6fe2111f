/* Stand-in for the AdFox banner view (ad services are not rebuilt here; see README, stubs/). */
package ru.adfox.android;

import android.content.Context;
import android.view.View;

/** A banner view with no banner to show: once attached, it reports the banner hidden. */
public class AdFoxView extends View {
    public interface OnBannerHiddenListener {
        boolean onBannerHidden(AdFoxView adFoxView);
    }

    private OnBannerHiddenListener listener;

    public AdFoxView(Context context, String bannerUrl, int width, int height) {
        super(context);
    }

    public void setFullscreen(boolean fullscreen) {
    }

    public void setOnBannerHiddenListener(OnBannerHiddenListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onBannerHidden(AdFoxView.this);
            }
        });
    }
}
