package com.ixrenix.jiyansdk.utils;

import android.content.Context;

/**
 * The application context the SDK was initialised with.
 */
public class ApplicationContext {
    public static Context context;
}
