/*
 * Stores one long value under the key "prev_time" in the app's default shared preferences, reached
 * through one lazily created shared instance.
 */
package com.gallalix.radiostanicebosna.Preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Singleton that keeps the time the last interstitial was shown, in epoch milliseconds.
 */
public class AdPreference {

    private static AdPreference instance;
    private SharedPreferences mPreference;
    private Context context;
    private final static String PREV_TIME = "prev_time";

    private AdPreference(Context mContext) {
        if (mContext == null) {
            return;
        }
        mPreference = PreferenceManager.getDefaultSharedPreferences(mContext);
        this.context = mContext;
    }

    public static AdPreference getInstance(Context context) {
        // An instance whose context is null was built from a null context and holds no
        // preferences, so the next call rebuilds it from the given context.
        if (instance == null || instance.context == null) {
            instance = new AdPreference(context);
        }
        return instance;
    }

    public void save_prev_time(long time) {
        // commit() writes to disk on the calling thread before it returns.
        mPreference.edit().putLong(PREV_TIME, time).commit();
    }
}
