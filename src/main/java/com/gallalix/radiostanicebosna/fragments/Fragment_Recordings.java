/*
 * On each resume, lists the .mp3 files of the recordings folder as playable rows, each titled by
 * its file name with its file path as the link.
 */
package com.gallalix.radiostanicebosna.fragments;

import android.os.Build;
import android.os.Environment;

import com.gallalix.radiostanicebosna.R;
import com.gallalix.radiostanicebosna.utils.Constant;
import com.gallalix.radiostanicebosna.utils.CurrentPlayListBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Tab Recordings: the .mp3 files in the folder that MainActivity's RecordingTask writes to.
 */
public class Fragment_Recordings extends StationListFragment {

    @Override
    public void onResume() {
        super.onResume();
        File dir;
        // From API 29 the folder is the app's own external music directory plus the app name;
        // below that, the public music folder plus the app name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            dir = new File(requireContext().getExternalFilesDir(Environment.DIRECTORY_MUSIC) + "/" + getString(R.string.app_name));
        } else {
            dir = new File(Constant.DOWNLOAD_PATH + getString(R.string.app_name));
        }
        // listFiles returns null when the folder is missing or unreadable, which leaves the list
        // empty and shows the no-recordings message.
        File[] files = dir.listFiles((folder, name) -> name.endsWith(".mp3"));
        ArrayList<CurrentPlayListBean> recordings = new ArrayList<>();
        if (files != null) {
            // Files sort by path name, so rows are in file-name order.
            Arrays.sort(files);
            for (File file : files) {
                recordings.add(new CurrentPlayListBean(file.getName(), file.getPath(), ""));
            }
        }
        showStations(recordings, R.string.no_recordings);
    }
}
