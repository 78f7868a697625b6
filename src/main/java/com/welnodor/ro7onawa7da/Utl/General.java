package com.welnodor.ro7onawa7da.Utl;

import android.content.Context;
import android.preference.PreferenceManager;

public class General {

    /**
     * Saves the value under the key in the app's shared preferences.
     */
    public static void addToSharedPreference(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
