/*
 * Checks the equalizer screen opened from settings: its band labels, how a bar sets a band level
 * and how a chosen preset survives reopening. PresetEqualizer replaces Robolectric's equalizer
 * shadow for the whole class. It answers the level range, preset count, preset names and centre
 * frequencies that the activity queries. openFromSettings clicks the settings entry and builds
 * EqualizerActivity from the intent it started, so each open takes the path a user takes.
 */
package com.gallalix.radiostanicebosna.activitis;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.audiofx.Equalizer;
import android.widget.Spinner;
import android.widget.TextView;

import com.gallalix.radiostanicebosna.R;
import com.gallalix.radiostanicebosna.utils.VerticalSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = EqualizerTest.PresetEqualizer.class)
public class EqualizerTest {

    /**
     * Robolectric's equalizer with levels of -1500..1500 mB, three presets and centre frequencies
     * of 60 Hz, 120 Hz, ...
     */
    @Implements(Equalizer.class)
    public static class PresetEqualizer extends ShadowEqualizer {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            // A duplicate shares the bytes but keeps its own position and order, so switching to
            // native order here leaves the caller's buffer unchanged.
            ByteBuffer key = parameter.duplicate().order(ByteOrder.nativeOrder());
            // The first int of the query is the parameter id; for per-band and per-preset queries
            // the second int, at offset 4, is the index.
            int param = key.getInt(0);
            if (param == Equalizer.PARAM_LEVEL_RANGE) {
                // The level range is two shorts, minimum then maximum, in millibels.
                return Optional.of(ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putShort(0, (short) -1500).putShort(2, (short) 1500));
            } else if (param == Equalizer.PARAM_GET_NUM_OF_PRESETS) {
                return Optional.of(ByteBuffer.allocate(2).order(ByteOrder.nativeOrder()).putShort(0, (short) 3));
            } else if (param == Equalizer.PARAM_GET_PRESET_NAME) {
                // Preset names are null-terminated: index 2 answers "Preset 2".
                return Optional.of(ByteBuffer.wrap(("Preset " + key.getInt(4) + "\0").getBytes()));
            } else if (param == Equalizer.PARAM_CENTER_FREQ) {
                // Centre frequency is given in millihertz: band 2 answers 60000 × 3 = 180000,
                // shown as 180.
                return Optional.of(ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putInt(0, 60000 * (key.getInt(4) + 1)));
            }
            // Any other parameter falls back to Robolectric's default answer.
            return super.getDefaultParameter(parameter);
        }
    }

    private static EqualizerActivity openFromSettings() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.tv_equalizer).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        return Robolectric.buildActivity(EqualizerActivity.class, open).setup().get();
    }

    @Test
    public void settingsOpensTheEqualizerWhoseBarsSetTheBands() {
        EqualizerActivity activity = openFromSettings();
        int[] labels = {R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5};
        for (int band = 0; band < labels.length; band++) {
            // Each label shows its band's centre frequency in hertz: 60, 120, 180, 240 and 300.
            assertEquals("" + 60 * (band + 1), ((TextView) activity.findViewById(labels[band])).getText().toString());
        }
        ((VerticalSeekBar) activity.findViewById(R.id.bar_3)).setProgress(2700);
        assertEquals(1200, activity.mEqualizer.getBandLevel((short) 2));
    }

    @Test
    public void theChosenPresetIsSavedAndRestored() {
        EqualizerActivity activity = openFromSettings();
        Spinner spinner = activity.findViewById(R.id.spinner);
        assertEquals(3, spinner.getCount());
        // Band 4 is set to 1200 before preset 2 is chosen, and the assertion below requires that
        // choosing the preset leaves it at 1200.
        activity.mEqualizer.setBandLevel((short) 4, (short) 1200);
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 2, 2);
        assertEquals(1200, activity.mEqualizer.getBandLevel((short) 4));
        // A fresh activity must restore preset 2 both in the spinner and on the equalizer.
        activity = openFromSettings();
        assertEquals(2, ((Spinner) activity.findViewById(R.id.spinner)).getSelectedItemPosition());
        assertEquals(2, activity.mEqualizer.getCurrentPreset());
    }
}
