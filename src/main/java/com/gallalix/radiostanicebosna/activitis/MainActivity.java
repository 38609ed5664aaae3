/*
 * Runs the radio player screen: a tabbed station pager, a navigation drawer and a sliding player
 * panel whose controls act on the station list last given to SetList. SetList starts ExoService
 * for the chosen station. The panel buttons and the notification broadcasts (play/pause, next,
 * previous, close) then move through that list and flip the shared Constant.isplaying flag.
 * Recording opens its own connection to the current station's url on an AsyncTask and copies bytes
 * to a file until the stream ends or the record button closes both streams. Three adaptive banners
 * load once their containers are laid out, an interstitial is loaded into a static field, and
 * onDestroy tears everything down and kills the process.
 */
package com.gallalix.radiostanicebosna.activitis;

import android.Manifest;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowInsets;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.core.view.WindowCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.gallalix.radiostanicebosna.Preferences.AdPreference;
import com.gallalix.radiostanicebosna.Preferences.FavouritePreference;
import com.gallalix.radiostanicebosna.Preferences.MyPreference;
import com.gallalix.radiostanicebosna.R;
import com.gallalix.radiostanicebosna.fragments.Fragment_Country;
import com.gallalix.radiostanicebosna.fragments.Fragment_Favourite;
import com.gallalix.radiostanicebosna.fragments.Fragment_Popular;
import com.gallalix.radiostanicebosna.fragments.Fragment_Recent;
import com.gallalix.radiostanicebosna.fragments.Fragment_Recordings;
import com.gallalix.radiostanicebosna.fragments.MyStationsFragments;
import com.gallalix.radiostanicebosna.fragments.SearchStationsFragment;
import com.gallalix.radiostanicebosna.utils.Constant;
import com.gallalix.radiostanicebosna.utils.CurrentPlayListBean;
import com.gallalix.radiostanicebosna.utils.ExoService;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Hosts the player panel, station tabs, drawer, banner and interstitial ads, and stream recording.
 * Playback state lives in the static Constant.isplaying, where true means a stream is
 * playing; every toggle path below reads and flips it.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    /**
     * 1 while the player panel is fully expanded, 0 once it is fully collapsed. The slide listener
     * sets it, and the back callback reads it and resets it to 0. It is static, so every instance
     * shares it.
     */
    public static int SLIDER_VALUE;
    /**
     * Static reference to the activity that started most recently, refreshed in onStart.
     */
    public static MainActivity inst;
    /**
     * Null until a load succeeds, and set back to null when the ad is dismissed, fails to show or
     * fails to load. Only a dismissal starts a new load.
     */
    public static InterstitialAd interstitial;
    public static SlidingUpPanelLayout slidingUpPanelLayout;
    public static int count = 1;
    /**
     * Page count for the pager adapter. It must equal the number of labels built in onCreate
     * (five) and the cases 0..4 in createFragment. A larger value would make the tab mediator
     * index past the labels array.
     */
    static int tab_size = 5;
    public static Chronometer chronometer;
    /**
     * Notification receivers, created and registered in onCreate and unregistered in onDestroy.
     */
    PlayPause_Receiver receiver_playpause;
    Forward_Receiver receiver_forward;
    Previous_Receiver receiver_previous;
    /**
     * Index into list of the station now loaded. PlayNext and PlayPrevious move it by one, and
     * SetList overwrites it.
     */
    public int position;
    TextView tv_radio_station_name;
    AudioManager mAudioManager;
    /**
     * Volatile because RecordingTask assigns it on a background thread while the UI thread closes
     * it on stop or in onDestroy.
     */
    volatile FileOutputStream fileOutputStream;
    FrameLayout relative;
    TextView tv_title;
    public ImageView iv_playpause;
    public ImageView iv_station, iv_playpause_small, iv_fav, iv_record, iv_share, iv_sleep, iv_background;
    public ImageView btnForward, btnBackward;
    /**
     * Shared with the UI thread like fileOutputStream, so that closing it from there ends the
     * blocked read in RecordingTask.
     */
    volatile InputStream inputStream;
    RelativeLayout relative_chronometer, relative_duration;
    /**
     * The playlist last passed to SetList. It stays empty until then, and the favourite, next and
     * previous paths all index into it with position.
     */
    private ArrayList<CurrentPlayListBean> list = new ArrayList<>();
    TextView tv_start_time, tv_finish_time, tv_title_small;
    ViewPagerFragmentAdapter adapter;
    private DrawerLayout drawerLayout;
    Toolbar toolbar;
    RelativeLayout linearLayout;
    public ImageView iv_uparrow;
    ActionBarDrawerToggle drawerToggle;
    private String[] labels;
    private SeekBar seekBarSound;
    private AudioManager audioManager;
    /**
     * Link of the current station, set by SetList. RecordingTask opens it again to get its own
     * copy of the stream.
     */
    private String url;
    FrameLayout fragment_container;
    /**
     * These three flags hold the result of the latest check or permission request. Which of them
     * matters depends on the API level.
     */
    private boolean isStoragePermissionGranted = false;
    private boolean isWriteStoragePermissionGranted = false;
    private boolean isAudio13PermissionGranted = false;
    /**
     * Recordings directory, assigned both by the permission-result callback and by RecordingTask
     * before the file is created.
     */
    File file = null;
    private FrameLayout adContainerView;
    private FrameLayout adContainerView2;
    private FrameLayout adContainerView3;
    /**
     * Wall-clock milliseconds of the last interstitial impression, also saved through
     * AdPreference.
     */
    private long prevTime = 0;
    Cross_Receiver receiver_cross;
    /**
     * Enabled from construction and registered last in onCreate, so it handles every back press
     * for this activity.
     */
    OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            // An expanded panel is collapsed first, and nothing else happens on that press.
            if (SLIDER_VALUE == 1) {
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                SLIDER_VALUE = 0;
            } else if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                getSupportFragmentManager().popBackStack();
            } else {
                // Launching the home screen sends the app to the background instead of finishing
                // the activity, so playback and the service keep running.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
            }
        }
    };

    static {
        SLIDER_VALUE = 0;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set on every start, so inst follows the instance most recently brought to the
        // foreground.
        inst = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the content inside the system bars, so the layout is not drawn behind them.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), true);
        setContentView(R.layout.activity_main);
        // From API 35 the bars are colored by padding the decor view with the status and
        // navigation bar insets and filling it with the toolbar color. Below that,
        // setStatusBarColor colors the status bar directly.
        if (Build.VERSION.SDK_INT >= 35) {
            getWindow().getDecorView().setOnApplyWindowInsetsListener((view, insets) -> {
                int topInset = insets.getInsets(WindowInsets.Type.statusBars()).top;
                int bottomInset = insets.getInsets(WindowInsets.Type.navigationBars()).bottom;
                view.setPadding(view.getPaddingLeft(), topInset, view.getPaddingRight(), bottomInset);
                view.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.toolbar_color));
                // Returning the insets unconsumed lets child views still receive them.
                return insets;
            });
        } else {
            getWindow().setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.toolbar_color));
        }
        drawerLayout = findViewById(R.id.my_drawer_layout);
        toolbar = findViewById(R.id.toolbar);
        relative = findViewById(R.id.relative);
        tv_title = relative.findViewById(R.id.tv_title);
        tv_title.setSelected(true);
        iv_playpause = relative.findViewById(R.id.iv_playpause);
        iv_playpause_small = findViewById(R.id.iv_playpause_small);
        tv_title_small = findViewById(R.id.tv_title_small);
        iv_station = relative.findViewById(R.id.iv_songimage);
        btnForward = relative.findViewById(R.id.btnForward);
        btnBackward = relative.findViewById(R.id.btnBackward);
        iv_fav = relative.findViewById(R.id.iv_fav);
        linearLayout = findViewById(R.id.linear);
        iv_uparrow = findViewById(R.id.iv_up_arrow);
        iv_share = findViewById(R.id.iv_share);
        iv_sleep = findViewById(R.id.iv_sleep);
        iv_record = findViewById(R.id.iv_record);
        chronometer = findViewById(R.id.chronometer);
        iv_background = findViewById(R.id.iv_background);
        tv_start_time = relative.findViewById(R.id.tv_current_time);
        tv_finish_time = relative.findViewById(R.id.tv_total_time);
        seekBarSound = relative.findViewById(R.id.seekbar);
        fragment_container = findViewById(R.id.fragment_container);
        slidingUpPanelLayout = findViewById(R.id.sliding_layout);
        relative_chronometer = findViewById(R.id.relative_chronometer);
        relative_duration = findViewById(R.id.relative_duration);
        tv_radio_station_name = relative.findViewById(R.id.tv_radiostationname);
        // The panel stays hidden until something changes its state.
        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        iv_fav.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        iv_sleep.setOnClickListener(this);
        iv_record.setOnClickListener(this);
        btnForward.setOnClickListener(this);
        btnBackward.setOnClickListener(this);
        iv_playpause.setOnClickListener(this);
        iv_playpause_small.setOnClickListener(this);
        NavigationView nv = drawerLayout.findViewById(R.id.navigation_view);
        // A null tint list keeps the menu icons in their own colors instead of a single tint.
        nv.setItemIconTintList(null);
        // Must run before getSupportActionBar below, which would otherwise return null.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
        // The toggle is built with the toolbar, so the toolbar must be set as the action bar
        // first.
        drawerToggle = setupDrawerToggle();
        drawerLayout.addDrawerListener(drawerToggle);
        nv.setNavigationItemSelectedListener(this);
        TabLayout tabLayout = findViewById(R.id.tabs);
        ViewPager2 viewPager = findViewById(R.id.container);
        adapter = new ViewPagerFragmentAdapter(this);//Adapter Holding Fragments
        viewPager.setAdapter(adapter);
        getSupportActionBar().setElevation(0);
        // The order here matches the page order in ViewPagerFragmentAdapter.createFragment:
        // all/popular, recent, cities/country, favourites, recordings.
        labels = new String[]{getString(R.string.radio_all), getString(R.string.radio_recent), getString(R.string.radio_cities), getString(R.string.radio_favorites), getString(R.string.radio_recorde)};
        // attach() calls this lambda once for each page, so labels must be filled before it runs.
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
            tab.setText(labels[position]);
        }).attach();
        try {
            // Hardware volume keys adjust the music stream, the same stream the seek bar controls.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // The seek bar range is 0..the stream's maximum, and it starts at the current volume,
            // so one step is one volume index.
            seekBarSound.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            seekBarSound.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            seekBarSound.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    // Flag 0 changes the volume without showing the system volume UI. This also
                    // runs when onKeyDown calls setProgress, which is how the volume keys reach
                    // the stream.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        slidingUpPanelLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View view, float v) {
                // Only the exact end offsets change state. Offsets in between leave the arrow
                // icon, SLIDER_VALUE and the small button as they were.
                if (v == 1.0) {
                    iv_uparrow.setImageResource(R.drawable.ic_arrow_down);
                    SLIDER_VALUE = 1;
                    iv_playpause_small.setVisibility(View.GONE);
                }
                // Fully collapsed: the small play/pause button returns because the large controls
                // are out of view.
                if (v == 0.0) {
                    iv_uparrow.setImageResource(R.drawable.ic_up_arrow);
                    SLIDER_VALUE = 0;
                    iv_playpause_small.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPanelStateChanged(View view, SlidingUpPanelLayout.PanelState panelState, SlidingUpPanelLayout.PanelState panelState1) {
            }
        });
        // One receiver per notification action. They are registered with RECEIVER_NOT_EXPORTED, so
        // broadcasts from other apps do not reach them.
        receiver_cross = new Cross_Receiver();
        receiver_playpause = new PlayPause_Receiver();
        receiver_forward = new Forward_Receiver();
        receiver_previous = new Previous_Receiver();
        ContextCompat.registerReceiver(this, receiver_cross, new IntentFilter(Constant.RECEIVER_NOTI_CROSS), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, receiver_playpause, new IntentFilter(Constant.RECEIVER_NOTI_PLAYPAUSE), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, receiver_forward, new IntentFilter(Constant.RECEIVER_NOTI_FORWARD), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, receiver_previous, new IntentFilter(Constant.RECEIVER_NOTI_PREVIOUS), ContextCompat.RECEIVER_NOT_EXPORTED);
        adContainerView = findViewById(R.id.ad_view_container);
        // post() defers the banner load until after layout, so getAdSize can read the container's
        // real width instead of 0.
        adContainerView.post(this::loadBanner);
        adContainerView2 = findViewById(R.id.ad_view_container2);
        adContainerView2.post(this::loadBanner2);
        adContainerView3 = findViewById(R.id.ad_view_container3);
        adContainerView3.post(this::loadBanner3);
        // Starts loading the first interstitial. Later loads happen only from the dismissal
        // callback.
        loadAd();
        // These two receivers go through LocalBroadcastManager, so they only get intents sent
        // through that manager with these actions.
        LocalBroadcastManager.getInstance(this).registerReceiver(onCallIncome, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        LocalBroadcastManager.getInstance(this).registerReceiver(onHeadPhoneDetect, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Asks for permanent focus on the music stream. onAudioFocusChangeListener then pauses
        // playback when focus is lost.
        if (mAudioManager != null)
            mAudioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
    }

    /**
     * Returns true on API 33+ when READ_MEDIA_AUDIO is granted. Below 33, either the read or the
     * write storage permission is enough. It also refreshes the matching flags.
     */
    private boolean chekPermission() {

        if (Build.VERSION.SDK_INT >= 33) {
            isAudio13PermissionGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED;
            return isAudio13PermissionGranted;
        } else {
            isStoragePermissionGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            isWriteStoragePermissionGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            return isStoragePermissionGranted || isWriteStoragePermissionGranted;
        }
    }


    /**
     * Requests only the permissions not yet granted for this API level. When all are granted the
     * list is empty and nothing is launched.
     */
    private void requestPermission() {
        List<String> permissions = new ArrayList<>();

        if (Build.VERSION.SDK_INT >= 33) {
            isAudio13PermissionGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED;
            if (!isAudio13PermissionGranted) {
                permissions.add(Manifest.permission.READ_MEDIA_AUDIO);
            }
        } else {
            isStoragePermissionGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            isWriteStoragePermissionGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

            if (!isStoragePermissionGranted) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (!isWriteStoragePermissionGranted) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }

        if (!permissions.isEmpty()) {
            requestPermissionLauncher.launch(permissions.toArray(new String[0]));
        }
    }


    /**
     * Registered in a field initializer because registerForActivityResult must be called before
     * the activity reaches STARTED.
     */
    private final ActivityResultLauncher<String[]> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), permission -> {

                // A permission appears in the result map only if it was requested, so each flag is
                // updated only for its own key.
                if (permission.get(Manifest.permission.READ_EXTERNAL_STORAGE) != null) {
                    isStoragePermissionGranted = Boolean.TRUE.equals(permission.get(Manifest.permission.READ_EXTERNAL_STORAGE));
                }
                if (permission.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != null) {
                    isWriteStoragePermissionGranted = Boolean.TRUE.equals(permission.get(Manifest.permission.WRITE_EXTERNAL_STORAGE));
                }
                if (permission.get(Manifest.permission.READ_MEDIA_AUDIO) != null) {
                    isAudio13PermissionGranted = Boolean.TRUE.equals(permission.get(Manifest.permission.READ_MEDIA_AUDIO));
                }

                // && binds tighter than ||. The directory step runs when both storage permissions
                // were requested, or when READ_MEDIA_AUDIO was, whatever the user answered.
                if (permission.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != null && permission.get(Manifest.permission.READ_EXTERNAL_STORAGE) != null || permission.get(Manifest.permission.READ_MEDIA_AUDIO) != null) {

                    // The Handler is bound to the main looper. After one second the recordings
                    // directory is created if missing. Recording itself is not started here, so
                    // the user taps record again.
                    new Handler().postDelayed(() -> {
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                String dir = getExternalFilesDir(Environment.DIRECTORY_MUSIC) + "/" + getResources().getString(R.string.app_name);
                                file = new File(dir);
                            } else {
                                file = new File(Constant.DOWNLOAD_PATH + getResources().getString(R.string.app_name));
                            }
                            if (!file.exists()) {
                                // mkdir creates only the last path segment, so the parent
                                // directory must already exist.
                                file.mkdir();
                            }
                        } catch (Exception ignored) {
                        }
                    }, 1000);
                }
            });


    /**
     * Toggles playback from Constant.isplaying. Pausing calls the player directly and asks the
     * service to refresh its notification. Resuming sends ACTION_PLAY_STICKING to the service. The
     * button selection is left to the caller.
     */
    public void play() {
        if (Constant.isplaying) {
            Constant.isplaying = false;
            ExoService.getInstance().pause();
            Intent intent = new Intent(MainActivity.this, ExoService.class);
            intent.setAction(Constant.ACTION_UPDATE_NOTIFICATION);
            startService(intent);
        } else {
            Constant.isplaying = true;
            Intent intent = new Intent(MainActivity.this, ExoService.class);
            intent.setAction(Constant.ACTION_PLAY_STICKING);
            startService(intent);
        }
    }

    /**
     * Precondition: position is below the last index. The forward button is disabled at the last
     * item and Forward_Receiver checks the bound. The method stores the new station as the last
     * one played and restarts playback through SetList.
     */
    public void PlayNext() {
        position = position + 1;
        iv_playpause.setSelected(false);
        iv_playpause_small.setSelected(false);
        tv_title.setText(list.get(position).getTitle());
        tv_radio_station_name.setText(list.get(position).getTitle());
        tv_title_small.setText(list.get(position).getTitle());
        MyPreference.getInstance(getApplicationContext()).setLastAlbumURLTitle(list.get(position).getTitle());
        MyPreference.getInstance(getApplicationContext()).setLastAlbumURL(list.get(position).getLink());
        MyPreference.getInstance(getApplicationContext()).setLastAlbumURLImage(list.get(position).getImage());
        // SetList re-initializes ExoService with the new link, sets isplaying, and recomputes both
        // buttons and the favourite icon for the new position.
        SetList(list, position);
        if (position == list.size() - 1) {
            btnForward.setEnabled(false);
        }
        // The artwork is reloaded only when the station has an image link. An empty link keeps
        // what SetList already loaded.
        if (!(list.get(position).getImage().length() <= 0)) {
            iv_station.setImageDrawable(null);
            Glide.with(this).load(list.get(position).getImage()).placeholder(R.drawable.app_icon_grey).into(iv_station);
            iv_background.setBackgroundResource(R.drawable.background_player);
            Constant.IMAGE = list.get(position).getImage();
        }
        btnBackward.setEnabled(true);
    }

    /**
     * Mirror of PlayNext. Position must be above 0, which the disabled back button and
     * Previous_Receiver's check ensure.
     */
    public void PlayPrevious() {
        position = position - 1;
        iv_playpause.setSelected(false);
        iv_playpause_small.setSelected(false);
        tv_radio_station_name.setText(list.get(position).getTitle());
        tv_title_small.setText(list.get(position).getTitle());
        tv_title.setText(list.get(position).getTitle());
        MyPreference.getInstance(getApplicationContext()).setLastAlbumURLTitle(list.get(position).getTitle());
        MyPreference.getInstance(getApplicationContext()).setLastAlbumURL(list.get(position).getLink());
        MyPreference.getInstance(getApplicationContext()).setLastAlbumURLImage(list.get(position).getImage());
        SetList(list, position);
        if (position == 0) {
            btnBackward.setEnabled(false);
        }
        if (!(list.get(position).getImage().length() <= 0)) {
            iv_station.setImageDrawable(null);
            Glide.with(this).load(list.get(position).getImage()).placeholder(R.drawable.app_icon_grey).into(iv_station);
            iv_background.setBackgroundResource(R.drawable.background_player);
            Constant.IMAGE = list.get(position).getImage();
        } else {
            iv_station.setImageBitmap(null);
            iv_station.setBackgroundResource(R.drawable.music_icon);
        }
        btnForward.setEnabled(true);
    }

    /**
     * Entry point that loads station[position] and always starts it playing, whatever the previous
     * state. A null list is ignored. position must be a valid index, or the first get throws.
     */
    public void SetList(ArrayList<CurrentPlayListBean> station, int position) {
        if (station == null) return;
        list = station;
        this.position = position;
        url = station.get(position).getLink();
        Log.e("url==", url);
        // The player must be initialized with the new url before the play action reaches the
        // service.
        ExoService.initialize(getApplicationContext(), url);
        // Marked as playing before the service confirms, so the toggles read the new state right
        // away.
        Constant.isplaying = true;
        Intent intent = new Intent(getApplicationContext(), ExoService.class);
        intent.setAction(Constant.ACTION_PLAY_STICKING);
        startService(intent);
        // Unselected buttons mean playing. Every pause path in this class selects them.
        iv_playpause.setSelected(false);
        iv_playpause_small.setSelected(false);
        Glide.with(this).load(station.get(position).getImage()).placeholder(R.drawable.app_icon_grey).into(iv_station);
        iv_background.setBackgroundResource(R.drawable.background_player);
        Constant.IMAGE = station.get(position).getImage();
        // Button rules: one item disables both buttons. The first item disables back and enables
        // forward, and the last item disables forward and enables back. A middle item enables
        // both.
        if (station.size() == 1) {
            btnForward.setEnabled(false);
            btnBackward.setEnabled(false);
        } else if (position == 0) {
            btnBackward.setEnabled(false);
            btnForward.setEnabled(true);
        } else if (position == station.size() - 1) {
            btnForward.setEnabled(false);
            btnBackward.setEnabled(true);
        } else {
            btnBackward.setEnabled(true);
            btnForward.setEnabled(true);
        }
        // The heart icon reflects whether FavouritePreference already holds this station.
        iv_fav.setSelected(FavouritePreference.getInstance(this).isFavorite(station.get(position)));

        // Stored globally alongside Constant.IMAGE.
        Constant.STATION_TITLE = station.get(position).getTitle();

        tv_title.setText(station.get(position).getTitle());
        tv_radio_station_name.setText(station.get(position).getTitle());
        tv_title_small.setText(station.get(position).getTitle());
    }

    /**
     * Dispatches every click listener set in onCreate by view id.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_record:
                // Recording is offered unless the Rec_Status resource equals "false", ignoring
                // case.
                if (!getResources().getString(R.string.Rec_Status).equalsIgnoreCase("false")) {
                    // Recording needs a station playing, because RecordingTask reads the current
                    // url.
                    if (Constant.isplaying) {
                        // The second tap stops recording. Closing the streams makes the blocked
                        // read in RecordingTask throw, which ends the task; streams that are not
                        // open yet end it at its first read.
                        if (Constant.isrecording) {
                            iv_record.setImageResource(R.drawable.rec_play);
                            chronometer.setVisibility(View.GONE);
                            chronometer.stop();
                            Constant.isrecording = false;
                            try {
                                if (fileOutputStream != null) {
                                    fileOutputStream.flush();
                                    fileOutputStream.close();
                                }
                                if (inputStream != null) {
                                    inputStream.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Without permission, the request is launched and this tap records
                            // nothing.
                            if (chekPermission()) {
                                Recording();
                            } else {
                                requestPermission();
                            }
                        }
                    } else {
                        Toast.makeText(MainActivity.this, getResources().getString(R.string.recording_not_playing), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MainActivity.this, "Recording not available in current version!", Toast.LENGTH_LONG).show();
                }
                break;
            // Both play buttons share one path. Selecting them before play() shows the paused
            // state, since play() will pause when isplaying is true.
            case R.id.iv_playpause_small:
            case R.id.iv_playpause:
                if (Constant.isplaying) {
                    iv_playpause.setSelected(true);
                    iv_playpause_small.setSelected(true);
                    play();
                } else {
                    iv_playpause.setSelected(false);
                    iv_playpause_small.setSelected(false);
                    play();
                }
                break;
            case R.id.btnForward:
                PlayNext();
                break;
            case R.id.btnBackward:
                PlayPrevious();
                break;
            // Toggles the current station in favourites. It needs a station set by SetList first,
            // since list.get(position) throws on an empty list.
            case R.id.iv_fav:
                if (FavouritePreference.getInstance(this).isFavorite(list.get(position))) {
                    FavouritePreference.getInstance(this).removeFavourite(this, list.get(position));
                    iv_fav.setSelected(false);
                } else {
                    FavouritePreference.getInstance(this).addToFavourite(this, list.get(position));
                    iv_fav.setSelected(true);
                }
                break;
            case R.id.iv_share:
                String app_play_link = getPackageName();
                String text;
                // Both values are read from the visible views. After AlbumArtParsing, tv_title
                // holds "album - artist" instead of the station name.
                String STATION_NAME = tv_radio_station_name.getText().toString();
                String STATION_TITLE = tv_title.getText().toString();
                text = " I am Listening to " + STATION_TITLE + " on " + STATION_NAME;
                // The store page is built from the package name, so it follows the installed app
                // id.
                text += ".You too can listen by using this app: https://play.google.com/store/apps/details?id=" + app_play_link;
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, text);
                // The text-only share carries no URI, so these grant flags have nothing to apply
                // to.
                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                sendIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivity(Intent.createChooser(sendIntent, "Share via"));
                break;
            case R.id.iv_sleep:
                // Opens TimerActivity.
                startActivity(new Intent(this, TimerActivity.class));

                break;
        }
    }

    /**
     * Switches the UI into recording mode before the task starts: the stop icon, the isrecording
     * flag, and a chronometer reset to now so it counts from 00:00.
     */
    private void Recording() {
        Toast.makeText(this, getResources().getString(R.string.recording_started), Toast.LENGTH_SHORT).show();
        iv_record.setImageResource(R.drawable.stop);
        Constant.isrecording = true;
        chronometer.setVisibility(View.VISIBLE);
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.start();
        // The task runs doInBackground on a background thread and onPostExecute back on the UI
        // thread.
        new RecordingTask().execute();
    }


    /**
     * OK launches the same permission request as the record button. NOT NOW only closes the
     * dialog.
     */
    public void showAlertDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Permission Needed");
        alertDialogBuilder.setMessage("Granting storage permissions will allow you to interact with app.");
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestPermission();
            }
        });
        alertDialogBuilder.setNegativeButton("NOT NOW", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialogBuilder.create().show();
    }

    /**
     * Copies the raw bytes of the current stream into a new file under the recordings directory
     * and returns the file path, including when it is stopped.
     */
    class RecordingTask extends AsyncTask<Void, Void, StringBuilder> {
        @Override
        protected StringBuilder doInBackground(Void... voids) {
            String path = "";
            try {
                // Same directory choice as the permission callback: app-specific music storage
                // from API 29, otherwise Constant.DOWNLOAD_PATH plus the app name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    String dir = getExternalFilesDir(Environment.DIRECTORY_MUSIC) + "/" + getResources().getString(R.string.app_name);
                    file = new File(dir);
                } else {
                    file = new File(Constant.DOWNLOAD_PATH + getResources().getString(R.string.app_name));
                }
                if (!file.exists()) {
                    file.mkdir();
                }
                path = String.valueOf(file);
                // The suffix lies in 2048..3095, because nextInt(1048) returns 0..1047. For
                // example, ALBUM "Hits/Live" with n 2500 gives "/Hits_Live2500.mp3". A null ALBUM
                // becomes the text "null".
                Random r = new Random();
                int n = 2048;
                n = n + r.nextInt(1048);
                // the album title comes from stream metadata; keep it from adding path segments
                String AUDIO_FILENAME = "/" + String.valueOf(Constant.ALBUM).replace("/", "_") + n + ".mp3";
                path += AUDIO_FILENAME;
                // A separate connection from the player's, so the recording is independent of
                // pausing playback.
                inputStream = new URL(url).openStream();
                Log.d("TAG_ofcurrentdata", "url.openStream()");
                fileOutputStream = new FileOutputStream(path);
                Log.d("TAG_ofcurrentdata", "FileOutputStream: " + path);
                // runs until the stream ends or recording is stopped
                while (true) {

                    // Allocated once: the inner loop leaves only by return or exception, so the
                    // outer body never repeats.
                    byte[] buffer = new byte[256];
                    Log.d("buffer.print", buffer + "");
                    // The inner loop copies 256-byte chunks. It closes the streams and returns at
                    // the end of the stream or when recording was stopped before they opened;
                    // otherwise stopping closes them and the task leaves through the exception.
                    while (true) {
                        int byteCount = inputStream.read(buffer);
                        if (byteCount == -1 || !Constant.isrecording) {
                            inputStream.close();
                            fileOutputStream.close();
                            return new StringBuilder(path);
                        }
                        Log.d("TAG_ofcurrentdata", "in while" + buffer);
                        Log.d("TAG_ofcurrentdata", "in while" + byteCount);
                        fileOutputStream.write(buffer, 0, byteCount);
                    }
                }
            } catch (Exception e) {
                // A stop closes the streams and ends here, so the recording's path is returned.
                Log.d("TAG_ofcurrentdata", "in catch" + e);
                return new StringBuilder(path);
            }
        }

        @Override
        protected void onPostExecute(StringBuilder path) {
            super.onPostExecute(path);
            String str_success = getResources().getString(R.string.recording_done);
            Toast.makeText(MainActivity.this, str_success, Toast.LENGTH_LONG).show();
            // Asks the media scanner to index the new file, so music apps and the recordings list
            // can find it.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(String.valueOf(path)))));
        }
    }

    /**
     * Mirrors the hardware volume keys onto the seek bar, clamped to 0..max. The seek bar sets the
     * volume, so these keys are consumed; super handles every other key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            seekBarSound.setProgress(seekBarSound.getProgress() + 1 > seekBarSound.getMax() ? seekBarSound.getMax() : seekBarSound.getProgress() + 1);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            seekBarSound.setProgress(seekBarSound.getProgress() - 1 < 0 ? 0 : seekBarSound.getProgress() - 1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows a fragment over the tabs in fragment_container and adds it to the back stack. That
     * gives the back callback its one entry to pop. The same animation is used for enter and exit.
     */
    public void CreateFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.enter_transition, R.anim.enter_transition);
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Builds a new AdView in the container each time, clearing any previous one, and sizes it
     * before loading. The ad size must be set before loadAd.
     */
    private void loadBanner3() {
        AdView adView = new AdView(this);
        adView.setAdUnitId(getResources().getString(R.string.SMART_BANNER_ads));
        adContainerView3.removeAllViews();
        adContainerView3.addView(adView);
        AdSize adSize = getAdSize3();
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Converts the container width from pixels to dp. For example, 1080 px at density 2.75 gives
     * 392 dp after the int cast. A width of 0 (not yet laid out) falls back to the full screen
     * width.
     */
    private AdSize getAdSize3() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = adContainerView3.getWidth();
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Same steps as loadBanner3, for the second container.
     */
    private void loadBanner2() {
        AdView adView = new AdView(this);
        adView.setAdUnitId(getResources().getString(R.string.SMART_BANNER_ads));
        adContainerView2.removeAllViews();
        adContainerView2.addView(adView);
        AdSize adSize = getAdSize2();
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Same pixel-to-dp width rule as getAdSize3, measured on the second container.
     */
    private AdSize getAdSize2() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = adContainerView2.getWidth();
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Same steps as loadBanner3, for the first container.
     */
    private void loadBanner() {
        AdView adView = new AdView(this);
        adView.setAdUnitId(getResources().getString(R.string.SMART_BANNER_ads));
        adContainerView.removeAllViews();
        adContainerView.addView(adView);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Same pixel-to-dp width rule as getAdSize3, measured on the first container.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = adContainerView.getWidth();
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Loads one interstitial into the static field. The callbacks keep it null whenever no ad is
     * ready, and one is shown at most once.
     */
    public void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ads), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                interstitial = interstitialAd;
                Log.i("ContentValues", "onAdLoaded");
                interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // A dismissed ad is consumed, so the field is cleared and the next ad is
                        // requested right away.
                        interstitial = null;
                        loadAd();
                        Log.d("TAG", "The ad was dismissed.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // The field is cleared with no new load, so no interstitial is available
                        // after a show failure.
                        interstitial = null;
                        Log.d("TAG", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Log.d("TAG", "The ad was shown.");
                        // Records when the ad was shown, in memory and in AdPreference.
                        prevTime = System.currentTimeMillis();
                        AdPreference.getInstance(getApplicationContext()).save_prev_time(prevTime);
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.i("ContentValues", loadAdError.getMessage());
                // The field stays null after a failed load, and no retry is scheduled here.
                interstitial = null;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the streams ends a recording in progress the same way the record button does,
        // leaving a partial file.
        if (Constant.isrecording) {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent(getApplicationContext(), ExoService.class);
        intent.setAction(Constant.ACTION_PAUSE_STICKING);
        // stopService stops the service whatever its action. The action set on the intent plays no
        // part here.
        stopService(intent);
        unregisterReceiver(receiver_playpause);
        unregisterReceiver(receiver_forward);
        unregisterReceiver(receiver_previous);
        unregisterReceiver(receiver_cross);
        // Releases the focus requested in onCreate, so the listener gets no further callbacks.
        mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);
        LocalBroadcastManager.getInstance(MainActivity.this).unregisterReceiver(onCallIncome);
        LocalBroadcastManager.getInstance(MainActivity.this).unregisterReceiver(onHeadPhoneDetect);
        // Runs after the service is stopped, so its notification is removed.
        clearNotification();
        // Ends the whole process, so all static state (isplaying, inst, SLIDER_VALUE) starts fresh
        // on the next launch.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    public void clearNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels notification id 1 in this app.
        manager.cancel(1);
    }

    /**
     * Trims both values, stores them in Constant and shows "album - artist". For example, " Song "
     * and " Band " become "Song - Band". The service is then asked to refresh its notification. A
     * null argument throws on trim.
     */
    public void AlbumArtParsing(String ARTIST, String Album) {
        Constant.ARTIST = ARTIST.trim();
        Constant.ALBUM = Album.trim();
        tv_title.setText(Constant.ALBUM + " - " + Constant.ARTIST);
        Intent intent = new Intent(getApplicationContext(), ExoService.class);
        intent.setAction(Constant.ACTION_UPDATE_NOTIFICATION);
        startService(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Search opens as a back-stack fragment over the tabs. Other items go to super, so the
        // drawer toggle's home button still works.
        if (menuItem.getItemId() == R.id.action_search) {
            CreateFragment(SearchStationsFragment.newInstance());
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Every branch closes the drawer first. The external links retry without the task flags when
     * no activity accepts the flagged intent.
     */
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        Uri uri;
        Intent intent;
        switch (menuItem.getItemId()) {
            case R.id.menu_home:
                drawerLayout.closeDrawer(GravityCompat.START);
                break;
            case R.id.menu_add:
                drawerLayout.closeDrawer(GravityCompat.START);
                CreateFragment(new MyStationsFragments());
                break;
            case R.id.menu_rate:
                drawerLayout.closeDrawer(GravityCompat.START);
                uri = Uri.parse("https://play.google.com/store/apps/details?id=" + this.getPackageName());
                intent = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY with a new document and multiple tasks opens the page in its own
                // task, which is not kept once left.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + this.getPackageName())));
                }
                break;
            case R.id.menu_more_apps:
                drawerLayout.closeDrawer(GravityCompat.START);
                uri = Uri.parse(getResources().getString(R.string.developer_play));
                intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.developer_play))));
                }
                break;
            case R.id.menu_settings:
                drawerLayout.closeDrawer(GravityCompat.START);
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case R.id.menu_privacy:
                drawerLayout.closeDrawer(GravityCompat.START);
                uri = Uri.parse(getResources().getString(R.string.privacy_policy));
                intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.privacy_policy))));
                }
                break;
        }
        // Returning false leaves no menu item shown as selected in the drawer.
        return false;
    }


    private ActionBarDrawerToggle setupDrawerToggle() {
        // Ties the drawer to the toolbar's navigation icon, using the given strings as
        // accessibility descriptions.
        return new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
    }

    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Called after restore so the icon matches a drawer that may already be open.
        drawerToggle.syncState();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the toggle refresh its icon after a configuration change.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Static, so it holds no reference to the activity. It reads only the static tab_size.
     */
    private static class ViewPagerFragmentAdapter extends FragmentStateAdapter {

        public ViewPagerFragmentAdapter(@NonNull FragmentActivity fragment) {
            super(fragment);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Positions follow the label order in onCreate. Any other index falls back to the
            // first page.
            switch (position) {
                case 4:
                    return new Fragment_Recordings();
                case 3:
                    return new Fragment_Favourite();
                case 2:
                    return new Fragment_Country();
                case 1:
                    return new Fragment_Recent();
                case 0:
                default:
                    return new Fragment_Popular();
            }
        }

        @Override
        public int getItemCount() {
            // The pager and the mediator size themselves from tab_size.
            return tab_size;
        }
    }

    /**
     * Handles the notification's close action. It stops the player service and leaves the play
     * flag at paused, pausing the player when it was playing.
     */
    public class Cross_Receiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            System.out.println("----cross Event-----");
            Intent stopIntent = new Intent(MainActivity.this.getApplicationContext(), ExoService.class);
            stopIntent.setAction(Constant.ACTION_PAUSE_STICKING);
            stopService(stopIntent);
            // Both branches leave the flag false and the buttons selected. Only the running case
            // also pauses the player directly.
            if (Constant.isplaying) {
                Constant.isplaying = false;
                ExoService.getInstance().pause();
                iv_playpause.setSelected(true);
                iv_playpause_small.setSelected(true);
            } else {
                Constant.isplaying = false;
                iv_playpause.setSelected(true);
                iv_playpause_small.setSelected(true);
            }
        }
    }

    /**
     * Notification play/pause. It does the same as the panel buttons, but with the button
     * selection done here: it pauses the player and refreshes the notification, or asks the
     * service to play.
     */
    private class PlayPause_Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent received) {
            if (Constant.isplaying) {
                ExoService.getInstance().pause();
                Constant.isplaying = false;
                iv_playpause.setSelected(true);
                iv_playpause_small.setSelected(true);
                Intent intent = new Intent(getApplicationContext(), ExoService.class);
                intent.setAction(Constant.ACTION_UPDATE_NOTIFICATION);
                startService(intent);
            } else {
                iv_playpause.setSelected(false);
                iv_playpause_small.setSelected(false);
                Constant.isplaying = true;
                Intent intent = new Intent(getApplicationContext(), ExoService.class);
                intent.setAction(Constant.ACTION_PLAY_STICKING);
                startService(intent);
            }
        }
    }

    /**
     * Notification next. Like the forward button, it moves forward one station unless the last
     * one plays.
     */
    private class Forward_Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts ignore the buttons' enabled state, so this check keeps list.get in range.
            // With an empty list, size - 1 is -1, so nothing happens.
            if (position < list.size() - 1) {
                PlayNext();
            }
        }
    }

    /**
     * Notification previous. Like the back button, it moves back one station unless the first one
     * plays.
     */
    private class Previous_Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Position 0 or an empty list (position 0) skips the call, keeping PlayPrevious from
            // indexing at -1.
            if (position > 0) {
                PlayPrevious();
            }
        }
    }

    /**
     * During a ringing or off-hook call, sends the pause action to the service. Constant.isplaying
     * is left true, and the idle state resumes nothing.
     */
    BroadcastReceiver onCallIncome = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra gives null, which the check below treats as no call.
            String callState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            if(Constant.isplaying){
                if (callState != null && (callState.equals(TelephonyManager.EXTRA_STATE_OFFHOOK) || callState.equals(TelephonyManager.EXTRA_STATE_RINGING))) {
                    Intent pauseIntent = new Intent(context, ExoService.class);
                    pauseIntent.setAction(Constant.ACTION_PAUSE_STICKING);
                    startService(pauseIntent);
                }
            }

        }
    };

    /**
     * When audio is about to become noisy, a playing stream is paused through play(). When already
     * paused, nothing happens.
     */
    BroadcastReceiver onHeadPhoneDetect = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(Constant.isplaying){
                play();
            }
        }
    };

    /**
     * Regaining focus leaves playback as it is. Every loss listed here takes the same action:
     * while playing, play() is called, which flips the state to paused. Nothing happens when
     * already paused.
     */
    AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener = focusChange -> {
        // The duck-able transient loss is handled like the full losses: playback pauses instead of
        // lowering volume.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if(Constant.isplaying){
                    play();
                }

                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS:

                if(Constant.isplaying){
                    play();
                    Log.d("AudioFocusManager", "toggle play pause");
                }
                break;
        }
    };
}
