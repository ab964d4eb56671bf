// Stand-in for Weex's WXModule, part of the uni-app runtime that hosts the plugin.
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

/** Base of a native module; the host sets the instance that the module runs in. */
public abstract class WXModule {
    public WXSDKInstance mWXSDKInstance;
}
