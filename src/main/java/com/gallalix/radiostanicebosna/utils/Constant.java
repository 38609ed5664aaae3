package com.gallalix.radiostanicebosna.utils;

import android.os.Environment;

/**
 * App-wide playback state, intent actions and the metadata of the stream now playing.
 */
public class Constant {

    /** True while a stream is playing. */
    public static boolean isplaying = false;
    public static volatile boolean isrecording = false;

    public static final String ACTION_PLAY_STICKING = "com.gallalix.radiostanicebosna.PLAY";
    public static final String ACTION_PAUSE_STICKING = "com.gallalix.radiostanicebosna.PAUSE";
    public static final String ACTION_UPDATE_NOTIFICATION = "com.gallalix.radiostanicebosna.UPDATE_NOTIFICATION";

    /** Broadcast by the notification's buttons to MainActivity's receivers. */
    public static final String RECEIVER_NOTI_CROSS = "com.gallalix.radiostanicebosna.NOTI_CROSS";
    public static final String RECEIVER_NOTI_PLAYPAUSE = "com.gallalix.radiostanicebosna.NOTI_PLAYPAUSE";
    public static final String RECEIVER_NOTI_FORWARD = "com.gallalix.radiostanicebosna.NOTI_FORWARD";
    public static final String RECEIVER_NOTI_PREVIOUS = "com.gallalix.radiostanicebosna.NOTI_PREVIOUS";

    /** Public music folder that recordings go to below API 29. */
    public static final String DOWNLOAD_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC) + "/";

    public static String ARTIST = "";
    public static String ALBUM = "";
    public static String IMAGE = "";
    public static String STATION_TITLE = "";
}
