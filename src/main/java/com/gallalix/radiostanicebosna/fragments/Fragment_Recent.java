/*
 * Reloads the play history on each resume, so a station just played from another tab is at the top
 * on return.
 */
package com.gallalix.radiostanicebosna.fragments;

import com.gallalix.radiostanicebosna.Preferences.HistoryPref;
import com.gallalix.radiostanicebosna.R;

/**
 * Tab Recent: the recently played stations, newest first.
 */
public class Fragment_Recent extends StationListFragment {

    @Override
    public void onResume() {
        super.onResume();
        showStations(HistoryPref.getInstance(requireContext()).getHistory(requireContext()), R.string.no_stations);
    }
}
