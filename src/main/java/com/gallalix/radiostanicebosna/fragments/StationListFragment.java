package com.gallalix.radiostanicebosna.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.gallalix.radiostanicebosna.Preferences.HistoryPref;
import com.gallalix.radiostanicebosna.Preferences.MyPreference;
import com.gallalix.radiostanicebosna.R;
import com.gallalix.radiostanicebosna.activitis.MainActivity;
import com.gallalix.radiostanicebosna.utils.CurrentPlayListBean;
import com.google.gson.Gson;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The list that every tab and station screen shows (layout fragment_list): an optional form, a
 * message when the list is empty, and the rows. A tap on a row plays that station.
 */
public abstract class StationListFragment extends Fragment {

    protected ListView listView;
    protected TextView tv_message;
    protected View form;
    protected EditText et_name, et_link;
    protected Button btn_form;
    /** The stations that the rows show, in their order. */
    protected ArrayList<CurrentPlayListBean> stations = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        listView = view.findViewById(R.id.list);
        tv_message = view.findViewById(R.id.tv_message);
        form = view.findViewById(R.id.form);
        et_name = view.findViewById(R.id.et_name);
        et_link = view.findViewById(R.id.et_link);
        btn_form = view.findViewById(R.id.btn_form);
        listView.setOnItemClickListener((parent, row, position, id) -> onItemClick(position));
        return view;
    }

    /**
     * Shows the items as rows, each by its toString(), or the message when there are none.
     */
    protected void show(List<?> items, int emptyMessage) {
        listView.setAdapter(new ArrayAdapter<Object>(requireContext(), R.layout.row_station, new ArrayList<Object>(items)));
        tv_message.setText(emptyMessage);
        tv_message.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    protected void showStations(ArrayList<CurrentPlayListBean> list, int emptyMessage) {
        stations = list;
        show(list, emptyMessage);
    }

    protected void onItemClick(int position) {
        play(requireActivity(), stations, position);
    }

    /**
     * Plays the station at position of list: it goes to the top of the recently played list and
     * is saved as the last station, the player panel shows, and the list becomes the playlist.
     */
    public static void play(FragmentActivity activity, ArrayList<CurrentPlayListBean> list, int position) {
        CurrentPlayListBean station = list.get(position);
        HistoryPref.getInstance(activity).addToHistory(activity, station);
        MyPreference.getInstance(activity).setLastAlbumURLTitle(station.getTitle());
        MyPreference.getInstance(activity).setLastAlbumURL(station.getLink());
        MyPreference.getInstance(activity).setLastAlbumURLImage(station.getImage());
        MainActivity.slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        ((MainActivity) activity).SetList(new ArrayList<>(list), position);
    }

    /**
     * The station catalogue that ships in assets/stations.json.
     */
    public static ArrayList<CurrentPlayListBean> catalogue(Context context) {
        try (Reader reader = new InputStreamReader(context.getAssets().open("stations.json"))) {
            return new ArrayList<>(Arrays.asList(new Gson().fromJson(reader, CurrentPlayListBean[].class)));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
