package com.ixrenix.jiyansdk.utils;

import android.util.Log;

/**
 * Reports the SDK's check failures to the log while enabled.
 */
public class Snoop {
    public static boolean isEnable = false;

    public static void i(String title, JiYanException e) {
        if (isEnable) {
            Log.i("Snoop", title + " " + e.getCode() + " " + e.getMsg());
        }
    }
}
