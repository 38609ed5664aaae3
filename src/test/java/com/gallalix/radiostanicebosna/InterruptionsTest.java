/*
 * Robolectric tests that a ringing phone, unplugged headphones and a lost audio focus each stop
 * playback. Each test opens MainActivity, starts a one-station playlist and runs the service
 * intents before it sends the event. The phone test checks that a pause command is sent to the
 * service. The second test checks Constant.isplaying after each of the other two events.
 */
package com.gallalix.radiostanicebosna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.gallalix.radiostanicebosna.activitis.MainActivity;
import com.gallalix.radiostanicebosna.utils.Constant;
import com.gallalix.radiostanicebosna.utils.CurrentPlayListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InterruptionsTest {

    /**
     * The stream address is the loopback interface, so the test needs no outside network.
     */
    private static MainActivity playing() throws Exception {
        MainActivity activity = TestSupport.openMain();
        activity.SetList(new ArrayList<>(List.of(new CurrentPlayListBean("Live", "http://127.0.0.1:1/", ""))), 0);
        // Handles the service intents started so far, so later checks see only what the event
        // adds.
        TestSupport.runServiceIntents();
        return activity;
    }

    @Test
    public void aRingingPhonePausesTheService() throws Exception {
        playing();
        Intent ringing = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING);
        // In the app, ExoService's receiver passes this action on to the local bus that
        // MainActivity listens on.
        RuntimeEnvironment.getApplication().sendBroadcast(ringing);
        // idle() runs the queued main-looper work that delivers the broadcast.
        shadowOf(Looper.getMainLooper()).idle();
        // The next recorded service start is expected to be the pause command.
        Intent pause = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(Constant.ACTION_PAUSE_STICKING, pause.getAction());
    }

    @Test
    public void unpluggedHeadphonesAndALostAudioFocusPausePlayback() throws Exception {
        MainActivity activity = playing();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Constant.isplaying);

        // A click resumes playback, so the focus check starts from a playing state.
        activity.iv_playpause.performClick();
        assertTrue(Constant.isplaying);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Calls the listener of MainActivity's last focus request directly, as if the system had
        // taken focus away for good.
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(Constant.isplaying);
    }
}
