package com.ixrenix.jiyansdk.utils;

import android.util.Log;

public class LogUtils {
    public static boolean isDeBug = false;

    /**
     * Logs only in debug mode; level is an android.util.Log priority.
     */
    public static void log(String tag, String msg, int level) {
        if (isDeBug) {
            Log.println(level, tag, msg);
        }
    }
}
