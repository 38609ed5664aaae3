package com.gallalix.radiostanicebosna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.gallalix.radiostanicebosna.Preferences.AdPreference;
import com.gallalix.radiostanicebosna.Preferences.FavouritePreference;
import com.gallalix.radiostanicebosna.Preferences.HistoryPref;
import com.gallalix.radiostanicebosna.Preferences.MyPreference;
import com.gallalix.radiostanicebosna.Preferences.MyStations_Preference;
import com.gallalix.radiostanicebosna.activitis.MainActivity;
import com.gallalix.radiostanicebosna.utils.Constant;
import com.gallalix.radiostanicebosna.utils.ExoService;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import radio.StreamServer;

/** Starts the app as a fresh process would, and drives ExoService and the stream stand-in. */
final class TestSupport {

    private static ServiceController<ExoService> service;

    /** Clears what a process keeps in statics, then opens MainActivity. */
    static MainActivity openMain() throws Exception {
        Constant.isplaying = false;
        Constant.isrecording = false;
        Constant.ALBUM = "";
        Constant.ARTIST = "";
        service = null;
        for (Class<?> type : new Class<?>[]{AdPreference.class, FavouritePreference.class, HistoryPref.class,
                MyPreference.class, MyStations_Preference.class, ExoService.class}) {
            java.lang.reflect.Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Hands each intent that the app started for ExoService to one running service. */
    static ExoService runServiceIntents() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(ExoService.class, intent).create();
            }
            service.withIntent(intent).startCommand(0, 1);
        }
        return service == null ? null : service.get();
    }

    /** A stream stand-in on a free port of 127.0.0.1 that sends silent MP3 frames. */
    static ServerSocket streamServer(String title) throws Exception {
        byte[] audio = new byte[417 * 50];
        for (int frame = 0; frame < audio.length; frame += 417) {
            // MPEG-1 layer III, 128 kbit/s, 44.1 kHz, mono: 417 bytes a frame
            audio[frame] = (byte) 0xFF;
            audio[frame + 1] = (byte) 0xFB;
            audio[frame + 2] = (byte) 0x90;
            audio[frame + 3] = (byte) 0xC0;
        }
        return StreamServer.start(0, audio, title);
    }

    static String link(ServerSocket server) {
        return "http://127.0.0.1:" + server.getLocalPort() + "/";
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Steps the clock until the panel's slide animation has reached the state. */
    static void settle(SlidingUpPanelLayout panel, PanelState state) {
        for (int i = 0; i < 200 && panel.getPanelState() != state; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            panel.computeScroll();
        }
        assertEquals(state, panel.getPanelState());
    }
}
