/*
 * Keeps a list of favourite stations in the default SharedPreferences as one Gson JSON array under
 * the "fav" key, plus a single storage-choice string under its own key. Every list operation reads
 * the whole array into a fresh ArrayList, edits that copy and writes the whole array back with a
 * synchronous commit, so a change persists only once saveFavourite runs. Callers reach it through
 * one shared instance created lazily by getInstance.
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

public class FavouritePreference {

    /**
     * Shared instance; it is rebuilt whenever it is missing or was built without a context.
     */
    private static FavouritePreference instance;
    private SharedPreferences mPreference;
    private Context context;
    private int count = 0;
    private SharedPreferences.Editor editor;
    private final static String FAVOURITE = "fav";
    private static final String STORAGE_PREF = "storage";


    /**
     * A null context leaves both fields null, and the null context makes the next getInstance call
     * build a new instance.
     */
    private FavouritePreference(Context mContext) {
        if (mContext == null) {
            return;
        }
        mPreference = PreferenceManager.getDefaultSharedPreferences(mContext);
        this.context = mContext;
    }

    public static FavouritePreference getInstance(Context context) {
        if (instance == null || instance.context == null) {
            instance = new FavouritePreference(context);
        }

        return instance;
    }


    /**
     * Replaces the stored value with the whole serialized list; commit writes synchronously before
     * returning.
     */
    public void saveFavourite(Context context, List<CurrentPlayListBean> arrayList) {
        Gson gson = new Gson();
        Log.d("LOGG","SAVED REmoved");
        String jsonFavourites = gson.toJson(arrayList);
        editor = mPreference.edit();
        editor.putString(FAVOURITE, jsonFavourites);
        editor.commit();

    }

    public void addToFavourite(Context context, CurrentPlayListBean currentPlayListBean) {

        // Null means the key was never written, so the first add starts a new list; there is no
        // duplicate check, so adding the same station twice stores it twice.
        List<CurrentPlayListBean> favorites = getFavourites(context);
        if (favorites == null)
            favorites = new ArrayList<CurrentPlayListBean>();
        favorites.add(currentPlayListBean);

        saveFavourite(context, favorites);
    }

    /**
     * Check if the radiostation is a favorite.
     *
     * @param currentPlayListBean radiostation
     * @return true if playlist is a favorite, false otherwise
     */
    public boolean isFavorite(CurrentPlayListBean currentPlayListBean) {
        // Reads through the context captured at construction, and matching uses List.contains, so
        // it depends on how CurrentPlayListBean defines equals.
        ArrayList<CurrentPlayListBean> favorites = getFavourites(context);
        if (favorites == null)
            return false;
        else if (favorites.contains(currentPlayListBean))
            return true;
        return false;
    }


    public void removeFavourite(Context context, CurrentPlayListBean currentPlayListBean) {
        ArrayList<CurrentPlayListBean> favorites = getFavourites(context);
        if (favorites != null) {
            // List.remove drops only the first matching entry, so one of two duplicates survives a
            // single call.
            favorites.remove(currentPlayListBean);
            Log.d("favorite lis", favorites.toString());
            saveFavourite(context, favorites);
        }
    }

    public ArrayList<CurrentPlayListBean> getFavourites(Context context) {

        // Returns null only when the key was never written; after adding one station and removing
        // it, "[]" is stored and an empty list comes back instead.
        if (mPreference.contains(FAVOURITE)) {
            String jsonFavourite = mPreference.getString(FAVOURITE, null);
            Gson gson = new Gson();
            CurrentPlayListBean[] favouriteItems = gson.fromJson(jsonFavourite,
                    CurrentPlayListBean[].class);

            // Arrays.asList is fixed-size, so it is copied into an ArrayList that callers can add
            // to and remove from.
            List<CurrentPlayListBean> favorits = Arrays.asList(favouriteItems);
            ArrayList<CurrentPlayListBean> saved_favourite = new ArrayList<CurrentPlayListBean>(favorits);
            Log.d("history_list",""+saved_favourite.size());
            return saved_favourite;
        } else
            return null;
    }

    public void SaveStoragePref(String storage) {
        editor = mPreference.edit();
        editor.putString(STORAGE_PREF, storage);
        editor.commit();
    }
    /**
     * Falls back to "internal" until SaveStoragePref has stored a value.
     */
    public String GetSavedStoragePref() {
     return mPreference.getString(STORAGE_PREF,"internal");
    }


}
