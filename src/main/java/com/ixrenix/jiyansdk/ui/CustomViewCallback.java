package com.ixrenix.jiyansdk.ui;

import android.content.Context;
import android.view.View;

/**
 * Makes a view for the authorization page; null adds none.
 */
public interface CustomViewCallback {
    View handler(Context context);
}
