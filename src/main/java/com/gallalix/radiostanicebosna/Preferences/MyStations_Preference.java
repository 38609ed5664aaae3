/*
 * Keeps the user's own station list in the default SharedPreferences as one Gson JSON array under
 * the "mystations" key. Each add, remove or membership check reads the whole array into a new
 * ArrayList, and each change writes the full list back with a synchronous commit. Access goes
 * through one shared instance made lazily by getInstance, which is replaced while it has no
 * context.
 */
package com.gallalix.radiostanicebosna.Preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.gallalix.radiostanicebosna.utils.CurrentPlayListBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyStations_Preference {

    private static MyStations_Preference instance;
    private SharedPreferences mPreferences;
    private Context context;
    private int count = 0;
    private SharedPreferences.Editor editor;
    private final static String MYSTATIONS = "mystations";



    /**
     * With a null context both fields stay null, which makes getInstance create a fresh instance
     * on its next call.
     */
    private MyStations_Preference(Context mContext) {
        if (mContext == null) {
            return;
        }
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        this.context = mContext;
    }

    public static MyStations_Preference getInstance(Context context) {
        if (instance == null || instance.context == null) {
            instance = new MyStations_Preference(context);
        }
        return instance;
    }


    /**
     * Overwrites the previous list with the JSON of the given one; commit blocks until the write
     * finishes.
     */
    public void saveStations(Context context, List<CurrentPlayListBean> arrayList) {
        Gson gson = new Gson();
        Log.d("LOGG", "SAVED REmoved");
        String jsonFavourites = gson.toJson(arrayList);
        editor = mPreferences.edit();
        editor.putString(MYSTATIONS, jsonFavourites);
        editor.commit();

    }

    public void addStation(Context context, CurrentPlayListBean currentPlayListBean) {

        // A null result means nothing was saved yet; the station is appended without checking
        // whether it is already present.
        List<CurrentPlayListBean> fav_stations = getStations(context);
        if (fav_stations == null)
            fav_stations = new ArrayList<CurrentPlayListBean>();
        fav_stations.add(currentPlayListBean);

        saveStations(context, fav_stations);
    }

    /**
     * Check if the radiostation user´s favorite.
     *
     * @param currentPlayListBean radiostation
     * @return true if playlist is a user´s favorite, false otherwise
     */
    public boolean is_mystation(CurrentPlayListBean currentPlayListBean) {
        // Uses the stored context, not a parameter; membership relies on CurrentPlayListBean's
        // equals through List.contains.
        ArrayList<CurrentPlayListBean> favorites = getStations(context);
        if (favorites == null)
            return false;
        else if (favorites.contains(currentPlayListBean))
            return true;
        return false;
    }


    public void removeStation(Context context, CurrentPlayListBean currentPlayListBean) {
        ArrayList<CurrentPlayListBean> favorites = getStations(context);
        if (favorites != null) {
            // Only the first equal entry is removed, and the list is saved even if nothing
            // matched.
            favorites.remove(currentPlayListBean);
            Log.d("favorite lis", favorites.toString());
            saveStations(context, favorites);
        }
    }

    public ArrayList<CurrentPlayListBean> getStations(Context context) {

        // Null is returned only when the key is absent; an emptied list is stored as "[]" and read
        // back as an empty list.
        if (mPreferences.contains(MYSTATIONS)) {
            String jsonFavourite = mPreferences.getString(MYSTATIONS, null);
            Gson gson = new Gson();
            CurrentPlayListBean[] favouriteItems = gson.fromJson(jsonFavourite,
                    CurrentPlayListBean[].class);

            // Copied out of the fixed-size Arrays.asList view so the caller can modify the result.
            List<CurrentPlayListBean> favorits = Arrays.asList(favouriteItems);
            ArrayList<CurrentPlayListBean> saved_favourite = new ArrayList<CurrentPlayListBean>(favorits);
            return saved_favourite;
        } else
            return null;
    }



}
