package com.rg.android.newspaper.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import ru.adfox.android.AdFoxView;
import ru.rg.newsreader.MainActivity;

/**
 * Shows a full-screen banner, then replaces itself with the main activity once the banner is
 * hidden.
 */
public class FullScreenBannerActivity extends Activity {
    /** Called when the activity is first created. */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /*
           Размеры фулскрин-баннера берём по размерам экрана.
        */
        DisplayMetrics dm = new DisplayMetrics();
        // The banner size is the display size in pixels.
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int height = dm.heightPixels;
        int width = dm.widthPixels;

        String bcode ="http://ads.adfox.ru/ADFOX_ACCOUNT_ID/getCode?p1=BANNER_P1&p2=BANNER_P2&pfc=BANNER_PFC&pfb=BANNER_PFB&plp=a&pli=a&pop=a&puid1=";


        AdFoxView adView = new AdFoxView(this, bcode, width, height);

        adView.setFullscreen(true);
        setContentView(adView);

        /* тут мы задаем то, что хотим делать при закрытии фуллскрина.
           В частности просто уходим отображать основной контент приложения.
        */
        AdFoxView.OnBannerHiddenListener hid = new AdFoxView.OnBannerHiddenListener(){
            @Override
            public boolean onBannerHidden(AdFoxView adFoxView) {
                // The main activity is started before this one finishes, so Back does not return
                // to the banner. It is the main screen already open, brought back to the front.
                startActivity(
                    new Intent(FullScreenBannerActivity.this,
                    MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                FullScreenBannerActivity.this.finish();
                return true;
            }
        };

        adView.setOnBannerHiddenListener(hid);


    }
}
