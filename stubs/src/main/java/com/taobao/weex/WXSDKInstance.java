// Stand-in for Weex's WXSDKInstance, part of the uni-app runtime that hosts the plugin.
package com.taobao.weex;

import android.content.Context;

/** One page of the host, running in an Android context. */
public class WXSDKInstance {
    private final Context context;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
