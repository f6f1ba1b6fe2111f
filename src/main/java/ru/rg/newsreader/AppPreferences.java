package ru.rg.newsreader;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's settings, kept in one SharedPreferences file. Readers use the SharedPreferences
 * getters with Settings.X.key(); writers use setSetting, which applies at once.
 */
public class AppPreferences {
    private static final String PREFERENCES_NAME = "app_settings";

    public enum Settings {
        LAST_CALENDAR_UPDATE_TS,
        IS_FIRST_LAUNCH,
        IS_FIRST_NAVIGATION_LAUNCH,
        FONT_INDEX,
        TOPICS,
        DOC_SEARCH_STRING,
        DOC_FILTERS,
        DOC_FILTERS_TEMP,
        DOC_DATES_FILTER_ENABLED,
        DOC_DATES_FILTER_ENABLED_TEMP,
        DOC_DATES_FILTER_START_DATE,
        DOC_DATES_FILTER_START_DATE_TEMP,
        DOC_DATES_FILTER_END_DATE,
        DOC_DATES_FILTER_END_DATE_TEMP;

        /** The raw SharedPreferences key; change listeners compare keys with it. */
        public String key() {
            return name().toLowerCase();
        }
    }

    private final SharedPreferences mPreferences;

    private AppPreferences(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /** The context keeps one SharedPreferences per name, so every wrapper sees the same values. */
    public static AppPreferences getAppSettings() {
        return new AppPreferences(App.getAppContext());
    }

    public long getLong(String key, long defValue) { return mPreferences.getLong(key, defValue); }
    public String getString(String key, String defValue) { return mPreferences.getString(key, defValue); }
    public boolean getBoolean(String key, boolean defValue) { return mPreferences.getBoolean(key, defValue); }
    public int getInt(String key, int defValue) { return mPreferences.getInt(key, defValue); }

    /** A copy: callers change the set they read and store it again. */
    public Set<String> getStringSet(String key, Set<String> defValue) {
        Set<String> value = mPreferences.getStringSet(key, defValue);
        return value == null ? null : new HashSet<>(value);
    }

    public void setSetting(Settings setting, long value) { mPreferences.edit().putLong(setting.key(), value).apply(); }
    public void setSetting(Settings setting, String value) { mPreferences.edit().putString(setting.key(), value).apply(); }
    public void setSetting(Settings setting, boolean value) { mPreferences.edit().putBoolean(setting.key(), value).apply(); }
    public void setSetting(Settings setting, int value) { mPreferences.edit().putInt(setting.key(), value).apply(); }

    /** Stores a copy, so that a set changed in place later is stored anew. */
    public void setSetting(Settings setting, Set<String> value) {
        mPreferences.edit().putStringSet(setting.key(), new HashSet<>(value)).apply();
    }

    public void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        mPreferences.registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        mPreferences.unregisterOnSharedPreferenceChangeListener(listener);
    }
}
