package com.rg.android.newspaper.main;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.rg.android.newspaper.main.objects.section;
import com.rg.android.newspaper.main.utilities.Cache;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import ru.rg.newsreader.utils.SystemUtil;

/**
 * The older version's shared state: the download cache, the analytics tracker, the network
 * check and the menu feeds. The tab screen sets it up before the first tab is made.
 */
public class rgAndroid {
    private static final String TAG = "rgAndroid";

    public static Cache cache;
    public static boolean showAdv;
    public static PageTracker tracker;
    private static Context context;

    /** Page views, sent as Google Analytics screen views. */
    public static class PageTracker {
        private final Tracker tracker;

        PageTracker(Tracker tracker) {
            this.tracker = tracker;
        }

        public void trackPageView(String path) {
            tracker.setScreenName(path);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    static void initialize(Context app) {
        if (context != null && context == app)
            return;
        context = app;
        cache = new Cache(app);
        tracker = new PageTracker(GoogleAnalytics.getInstance(app).newTracker(app.getString(R.string.ga_tracking_id)));
    }

    public static boolean isOnline() {
        return SystemUtil.isNetworkConnected(context);
    }

    /** The sections of a menu feed: each item's title and the link of its material feed. */
    public static ArrayList<section> SetMenu(String url) throws IOException, Exception {
        ArrayList<section> sections = new ArrayList<section>();
        if (!cache.isTextCacheAvailible(url))
            cache.n_download(url);
        NodeList items = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(cache.getCacheFile(url)).getDocumentElement().getElementsByTagName("item");
        for (int i = 0; i < items.getLength(); i++) {
            Element item = (Element) items.item(i);
            sections.add(new section(item.getElementsByTagName("title").item(0).getTextContent(),
                    item.getElementsByTagName("link").item(0).getTextContent()));
        }
        Log.d(TAG, url + ": " + sections.size() + " sections");
        return sections;
    }
}
