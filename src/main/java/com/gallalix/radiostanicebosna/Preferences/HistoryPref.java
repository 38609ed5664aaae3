package com.gallalix.radiostanicebosna.Preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.gallalix.radiostanicebosna.utils.CurrentPlayListBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Singleton that keeps the recently played stations as JSON under the key "history", newest
 * first, and the chosen equalizer preset, in the default shared preferences.
 */
public class HistoryPref {

    private static HistoryPref instance;
    private SharedPreferences mPreference;
    private Context context;
    private final static String HISTORY = "history";
    private final static String PRESET = "preset";

    private HistoryPref(Context mContext) {
        if (mContext == null) {
            return;
        }
        mPreference = PreferenceManager.getDefaultSharedPreferences(mContext);
        this.context = mContext;
    }

    public static HistoryPref getInstance(Context context) {
        if (instance == null || instance.context == null) {
            instance = new HistoryPref(context);
        }
        return instance;
    }

    /**
     * Puts the station at the top of the list; an earlier entry of the same station is dropped.
     */
    public void addToHistory(Context context, CurrentPlayListBean currentPlayListBean) {
        ArrayList<CurrentPlayListBean> history = getHistory(context);
        history.remove(currentPlayListBean);
        history.add(0, currentPlayListBean);
        mPreference.edit().putString(HISTORY, new Gson().toJson(history)).commit();
    }

    /**
     * The recently played stations, newest first; empty when none was played yet.
     */
    public ArrayList<CurrentPlayListBean> getHistory(Context context) {
        String json = mPreference.getString(HISTORY, "[]");
        return new ArrayList<>(Arrays.asList(new Gson().fromJson(json, CurrentPlayListBean[].class)));
    }

    public void savepreset(int preset) {
        mPreference.edit().putInt(PRESET, preset).commit();
    }

    /**
     * The index of the chosen equalizer preset, 0 until one is saved.
     */
    public int GetSavedPreset() {
        return mPreference.getInt(PRESET, 0);
    }
}
