package com.ixrenix.jiyansdk.ui;

import android.view.ViewGroup;

/**
 * Gets the authorization page's content view, to set its background.
 */
public interface BackgroundViewCallback {
    void handler(ViewGroup contentView);
}
