/*
 * Runs playback as a foreground service. initialize() sets a static url, and the next
 * ACTION_PLAY_STICKING start command builds the ExoPlayer once, swaps its media item only when the
 * url changed, then plays and posts the notification. The pause and update commands only refresh
 * the notification. The notification reads the station title, image and play state from Constant.
 * It loads the image with Glide and rebuilds itself once the image arrives. Its buttons send
 * broadcasts scoped to this package. A static instance lets other code reach pause().
 */
package com.gallalix.radiostanicebosna.utils;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Metadata;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.extractor.metadata.icy.IcyInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gallalix.radiostanicebosna.R;
import com.gallalix.radiostanicebosna.activitis.MainActivity;

/**
 * Plays the station set by initialize() with ExoPlayer and shows the player notification (id 1)
 * in the foreground. It hands the stream's ICY title to MainActivity, and passes the system's
 * phone state and "audio becoming noisy" broadcasts on to the local bus that MainActivity hears.
 */
public class ExoService extends Service implements Player.Listener {

    /**
     * Notification channel id, created in onCreate before any notification is posted.
     */
    private static final String CHANNEL = "player";
    private static ExoService instance;
    /**
     * Static, so it can be set before the service exists; playerUrl holds what the player was
     * given, and the two are compared on each play.
     */
    private static String url;
    private ExoPlayer player;
    private String playerUrl;
    /**
     * Cleared when the url changes, so the old stream's song title does not stay on the new
     * station.
     */
    private String streamTitle = "";
    /**
     * imageUrl is the image link last passed to Glide; image stays null until that load finishes.
     */
    private String imageUrl;
    private Bitmap image;

    private final BroadcastReceiver systemEvents = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Resends the system intent unchanged on the local bus, with its action and extras
            // such as the phone state.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    };

    /**
     * The next play plays this stream, replacing the station that plays now.
     */
    public static void initialize(Context context, String streamUrl) {
        // context is not used; the url takes effect only at the next play command.
        url = streamUrl;
    }

    /**
     * The running service, or an idle one whose pause() does nothing when none runs.
     */
    public static ExoService getInstance() {
        // onCreate replaces this object with the one the system creates, and onDestroy clears it
        // again.
        if (instance == null) {
            instance = new ExoService();
        }
        return instance;
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // IMPORTANCE_LOW keeps the player notification silent; creating a channel that already
        // exists does not add a second one.
        NotificationManagerCompat.from(this).createNotificationChannel(new NotificationChannelCompat.Builder(CHANNEL,
                NotificationManagerCompat.IMPORTANCE_LOW).setName(getString(R.string.app_name)).build());
        IntentFilter filter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // A not-exported receiver still gets these system broadcasts; only other apps are kept
        // out.
        ContextCompat.registerReceiver(this, systemEvents, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is treated as no action.
        String action = intent == null ? null : intent.getAction();
        // A play command before any initialize() does nothing.
        if (Constant.ACTION_PLAY_STICKING.equals(action) && url != null) {
            if (player == null) {
                player = new ExoPlayer.Builder(this).build();
                player.addListener(this);
            }
            // The same url keeps the current item, so play after pause resumes the loaded stream
            // instead of setting it up again.
            if (!url.equals(playerUrl)) {
                playerUrl = url;
                streamTitle = "";
                player.setMediaItem(MediaItem.fromUri(url));
            }
            // The player is idle on first use and after a playback error, and needs prepare()
            // before it can play again.
            if (player.getPlaybackState() == Player.STATE_IDLE) {
                player.prepare();
            }
            player.play();
            // Id 1 is shared with showNotification, so both calls update the same notification.
            startForeground(1, buildNotification());
        } else if (Constant.ACTION_PAUSE_STICKING.equals(action)) {
            pause();
            showNotification();
        } else if (Constant.ACTION_UPDATE_NOTIFICATION.equals(action)) {
            showNotification();
        }
        // START_NOT_STICKY: if the process is killed, the system does not restart the service.
        return START_NOT_STICKY;
    }

    /**
     * ICY titles come as "Artist - Title"; a title without " - " is taken as the title alone.
     */
    @Override
    public void onMetadata(@NonNull Metadata metadata) {
        // Each IcyInfo that has a title replaces streamTitle, so when several arrive at once the
        // last one wins.
        for (int i = 0; i < metadata.length(); i++) {
            if (metadata.get(i) instanceof IcyInfo && ((IcyInfo) metadata.get(i)).title != null) {
                streamTitle = ((IcyInfo) metadata.get(i)).title;
                // A limit of 2 splits at the first " - " only: "A - B - C" gives artist "A" and
                // title "B - C", and "News" gives artist "" and title "News".
                String[] parts = streamTitle.split(" - ", 2);
                if (MainActivity.inst != null) {
                    MainActivity.inst.AlbumArtParsing(parts.length > 1 ? parts[0] : "", parts[parts.length - 1]);
                }
            }
        }
    }

    private void showNotification() {
        // Without a player nothing has played yet, so no notification is posted.
        if (player != null) {
            NotificationManagerCompat.from(this).notify(1, buildNotification());
        }
    }

    private Notification buildNotification() {
        // Only a changed Constant.IMAGE drops the old bitmap and starts a load; the same value is
        // not fetched again.
        if (!TextUtils.equals(imageUrl, Constant.IMAGE)) {
            imageUrl = Constant.IMAGE;
            image = null;
            // An empty image link leaves the large icon null.
            if (!TextUtils.isEmpty(imageUrl)) {
                Glide.with(getApplicationContext()).asBitmap().load(imageUrl).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {
                        // The rebuild finds imageUrl unchanged, so it reuses this bitmap and does
                        // not start another load.
                        image = resource;
                        showNotification();
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
            }
        }
        // setOngoing(playing) lets the user swipe the notification away only while playback is
        // paused.
        boolean playing = Constant.isplaying;
        return new NotificationCompat.Builder(this, CHANNEL)
                .setSmallIcon(R.drawable.app_icon_grey)
                .setContentTitle(Constant.STATION_TITLE)
                .setContentText(streamTitle)
                .setLargeIcon(image)
                .setOngoing(playing)
                .addAction(R.drawable.ic_previous, "Previous", broadcast(Constant.RECEIVER_NOTI_PREVIOUS))
                .addAction(playing ? R.drawable.ic_pause : R.drawable.ic_play, playing ? "Pause" : "Play",
                        broadcast(Constant.RECEIVER_NOTI_PLAYPAUSE))
                .addAction(R.drawable.ic_next, "Next", broadcast(Constant.RECEIVER_NOTI_FORWARD))
                .addAction(R.drawable.stop, "Close", broadcast(Constant.RECEIVER_NOTI_CROSS))
                .build();
    }

    /**
     * setPackage limits delivery to this app's receivers, and each action gets its own request
     * code; FLAG_IMMUTABLE stops the receiver's side from changing the intent.
     */
    private PendingIntent broadcast(String action) {
        Intent intent = new Intent(action).setPackage(getPackageName());
        return PendingIntent.getBroadcast(this, action.hashCode(), intent, PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onCreate.
        unregisterReceiver(systemEvents);
        if (player != null) {
            // Frees the player's decoders and network connection.
            player.release();
        }
        // Cleared so getInstance stops returning the destroyed service.
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
}
