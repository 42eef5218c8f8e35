package com.pritalio.libclass.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The classroom's own preferences (video profile, statistics switch).
 */
public class PrefManager {
    private static final String PREF_NAME = "libclass_prefs";

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
