/*
 * Checks MainActivity's screen-level behaviour under Robolectric: its opening layout, sharing,
 * volume control, drawer navigation and the order in which back presses act. Each test starts from
 * TestSupport.openMain, which resets the app's static state before building the activity. The
 * tests then drive the activity through clicks or direct handler calls. They read the results from
 * views, from MainActivity's static fields and from the shadow's record of started activities.
 * Fragment transactions and panel slides run on the paused main looper, so the tests idle the
 * looper or call TestSupport.settle before asserting on them.
 */
package com.gallalix.radiostanicebosna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.gallalix.radiostanicebosna.activitis.MainActivity;
import com.gallalix.radiostanicebosna.activitis.SettingsActivity;
import com.gallalix.radiostanicebosna.fragments.MyStationsFragments;
import com.gallalix.radiostanicebosna.utils.CurrentPlayListBean;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensWithTitleTabsHiddenPanelAndEmptyAdSlots() throws Exception {
        MainActivity activity = TestSupport.openMain();
        assertEquals(activity.getString(R.string.app_name), activity.getSupportActionBar().getTitle());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        String[] labels = {"All", "Recent", "Cities", "Favorites", "Recordings"};
        assertEquals(labels.length, tabs.getTabCount());
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], tabs.getTabAt(i).getText());
        }
        // The panel is read through MainActivity's static field and starts HIDDEN before any
        // station has been set.
        assertEquals(PanelState.HIDDEN, MainActivity.slidingUpPanelLayout.getPanelState());
        // Each of the three ad slots must already hold an AdView as its first child, while no
        // interstitial has been loaded yet.
        for (int id : new int[]{R.id.ad_view_container, R.id.ad_view_container2, R.id.ad_view_container3}) {
            assertTrue(((FrameLayout) activity.findViewById(id)).getChildAt(0) instanceof AdView);
        }
        assertNull(MainActivity.interstitial);
    }

    @Test
    public void shareSendsTheStationAndTheStoreLink() throws Exception {
        MainActivity activity = TestSupport.openMain();
        // SetList takes the playlist and the index to play; one local station at index 0 gives the
        // share text a known name.
        activity.SetList(new ArrayList<>(List.of(new CurrentPlayListBean("Radio Test", "http://127.0.0.1:1/", ""))), 0);
        activity.findViewById(R.id.iv_share).performClick();
        // The click starts a chooser, and the SEND intent it wraps sits in the chooser's
        // EXTRA_INTENT extra, so it is unwrapped before its action and text are checked.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The text must carry both the station name and the app's store page link; passing text as
        // the message shows it when the check fails.
        assertTrue(text, text.contains("Radio Test") && text.contains("details?id=com.gallalix.radiostanicebosna"));
    }

    @Test
    public void seekBarAndVolumeKeysSetTheMusicVolumeWithinItsRange() throws Exception {
        MainActivity activity = TestSupport.openMain();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        SeekBar seekBar = activity.findViewById(R.id.seekbar);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        assertEquals(max, seekBar.getMax());
        // The seek bar's progress is the music stream volume itself: progress 2 gives volume 2,
        // and one volume-up key press then gives 3.
        seekBar.setProgress(2);
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // At the top of the range a further volume-up leaves the bar at max, and at 0 a
        // volume-down leaves the stream at 0, so both ends clamp.
        seekBar.setProgress(max);
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(max, seekBar.getProgress());
        seekBar.setProgress(0);
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void drawerOpensLinksSettingsAndMyStations() throws Exception {
        MainActivity activity = TestSupport.openMain();
        NavigationView drawer = activity.findViewById(R.id.navigation_view);
        // Menu ids are stored as strings so that one String array pairs each id with its expected
        // URL; Integer.parseInt turns them back into ids below.
        String[][] links = {{"" + R.id.menu_rate, "https://play.google.com/store/apps/details?id=com.gallalix.radiostanicebosna"},
                {"" + R.id.menu_more_apps, activity.getString(R.string.developer_play)},
                {"" + R.id.menu_privacy, activity.getString(R.string.privacy_policy)}};
        for (String[] link : links) {
            // onNavigationItemSelected is called directly with the drawer's own menu items, so the
            // drawer never has to be opened.
            activity.onNavigationItemSelected(drawer.getMenu().findItem(Integer.parseInt(link[0])));
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(link[1], view.getDataString());
        }
        activity.onNavigationItemSelected(drawer.getMenu().findItem(R.id.menu_settings));
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onNavigationItemSelected(drawer.getMenu().findItem(R.id.menu_add));
        // The fragment replacement is queued on the main looper, so the looper must be idled
        // before the container is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MyStationsFragments);
    }

    @Test
    public void backCollapsesThePanelThenPopsAFragmentThenGoesHome() throws Exception {
        MainActivity activity = TestSupport.openMain();
        SlidingUpPanelLayout panel = MainActivity.slidingUpPanelLayout;
        // The panel is moved through COLLAPSED to EXPANDED, and settle steps the clock until the
        // slide ends; SLIDER_VALUE reads 1 while expanded and 0 once collapsed.
        panel.setPanelState(PanelState.COLLAPSED);
        panel.setPanelState(PanelState.EXPANDED);
        TestSupport.settle(panel, PanelState.EXPANDED);
        assertEquals(1, MainActivity.SLIDER_VALUE);
        // With the panel expanded, back only collapses it.
        activity.getOnBackPressedDispatcher().onBackPressed();
        TestSupport.settle(panel, PanelState.COLLAPSED);
        assertEquals(0, MainActivity.SLIDER_VALUE);

        activity.CreateFragment(new MyStationsFragments());
        shadowOf(Looper.getMainLooper()).idle();
        // With the panel collapsed, back pops the fragment that CreateFragment added and starts no
        // activity.
        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With no panel or fragment left to close, back starts an intent in the HOME category,
        // which sends the user to the launcher.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }
}
