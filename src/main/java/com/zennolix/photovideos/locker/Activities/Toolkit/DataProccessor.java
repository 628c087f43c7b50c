package com.zennolix.photovideos.locker.Activities.Toolkit;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the app's strings (the security answers and the password) in its SharedPreferences.
 */
public class DataProccessor {
    private static final String PREFS_NAME = "locker_prefs";
    private final SharedPreferences prefs;

    public DataProccessor(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void setStr(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getStr(String key) {
        return prefs.getString(key, "");
    }
}
