package com.drabeno.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings, kept in its SharedPreferences so that every screen reads what another
 * stored and it survives a restart. Writing null removes a value.
 */
public class PreferenceHandler {
    private final SharedPreferences preferences;

    public PreferenceHandler(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public String readString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void writeString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public int readInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void writeInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
