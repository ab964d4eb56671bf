package com.ixrenix.jiyansdk.ui;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Gets the built authorization page, to change its widgets.
 */
public interface ModifyWidgetCallback {
    void modifyWidget(Activity activity, ViewGroup viewGroup);
}
