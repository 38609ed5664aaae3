/*
 * Shows a name-and-link form above the saved stations. Add checks the input and stores a new
 * station, a long press removes one, and each change reloads the list from the preference. A tap
 * plays a station through the base class.
 */
package com.gallalix.radiostanicebosna.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.gallalix.radiostanicebosna.Preferences.MyStations_Preference;
import com.gallalix.radiostanicebosna.R;
import com.gallalix.radiostanicebosna.utils.CurrentPlayListBean;

import java.util.ArrayList;

/**
 * The user's own stations: add one by name and stream link, tap to play, long press to remove.
 */
public class MyStationsFragments extends StationListFragment {

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        form.setVisibility(View.VISIBLE);
        btn_form.setText(R.string.add);
        btn_form.setOnClickListener(v -> add(et_name.getText().toString().trim(), et_link.getText().toString().trim()));
        listView.setOnItemLongClickListener((parent, row, position, id) -> {
            // position indexes stations, which refresh keeps in step with the rows by going
            // through showStations.
            MyStations_Preference.getInstance(requireContext()).removeStation(requireContext(), stations.get(position));
            refresh();
            // Returning true consumes the long press, so releasing the finger does not also count
            // as a tap that would play the station.
            return true;
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    private void add(String name, String link) {
        // Empty fields are checked first, then duplicates; an accepted station clears both fields
        // and reloads the list.
        CurrentPlayListBean station = new CurrentPlayListBean(name, link, "");
        MyStations_Preference preference = MyStations_Preference.getInstance(requireContext());
        if (name.isEmpty() || link.isEmpty()) {
            Toast.makeText(requireContext(), R.string.fill_both_fields, Toast.LENGTH_SHORT).show();
        } else if (preference.is_mystation(station)) {
            Toast.makeText(requireContext(), R.string.station_exists, Toast.LENGTH_SHORT).show();
        } else {
            preference.addStation(requireContext(), station);
            et_name.setText("");
            et_link.setText("");
            refresh();
        }
    }

    /**
     * A null result from the preference is shown as an empty list with the no-stations message.
     */
    private void refresh() {
        ArrayList<CurrentPlayListBean> saved = MyStations_Preference.getInstance(requireContext()).getStations(requireContext());
        showStations(saved == null ? new ArrayList<>() : saved, R.string.no_stations);
    }
}
