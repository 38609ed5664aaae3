/*
 * Sets a sleep timer from the player and checks that it pauses playback once its minutes have
 * passed. TimerActivity is built from the intent MainActivity starts. It refuses an empty field
 * with a toast and finishes once a number is entered. The pause is driven by the main looper's
 * clock, which idleFor moves forward without real waiting.
 */
package com.gallalix.radiostanicebosna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.gallalix.radiostanicebosna.activitis.MainActivity;
import com.gallalix.radiostanicebosna.activitis.TimerActivity;
import com.gallalix.radiostanicebosna.utils.Constant;
import com.gallalix.radiostanicebosna.utils.CurrentPlayListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimerTest {

    @Test
    public void aTimerPausesPlaybackWhenItsMinutesHavePassed() throws Exception {
        MainActivity activity = TestSupport.openMain();
        activity.SetList(new ArrayList<>(List.of(new CurrentPlayListBean("Live", "http://127.0.0.1:1/", ""))), 0);
        activity.iv_sleep.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        TimerActivity timer = Robolectric.buildActivity(TimerActivity.class, open).setup().get();
        EditText minutes = timer.findViewById(R.id.et_minutes);
        minutes.setText("");
        timer.findViewById(R.id.btn_start).performClick();
        // An empty field shows the enter-minutes toast and keeps the timer screen open.
        assertEquals(timer.getString(R.string.enter_minutes), ShadowToast.getTextOfLatestToast());
        assertFalse(timer.isFinishing());
        minutes.setText("1");
        timer.findViewById(R.id.btn_start).performClick();
        assertTrue(timer.isFinishing());
        // With 1 minute set, playback still runs at 59 seconds and stops at 60, when both
        // play/pause buttons show the paused state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertTrue(Constant.isplaying);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(Constant.isplaying);
        assertTrue(activity.iv_playpause.isSelected() && activity.iv_playpause_small.isSelected());
    }
}
