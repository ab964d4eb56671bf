// Stand-in for Weex's JSCallback, part of the uni-app runtime that hosts the plugin.
package com.taobao.weex.bridge;

/** Hands a value back to the JS function that the host passed in. */
public interface JSCallback {
    /** Calls the function, which the host then releases. */
    void invoke(Object data);

    /** Calls the function and keeps it for later calls; the default suits one that is never released. */
    default void invokeAndKeepAlive(Object data) {
        invoke(data);
    }
}
