/*
 * Saves the title, stream link and image link of the last played station into the app's default
 * shared preferences, each under its own key. StationListFragment.play calls all three setters in
 * a row on one shared instance.
 */
package com.gallalix.radiostanicebosna.Preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Singleton that remembers the last played station (title, stream link, image) in the default
 * shared preferences.
 */
public class MyPreference {

    private static MyPreference instance;
    private SharedPreferences mPreference;
    private Context context;
    private final static String LAST_TITLE = "last_title";
    private final static String LAST_URL = "last_url";
    private final static String LAST_IMAGE = "last_image";

    private MyPreference(Context mContext) {
        if (mContext == null) {
            return;
        }
        mPreference = PreferenceManager.getDefaultSharedPreferences(mContext);
        this.context = mContext;
    }

    public static MyPreference getInstance(Context context) {
        // An instance left with a null context was built from a null context and has no
        // preferences, so it is replaced on the next call.
        if (instance == null || instance.context == null) {
            instance = new MyPreference(context);
        }
        return instance;
    }

    /**
     * Each setter commits separately and synchronously, so a reader between two calls can see the
     * new title next to the old link.
     */
    public void setLastAlbumURLTitle(String title) {
        mPreference.edit().putString(LAST_TITLE, title).commit();
    }

    public void setLastAlbumURL(String url) {
        mPreference.edit().putString(LAST_URL, url).commit();
    }

    public void setLastAlbumURLImage(String image) {
        mPreference.edit().putString(LAST_IMAGE, image).commit();
    }
}
