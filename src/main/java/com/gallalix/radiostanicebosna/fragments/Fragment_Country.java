/*
 * Lists the distinct cities of the bundled catalogue in sorted order. A tap on a city replaces
 * that list with the city's stations, and a later tap plays one of them.
 */
package com.gallalix.radiostanicebosna.fragments;

import com.gallalix.radiostanicebosna.R;
import com.gallalix.radiostanicebosna.utils.CurrentPlayListBean;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * Tab Cities: the cities of the catalogue; a tap on a city lists its stations.
 */
public class Fragment_Country extends StationListFragment {

    /**
     * cities is non-null while the city list is shown and null while stations are shown;
     * onItemClick uses it to tell the two apart.
     */
    private ArrayList<CurrentPlayListBean> all;
    private ArrayList<String> cities;

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the catalogue and goes back to the city list.
        all = catalogue(requireContext());
        // The TreeSet drops duplicate city names and sorts them in String order.
        TreeSet<String> names = new TreeSet<>();
        for (CurrentPlayListBean station : all) {
            names.add(station.getCity());
        }
        cities = new ArrayList<>(names);
        show(cities, R.string.no_stations);
    }

    @Override
    protected void onItemClick(int position) {
        if (cities == null) {
            // Stations are shown, so the tap plays one as the base class does.
            super.onItemClick(position);
            return;
        }
        ArrayList<CurrentPlayListBean> inCity = new ArrayList<>();
        for (CurrentPlayListBean station : all) {
            if (station.getCity().equals(cities.get(position))) {
                inCity.add(station);
            }
        }
        // Set to null before the stations appear, so the next tap is handled as a station tap.
        cities = null;
        showStations(inCity, R.string.no_stations);
    }
}
