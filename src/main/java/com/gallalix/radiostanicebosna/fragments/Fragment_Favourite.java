/*
 * Reloads the favourite stations on every resume and shows them; a null result from the preference
 * is shown as an empty list with the no-stations message.
 */
package com.gallalix.radiostanicebosna.fragments;

import com.gallalix.radiostanicebosna.Preferences.FavouritePreference;
import com.gallalix.radiostanicebosna.R;
import com.gallalix.radiostanicebosna.utils.CurrentPlayListBean;

import java.util.ArrayList;

/**
 * Tab Favorites: the stations marked as favourite on the player.
 */
public class Fragment_Favourite extends StationListFragment {

    @Override
    public void onResume() {
        super.onResume();
        ArrayList<CurrentPlayListBean> favourites = FavouritePreference.getInstance(requireContext()).getFavourites(requireContext());
        showStations(favourites == null ? new ArrayList<>() : favourites, R.string.no_stations);
    }
}
