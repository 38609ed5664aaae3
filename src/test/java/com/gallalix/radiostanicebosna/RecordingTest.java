/*
 * Checks recording from a live stream. With the audio permission granted and a station playing,
 * the record button starts and stops writing the stream to an MP3 file. The Recordings tab then
 * lists that file and plays it through ExoService. Without a playing station, a press only shows a
 * toast; without the permission, it only asks for it. The local stream server from TestSupport
 * supplies both the audio and the stream title that names the file.
 */
package com.gallalix.radiostanicebosna;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gallalix.radiostanicebosna.activitis.MainActivity;
import com.gallalix.radiostanicebosna.utils.CurrentPlayListBean;
import com.gallalix.radiostanicebosna.utils.ExoService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordingTest {

    @Test
    public void recordingSavesTheStreamAndTheRecordingsTabPlaysIt() throws Exception {
        try (ServerSocket server = TestSupport.streamServer("Band - Tune")) {
            MainActivity activity = TestSupport.openMain();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
            activity.SetList(new ArrayList<>(List.of(new CurrentPlayListBean("Live", TestSupport.link(server), ""))), 0);
            TestSupport.runServiceIntents();
            TextView title = activity.findViewById(R.id.tv_title);
            // Waiting for the swapped title ensures the stream title has reached the activity
            // before recording starts, since the file name is taken from it.
            TestSupport.waitUntil(() -> title.getText().toString().equals("Tune - Band"));
            // Recordings are expected in a folder named after the app inside the app's external
            // Music directory.
            File dir = new File(activity.getExternalFilesDir(Environment.DIRECTORY_MUSIC), activity.getString(R.string.app_name));
            activity.iv_record.performClick();
            assertEquals(activity.getString(R.string.recording_started), ShadowToast.getTextOfLatestToast());
            // The wait ends only once exactly one file has grown past 4096 bytes, so stream data
            // has been written before recording stops.
            TestSupport.waitUntil(() -> dir.listFiles() != null && dir.listFiles().length == 1 && dir.listFiles()[0].length() > 4096);
            activity.iv_record.performClick();
            TestSupport.waitUntil(() -> activity.getString(R.string.recording_done).equals(ShadowToast.getTextOfLatestToast()));
            File recording = dir.listFiles()[0];
            // The name is the song part of the stream title, Tune, followed by four digits and
            // .mp3.
            assertTrue(recording.getName(), recording.getName().matches("Tune\\d{4}\\.mp3"));
            byte[] start = Arrays.copyOf(Files.readAllBytes(recording.toPath()), 4);
            // The file must begin with the header bytes that streamServer writes at the start of
            // each frame, so the recording starts on a frame boundary.
            assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xFB, (byte) 0x90, (byte) 0xC0}, start);

            // Tab 4 is Recordings; its first row is the file name, and tapping it must hand the
            // file's path to the player as the media item URI.
            ListView recordings = StationsTest.tab(activity, 4);
            assertEquals(recording.getName(), StationsTest.row(recordings, 0));
            StationsTest.tapPlays(activity, recordings, 0);
            TestSupport.runServiceIntents();
            assertEquals(recording.getPath(), PlaybackTest.player(ExoService.getInstance()).getCurrentMediaItem().localConfiguration.uri.toString());
        }
    }

    @Test
    public void recordAsksForThePermissionAndNeedsAPlayingStation() throws Exception {
        MainActivity activity = TestSupport.openMain();
        activity.iv_record.performClick();
        // With no station set, a press only shows the not-playing toast.
        assertEquals(activity.getString(R.string.recording_not_playing), ShadowToast.getTextOfLatestToast());
        activity.SetList(new ArrayList<>(List.of(new CurrentPlayListBean("Live", "http://127.0.0.1:1/", ""))), 0);
        activity.iv_record.performClick();
        // With a station set but no permission granted, the press requests exactly
        // READ_MEDIA_AUDIO.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_AUDIO}, asked);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        activity.iv_record.performClick(); // starts, but the link refuses: no stream opens
        activity.iv_record.performClick(); // stops
        // Once recording stops, the chronometer is hidden again.
        assertEquals(View.GONE, MainActivity.chronometer.getVisibility());
    }
}
