package com.gallalix.radiostanicebosna.fragments;

import com.gallalix.radiostanicebosna.R;

/**
 * Tab All: every station of the catalogue.
 */
public class Fragment_Popular extends StationListFragment {

    @Override
    public void onResume() {
        super.onResume();
        showStations(catalogue(requireContext()), R.string.no_stations);
    }
}
