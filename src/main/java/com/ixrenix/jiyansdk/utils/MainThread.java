package com.ixrenix.jiyansdk.utils;

import android.os.Handler;
import android.os.Looper;

public class MainThread {

    public interface MainThreadCallback {
        void handler();
    }

    /**
     * Runs the callback now when called on the main thread, else posts it there.
     */
    public static void postIfNeed(MainThreadCallback callback) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.handler();
        } else {
            new Handler(Looper.getMainLooper()).post(callback::handler);
        }
    }
}
