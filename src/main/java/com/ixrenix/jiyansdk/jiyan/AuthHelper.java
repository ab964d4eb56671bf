package com.ixrenix.jiyansdk.jiyan;

import com.ixrenix.jiyansdk.GlobalAuthInfo;
import com.ixrenix.jiyansdk.utils.CompletionCallback;
import com.ixrenix.jiyansdk.utils.JiYanException;
import com.ixrenix.jiyansdk.utils.NetworkInfo;
import com.ixrenix.jiyansdk.utils.OperatorType;

/**
 * The SDK's own init: keeps the app info that the carrier calls send and the operator at init.
 */
public class AuthHelper {
    public static String appId;
    public static String appKey;
    public static String appSecret;

    public static void initJiYanSDK(String appId, String appKey, String appSecret, CompletionCallback callback) {
        AuthHelper.appId = appId;
        AuthHelper.appKey = appKey;
        AuthHelper.appSecret = appSecret;
        initJiYanSDK(callback);
    }

    /**
     * Init with the app info given before.
     */
    public static void initJiYanSDK(CompletionCallback callback) {
        try {
            GlobalAuthInfo.initOpType = OperatorType.getString(NetworkInfo.getOperatorType());
        } catch (Exception e) {
            callback.handler(null, new JiYanException("30002"));
            return;
        }
        callback.handler(null, null);
    }
}
