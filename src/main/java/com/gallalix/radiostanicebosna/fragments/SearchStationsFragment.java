/*
 * Turns the list form into a search box by hiding the link field. The button filters the bundled
 * catalogue by title and shows the matches, or a message when there are none.
 */
package com.gallalix.radiostanicebosna.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.gallalix.radiostanicebosna.R;
import com.gallalix.radiostanicebosna.utils.CurrentPlayListBean;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Toolbar search: the stations whose title holds the query, case ignored.
 */
public class SearchStationsFragment extends StationListFragment {

    public static SearchStationsFragment newInstance() {
        return new SearchStationsFragment();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        form.setVisibility(View.VISIBLE);
        et_link.setVisibility(View.GONE);
        et_name.setHint(R.string.enter_search);
        btn_form.setText(R.string.search);
        btn_form.setOnClickListener(v -> search(et_name.getText().toString().trim()));
    }

    private void search(String query) {
        // An empty query clears the rows and shows the enter-search prompt as the empty message.
        if (query.isEmpty()) {
            showStations(new ArrayList<>(), R.string.enter_search);
            return;
        }
        // Both sides are lowercased with Locale.ROOT, so results do not change with the device
        // language: "rad" matches the title "Radio BN".
        String part = query.toLowerCase(Locale.ROOT);
        ArrayList<CurrentPlayListBean> found = new ArrayList<>();
        // The catalogue is read again from assets on every search.
        for (CurrentPlayListBean station : catalogue(requireContext())) {
            if (station.getTitle().toLowerCase(Locale.ROOT).contains(part)) {
                found.add(station);
            }
        }
        // With no match, the list is empty and the no-results message shows.
        showStations(found, R.string.no_results);
    }
}
