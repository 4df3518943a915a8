package com.cyderel.animalphotoeditor.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String settings of the app over SharedPreferences.
 */
public class AppPrefs {
    private final SharedPreferences preferences;

    private AppPrefs(Context context) {
        // MODE_PRIVATE: the file "app_prefs" belongs to this app alone.
        preferences = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    /** A light wrapper over the framework's own cached preferences, so none is kept here. */
    public static AppPrefs getInstance(Context context) {
        return new AppPrefs(context);
    }

    /** The stored value, or an empty string when there is none. */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background; a read right after still sees the new value.
        preferences.edit().putString(key, value).apply();
    }
}
