/*
 * Runs CUCC login as two carrier requests that share one private path. Each request first gets a
 * cellular network from CellularTransport, then calls UnicomAuth.login on that network with the
 * app id and secret held by the jiyan AuthHelper. A pre-login stores the masked number, access
 * code and expiry in GlobalAuthInfo and answers the number. The access-code request answers the
 * code alone. One-click login opens LoginAuthActivity with these two requests as its steps, and
 * every answer reaches the callback on the main thread.
 */
package com.ixrenix.jiyansdk.unicom;

import cn.unicom.auth.UnicomAuth;
import com.ixrenix.jiyansdk.GlobalAuthInfo;
import com.ixrenix.jiyansdk.ui.LoginAuthActivity;
import com.ixrenix.jiyansdk.unicom.utils.CellularTransport;
import com.ixrenix.jiyansdk.utils.ApplicationContext;
import com.ixrenix.jiyansdk.utils.CompletionCallback;
import com.ixrenix.jiyansdk.utils.JiYanException;
import com.ixrenix.jiyansdk.utils.MainThread;

/**
 * China Unicom (CUCC) login through UnicomAuth, over the cellular network that CellularTransport gets.
 */
public class AuthHelper {

    public static void preLogin(final CompletionCallback callback) {
        request(callback, true);
    }

    public static void oneClickLogin(final CompletionCallback callback) {
        LoginAuthActivity.open(AuthHelper::preLogin, AuthHelper::getAccessCode, callback);
    }

    public static void getAccessCode(final CompletionCallback callback) {
        request(callback, false);
    }

    /**
     * Answers the masked number on a pre-login, else the access code.
     */
    private static void request(final CompletionCallback callback, final boolean preLogin) {
        // A transport error ends the request here, before the carrier SDK is called.
        CellularTransport.transport((network, exception) -> {
            if (exception != null) {
                MainThread.postIfNeed(() -> callback.handler(null, exception));
                return;
            }
            UnicomAuth.login(ApplicationContext.context, com.ixrenix.jiyansdk.jiyan.AuthHelper.appId,
                    com.ixrenix.jiyansdk.jiyan.AuthHelper.appSecret, network, (code, msg, mobile, accessCode, expires) -> {
                // Any nonzero code is a carrier failure: code 1 with msg m gives user message m
                // and detail "unicom 1: m".
                if (code != 0) {
                    JiYanException e = new JiYanException(JiYanException.CARRIER_FAILED, msg, "unicom " + code + ": " + msg);
                    MainThread.postIfNeed(() -> callback.handler(null, e));
                    return;
                }
                if (preLogin) {
                    GlobalAuthInfo.setPreLoginInfo(mobile, accessCode, expires);
                }
                // The one flag picks both the stored state and the answer.
                MainThread.postIfNeed(() -> callback.handler(preLogin ? mobile : accessCode, null));
            });
        });
    }
}
