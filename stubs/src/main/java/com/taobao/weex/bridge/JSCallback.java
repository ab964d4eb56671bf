// Stand-in for Weex's JSCallback, part of the uni-app runtime that hosts the plugin.
package com.taobao.weex.bridge;

/** Hands a value back to the JS function that the host passed in. */
public interface JSCallback {
    void invoke(Object data);
}
