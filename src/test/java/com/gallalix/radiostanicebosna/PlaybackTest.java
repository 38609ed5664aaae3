/*
 * Follows playback from MainActivity into ExoService. SetList queues service intents, and
 * TestSupport.runServiceIntents delivers them to a single service instance. The tests then check
 * the ExoPlayer held by the service, the notification it posts, and the activity's buttons and
 * shared Constant flags. Audio comes only from TestSupport.streamServer on a local socket; links
 * on local port 1 are used where no audio is needed. Intents queued by clicks wait in the shadow
 * application until runServiceIntents is called again.
 */
package com.gallalix.radiostanicebosna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.media3.exoplayer.ExoPlayer;

import com.gallalix.radiostanicebosna.activitis.MainActivity;
import com.gallalix.radiostanicebosna.utils.Constant;
import com.gallalix.radiostanicebosna.utils.CurrentPlayListBean;
import com.gallalix.radiostanicebosna.utils.ExoService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    /**
     * Names each station after its index (Station 0, Station 1 and so on), since list.size() is
     * read before the add.
     */
    private static ArrayList<CurrentPlayListBean> stations(String... links) {
        ArrayList<CurrentPlayListBean> list = new ArrayList<>();
        for (String link : links) {
            list.add(new CurrentPlayListBean("Station " + list.size(), link, ""));
        }
        return list;
    }

    /**
     * Reads ExoService's private player field by reflection, so tests can inspect the current
     * media item and playWhenReady.
     */
    static ExoPlayer player(ExoService service) throws Exception {
        Field player = ExoService.class.getDeclaredField("player");
        player.setAccessible(true);
        return (ExoPlayer) player.get(service);
    }

    /**
     * Looks up the notification posted with id 1 through the shadow NotificationManager.
     */
    private static Notification notification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(1);
    }

    @Test
    public void playingAStationStreamsItAndShowsItsStreamTitle() throws Exception {
        try (ServerSocket server = TestSupport.streamServer("The Artist - The Song")) {
            MainActivity activity = TestSupport.openMain();
            activity.SetList(stations(TestSupport.link(server)), 0);
            // peek leaves the intent queued, so runServiceIntents below still delivers it to the
            // service.
            Intent start = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
            assertEquals(Constant.ACTION_PLAY_STICKING, start.getAction());
            ExoService service = TestSupport.runServiceIntents();
            assertEquals(TestSupport.link(server), player(service).getCurrentMediaItem().localConfiguration.uri.toString());
            TextView title = activity.findViewById(R.id.tv_title);
            // The stream title arrives over the socket asynchronously, so the looper runs until
            // the panel shows it with its halves swapped: "The Artist - The Song" becomes "The
            // Song - The Artist".
            TestSupport.waitUntil(() -> title.getText().toString().equals("The Song - The Artist"));
            // Service intents queued since the title arrived are delivered before the notification
            // is read.
            TestSupport.runServiceIntents();
            // The notification shows the station name as its title and the stream title unchanged
            // as its text.
            assertEquals("Station 0", notification().extras.getString(Notification.EXTRA_TITLE));
            assertEquals("The Artist - The Song", notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            assertTrue(player(service).getPlayWhenReady());
        }
    }

    @Test
    public void playPauseFlipsTheStateThePlayerAndBothButtons() throws Exception {
        MainActivity activity = TestSupport.openMain();
        activity.SetList(stations("http://127.0.0.1:1/a"), 0);
        ExoService service = TestSupport.runServiceIntents();
        // Either button toggles playback. After pausing, both buttons are selected; resuming
        // clears both, in step with Constant.isplaying and the player's playWhenReady.
        activity.iv_playpause.performClick();
        TestSupport.runServiceIntents();
        assertFalse(Constant.isplaying);
        assertFalse(player(service).getPlayWhenReady());
        assertTrue(activity.iv_playpause.isSelected() && activity.iv_playpause_small.isSelected());
        activity.iv_playpause_small.performClick();
        TestSupport.runServiceIntents();
        assertTrue(Constant.isplaying);
        assertTrue(player(service).getPlayWhenReady());
        assertFalse(activity.iv_playpause.isSelected() || activity.iv_playpause_small.isSelected());
    }

    @Test
    public void nextAndPreviousMoveThroughTheListAndSaveTheStation() throws Exception {
        MainActivity activity = TestSupport.openMain();
        activity.SetList(stations("http://127.0.0.1:1/a", "http://127.0.0.1:1/b", "http://127.0.0.1:1/c"), 0);
        // At index 0 of three, back is disabled; one step forward enables both buttons and saves
        // the new link as last_url.
        assertFalse(activity.btnBackward.isEnabled());
        activity.btnForward.performClick();
        assertTrue(activity.btnBackward.isEnabled() && activity.btnForward.isEnabled());
        assertEquals("http://127.0.0.1:1/b", PreferenceManager.getDefaultSharedPreferences(activity).getString("last_url", null));
        activity.btnForward.performClick();
        // At the last index forward is disabled and the panel shows Station 2.
        assertFalse(activity.btnForward.isEnabled());
        assertEquals("Station 2", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // SetList recomputes the buttons: a new list at index 0 enables forward again.
        activity.SetList(stations("http://127.0.0.1:1/d", "http://127.0.0.1:1/e"), 0);
        assertTrue(activity.btnForward.isEnabled());
        // Starting at index 2, two steps back reach index 0, disable back and save Station 0 as
        // last_title.
        activity.SetList(stations("http://127.0.0.1:1/a", "http://127.0.0.1:1/b", "http://127.0.0.1:1/c"), 2);
        activity.btnBackward.performClick();
        activity.btnBackward.performClick();
        assertFalse(activity.btnBackward.isEnabled());
        assertEquals("Station 0", PreferenceManager.getDefaultSharedPreferences(activity).getString("last_title", null));
        assertEquals(0, activity.position);
    }

    @Test
    public void notificationActionsReachMainActivity() throws Exception {
        MainActivity activity = TestSupport.openMain();
        activity.SetList(stations("http://127.0.0.1:1/a", "http://127.0.0.1:1/b"), 0);
        TestSupport.runServiceIntents();
        // The notification carries four actions: previous at 0, play/pause at 1, next at 2 and
        // close at 3.
        Notification.Action[] actions = notification().actions;
        assertEquals(4, actions.length);
        for (int step : new int[]{2, 2, 0, 0}) { // next twice, then previous twice: the ends hold
            // Each send is handled on the main looper, which is idled before position is checked.
            // With two stations, next gives 1 and then stays at 1; previous gives 0 and then stays
            // at 0.
            actions[step].actionIntent.send();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(step == 2 ? 1 : 0, activity.position);
        }
        actions[1].actionIntent.send(); // play/pause
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Constant.isplaying);
        assertTrue(activity.iv_playpause.isSelected());
        // Intents queued by the pause are delivered to the service before the close action is
        // sent.
        TestSupport.runServiceIntents();
        actions[3].actionIntent.send(); // close
        shadowOf(Looper.getMainLooper()).idle();
        // Close ends in a request to stop the service, recorded by the shadow application.
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
    }
}
