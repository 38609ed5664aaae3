/*
 * Shows a five-band equalizer screen: it creates an Equalizer on audio session 0, reads its band
 * level range, binds five layout seek bars to bands 0 to 4 and fills a spinner with the device's
 * preset names. Bar progress is always the band level minus the range minimum, so progress 0 means
 * the lowest level, and each bar's listener turns progress back into a level. Setup order matters:
 * the Equalizer is made before any UI reads it, bar listeners are attached before the saved preset
 * index from HistoryPref moves the bars, and the adaptive banner loads only after its container is
 * laid out. The Equalizer is released in onDestroy.
 */
package com.gallalix.radiostanicebosna.activitis;

import android.graphics.Color;
import android.media.audiofx.Equalizer;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;

import com.gallalix.radiostanicebosna.Preferences.HistoryPref;
import com.gallalix.radiostanicebosna.R;
import com.gallalix.radiostanicebosna.utils.VerticalSeekBar;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class EqualizerActivity extends AppCompatActivity {

    private AdView adView;
    private FrameLayout adContainerView;

    Toolbar toolbar;
     RelativeLayout mEqualizerLayout;
    VerticalSeekBar bar_1, bar_2, bar_3, bar_4, bar_5;
    TextView tv_1, tv_2, tv_3, tv_4, tv_5;
    Spinner spinner;
    Equalizer mEqualizer;
    /**
     * Band level bounds from getBandLevelRange, in millibels; the bars use max minus min as their
     * length and min as their offset.
     */
    short min_band_level = 0, max_band_level = 0, number_frequency_bands = 0;

    String[] preset_array = {"Normal", "Classical", "Dance", "Flat", "Heavy Metal", "Hip Hop", "Jazz", "Pop"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Let the decor view fit the system windows
        WindowCompat.setDecorFitsSystemWindows(getWindow(), true);
        setContentView(R.layout.backup);

        // Handle status bar color and insets for different API levels
        if (Build.VERSION.SDK_INT >= 35) {
            // The padding is replaced, not added to, on every insets pass, so repeated passes do
            // not stack up.
            getWindow().getDecorView().setOnApplyWindowInsetsListener((v, insets) -> {
                // Apply insets to ensure the toolbar is pushed down below the status bar
                int statusBarHeight = insets.getInsets(WindowInsets.Type.statusBars()).top;
                int navigationBarHeight = insets.getInsets(WindowInsets.Type.navigationBars()).bottom;

                // Set padding for content to avoid overlap
                v.setPadding(v.getPaddingLeft(), statusBarHeight, v.getPaddingRight(), navigationBarHeight);

                // Set the background color behind the system bars
                v.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.toolbar_color));

                // Returning the insets unconsumed lets child views receive them too.
                return insets;
            });
        } else {
            // Set status bar color for older APIs
            getWindow().setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.toolbar_color));
        }




        // Must run before the bars or spinner are touched, since they all read mEqualizer and the
        // cached range.
        SetUpEqualizer();


        // Gets the ad container defined in the layout.
         adContainerView = findViewById(R.id.ad_view_container);

        // Load the banner once the container has been laid out, so its width is known.
        adContainerView.post(new Runnable() {
            @Override
            public void run() {
                loadBanner();
            }
        });
    }
    /**
     * Clearing the container first means a repeated call leaves only one ad view, and the size is
     * set before loadAd requests the ad.
     */
    private void loadBanner() {
        // Create a new ad view.
        adView = new AdView(this);
        adView.setAdUnitId(getResources().getString(R.string.SMART_BANNER_ads));

        // Replace ad container with new ad view.
        adContainerView.removeAllViews();
        adContainerView.addView(adView);

        // Get Ad Size and request Ad.
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        // Measured width in pixels; it is 0 before layout, which is why the fallback below exists.
        float adWidthPixels = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        // Pixels are converted to density-independent units by truncation, for example 1080 px at
        // density 2.75 gives 392.
        int adWidth = (int) (adWidthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        // Frees the native equalizer that SetUpEqualizer created in onCreate.
        mEqualizer.release();
        super.onDestroy();
    }
    public void SetUpEqualizer(){
        // The arguments are priority 0 and audio session 0; it is enabled at once so band and
        // preset changes take effect immediately.
        mEqualizer = new Equalizer(0,0);
        mEqualizer.setEnabled(true);
        SetUpEqualizerandUI();
    }
    public void SetUpEqualizerandUI() {


        mEqualizerLayout = findViewById(R.id.LinearLayoutEqual);


        // Toolbar to be used as the activity's action bar
          toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Equalizer");
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        spinner = findViewById(R.id.spinner);

        // The band count is cached here, while the five layout bars below address bands 0 to 4
        // directly.
        number_frequency_bands = mEqualizer.getNumberOfBands();

        // Both bounds come from the same range array; for example −1500 and 1500 millibels give
        // every bar a max of 3000.
        min_band_level = mEqualizer.getBandLevelRange()[0];
        max_band_level = mEqualizer.getBandLevelRange()[1];
        tv_1 = findViewById(R.id.tv_1);
        tv_2 = findViewById(R.id.tv_2);
        tv_3 = findViewById(R.id.tv_3);
        tv_4 = findViewById(R.id.tv_4);
        tv_5 = findViewById(R.id.tv_5);
        bar_1 = findViewById(R.id.bar_1);
        bar_2 = findViewById(R.id.bar_2);
        bar_3 = findViewById(R.id.bar_3);
        bar_4 = findViewById(R.id.bar_4);
        bar_5 = findViewById(R.id.bar_5);

        // Listeners are attached before SetSpinner moves the bars, so the restored preset is
        // written back through them.
        SetLayoutSeekBars();
        SetSpinner();
    }
    /**
     * Applies a preset and moves each bar so that progress = level − min, where progress 0 is the
     * lowest level and the maximum spans the whole level range. For example, with min −1500 a band
     * level of 300 gives progress 1800.
     */
    public void SetPreviousPreset(int index){
        // The stored index is cast to short for usePreset, so it must be a valid preset number for
        // this device.
        mEqualizer.usePreset((short) index);
        // Re-read from the Equalizer, so it should equal the cached min_band_level used by the bar
        // listeners.
        short min = mEqualizer.getBandLevelRange()[0];
        bar_1.setMax(max_band_level - min_band_level);
        bar_1.setProgress(mEqualizer.getBandLevel((short)0)-min);
        bar_1.updateThumb();
        bar_2.setMax(max_band_level - min_band_level);
        bar_2.setProgress(mEqualizer.getBandLevel((short)1)-min);
        bar_2.updateThumb();
        bar_3.setMax(max_band_level - min_band_level);
        bar_3.setProgress(mEqualizer.getBandLevel((short)2)-min);
        bar_3.updateThumb();
        bar_4.setMax(max_band_level - min_band_level);
        bar_4.setProgress(mEqualizer.getBandLevel((short)3)-min);
        bar_4.updateThumb();
        bar_5.setMax(max_band_level - min_band_level);
        bar_5.setProgress(mEqualizer.getBandLevel((short)4)-min);
        bar_5.updateThumb();
    }

    public void SetSpinner() {
        List<String> equalizer_presets_array = new ArrayList<>();
        // Saved spinner position from HistoryPref; the same number is used as the preset index and
        // the spinner selection.
        int index = HistoryPref.getInstance(this).GetSavedPreset();
        // Preset names and their count come from the device, and the list order keeps spinner
        // position i equal to preset index i.
        for (short i = 0; i < mEqualizer.getNumberOfPresets(); i++) {
            equalizer_presets_array.add(mEqualizer.getPresetName(i));
        }
        // Runs after SetLayoutSeekBars, so each setProgress here also fires that bar's listener.
        // The listener writes progress + min_band_level back, which equals the preset's own level.
        SetPreviousPreset(index);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, equalizer_presets_array);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //Setting the ArrayAdapter data on the Spinner
        spinner.setAdapter(adapter);
        spinner.setSelection(index);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Applies the chosen preset and saves its index before moving the bars, so the
                // saved index matches what the Equalizer uses.
                mEqualizer.usePreset((short) i);
                HistoryPref.getInstance(EqualizerActivity.this).savepreset(i);
                short min = mEqualizer.getBandLevelRange()[0];
                // Each setProgress fires that bar's listener, which writes progress plus
                // min_band_level back, the same level the preset just set.
                bar_1.setMax(max_band_level - min_band_level);
                bar_1.setProgress(mEqualizer.getBandLevel((short)0)-min);
                bar_1.updateThumb();
                bar_2.setMax(max_band_level - min_band_level);
                bar_2.setProgress(mEqualizer.getBandLevel((short)1)-min);
                bar_2.updateThumb();
                bar_3.setMax(max_band_level - min_band_level);
                bar_3.setProgress(mEqualizer.getBandLevel((short)2)-min);
                bar_3.updateThumb();
                bar_4.setMax(max_band_level - min_band_level);
                bar_4.setProgress(mEqualizer.getBandLevel((short)3)-min);
                bar_4.updateThumb();
                bar_5.setMax(max_band_level - min_band_level);
                bar_5.setProgress(mEqualizer.getBandLevel((short)4)-min);
                bar_5.updateThumb();
                // Logs the resulting positions, for example a band level of 0 with min −1500 shows
                // as 1500.
                Log.d("bar_progress_1",""+bar_1.getProgress());
                Log.d("bar_progress_2",""+bar_2.getProgress());
                Log.d("bar_progress_3",""+bar_3.getProgress());
                Log.d("bar_progress_4",""+bar_4.getProgress());
                Log.d("bar_progress_5",""+bar_5.getProgress());
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }
    public void SetLayoutSeekBars(){
            // getCenterFreq returns milliHertz, and the integer division gives whole Hertz, for
            // example 60000 becomes "60".
            tv_1.setText("" + mEqualizer.getCenterFreq((short)0) / 1000);
            tv_2.setText("" + mEqualizer.getCenterFreq((short)1) / 1000);
            tv_3.setText("" +mEqualizer.getCenterFreq((short)2) / 1000);
            tv_4.setText("" + mEqualizer.getCenterFreq((short)3) / 1000);
            tv_5.setText("" + mEqualizer.getCenterFreq((short)4) / 1000);


        bar_1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                    // Maps progress back to a level: with min −1500, progress 0 gives −1500 and
                    // progress 1500 gives 0.
                    mEqualizer.setBandLevel((short) 0, (short) (progress + min_band_level));
                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        bar_2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Same mapping as the first bar, applied to band 1.
                mEqualizer.setBandLevel((short) 1, (short) (progress + min_band_level));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        bar_3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Same mapping as the first bar, applied to band 2.
                mEqualizer.setBandLevel((short) 2, (short) (progress + min_band_level));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        bar_4.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Same mapping as the first bar, applied to band 3.
                mEqualizer.setBandLevel((short) 3, (short) (progress + min_band_level));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        bar_5.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Same mapping as the first bar, applied to band 4.
                mEqualizer.setBandLevel((short) 4, (short) (progress + min_band_level));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }
    /**
     * Builds one labelled row per band from number_frequency_bands and adds it to
     * mEqualizerLayout: a frequency label, then min dB text, a bar and max dB text.
     */
    public void SetSeekBars(){
        for (short i = 0; i < number_frequency_bands; i++) {
            TextView tv = new TextView(this);
            tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            // Center frequency in milliHertz divided by 1000 gives the Hertz label.
            tv.setText(mEqualizer.getCenterFreq(i) / 1000 + " Hz");
            mEqualizerLayout.addView(tv);

            LinearLayout SecondlinearLayoutParent = new LinearLayout(this);
            SecondlinearLayoutParent.setOrientation(LinearLayout.HORIZONTAL);

            TextView minDbTextView = new TextView(this);
            minDbTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Millibels divided by 100 give decibels, for example −1500 shows as "-15dB".
            minDbTextView.setText(min_band_level / 100 + "dB");


            TextView maxDbTextView = new TextView(this);
            maxDbTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            maxDbTextView.setText(max_band_level / 100 + "dB");

            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams2.weight = 1;

            SeekBar bar = new SeekBar(this);
            // The view id is set to the band index.
            bar.setId(i);
            bar.setBackgroundColor(getResources().getColor(R.color.md_orange_A400));
            bar.setLayoutParams(layoutParams2);
            bar.setMax(max_band_level - min_band_level);
            // Starts from the band's current level using the same offset as the listener, so the
            // bar and the Equalizer agree.
            bar.setProgress(mEqualizer.getBandLevel(i) - min_band_level);

            // A final copy of the loop index, because the anonymous listener cannot capture the
            // changing loop variable.
            final short bandIndex = i;
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                    mEqualizer.setBandLevel(bandIndex, (short) (progress + min_band_level));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            SecondlinearLayoutParent.addView(minDbTextView);
            SecondlinearLayoutParent.addView(bar);
            SecondlinearLayoutParent.addView(maxDbTextView);

            // Each row goes in after its frequency label, so labels and rows alternate in band
            // order.
            mEqualizerLayout.addView(SecondlinearLayoutParent);
        }
    }





}
