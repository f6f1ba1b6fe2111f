package ru.rg.newsreader.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class SystemUtil {
    private static final String[] RUS_MONTHS = {"января", "февраля", "марта", "апреля", "мая", "июня",
            "июля", "августа", "сентября", "октября", "ноября", "декабря"};

    /** Sets the typeface on every TextView below the group. */
    public static void setFont(ViewGroup group, Typeface font) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof TextView)
                ((TextView) v).setTypeface(font);
            else if (v instanceof ViewGroup)
                setFont((ViewGroup) v, font);
        }
    }

    /** Sets the text size on every TextView below the group. */
    public static void setTextSize(ViewGroup group, int unit, int size) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof TextView)
                ((TextView) v).setTextSize(unit, size);
            else if (v instanceof ViewGroup)
                setTextSize((ViewGroup) v, unit, size);
        }
    }

    public static String getCurrentDateAsYYYYMMDD() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /** "20160301" gives "1 марта 2016"; a date that does not parse is returned as it is. */
    public static String getRusDateFromYYYYMMDD(String date) {
        try {
            Date d = new SimpleDateFormat("yyyyMMdd", Locale.US).parse(date);
            String[] parts = new SimpleDateFormat("d M yyyy", Locale.US).format(d).split(" ");
            return parts[0] + " " + RUS_MONTHS[Integer.parseInt(parts[1]) - 1] + " " + parts[2];
        } catch (ParseException | NullPointerException e) {
            return date;
        }
    }

    /**
     * Parses a UTC "yyyy-MM-dd'T'HH:mm:ss'Z'" string in the device time zone: "HH:mm" for today,
     * otherwise "dd-MM-yyyy, HH:mm", which getParsedDate turns into the form the lists show. On a
     * parse failure the current time comes back in the longer form.
     */
    public static String formatDate(String datetimeUtc) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy, HH:mm", Locale.US);
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date = utc.parse(datetimeUtc);
            if (DateUtils.isToday(date.getTime()))
                sdf = new SimpleDateFormat("HH:mm", Locale.US);
            return sdf.format(date);
        } catch (ParseException | NullPointerException e) {
            return sdf.format(new Date());
        }
    }

    /** The strip header of a newspaper page: "dd-MM-yyyy, полоса N" from yyyyMMdd and the page. */
    public static String formatFascicleDate(String fascDate, String fascBroadside) {
        String date = fascDate;
        try {
            date = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new SimpleDateFormat("yyyyMMdd", Locale.US).parse(fascDate));
        } catch (ParseException | NullPointerException e) {
        }
        return date + ", полоса " + fascBroadside;
    }

    /** "dd-MM-yyyy, HH:mm" gives "dd.MM.yyyy, HH:mm": the same length, dashes turned into dots. */
    public static String getParsedDate(String date) {
        return date.replace("-", ".");
    }

    /** The text after "Обновлено: ". */
    public static String getFullCurrentTime(long millis) {
        return new SimpleDateFormat("dd.MM.yyyy, HH:mm", Locale.US).format(new Date(millis));
    }

    public static int getDeviceWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnectedViaWiFi(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
