/*
 * Runs China Telecom's pre-code request for both SDK login steps. preLogin and getAccessCode both
 * go through request, which builds a TelecomAuth from the app id and secret kept by the jiyan
 * AuthHelper init. oneClickLogin hands them to LoginAuthActivity as the call made before the page
 * opens and the call its login button makes.
 */
package com.ixrenix.jiyansdk.telecom;

import cn.telecom.auth.TelecomAuth;
import com.ixrenix.jiyansdk.GlobalAuthInfo;
import com.ixrenix.jiyansdk.ui.LoginAuthActivity;
import com.ixrenix.jiyansdk.utils.ApplicationContext;
import com.ixrenix.jiyansdk.utils.CompletionCallback;
import com.ixrenix.jiyansdk.utils.JiYanException;
import com.ixrenix.jiyansdk.utils.MainThread;

/**
 * China Telecom (CTCC) login through TelecomAuth.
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
        new TelecomAuth(ApplicationContext.context, com.ixrenix.jiyansdk.jiyan.AuthHelper.appId,
                com.ixrenix.jiyansdk.jiyan.AuthHelper.appSecret).requestPreCode(r -> {
            // A non-zero result is a failure; its code and message go into the CARRIER_FAILED
            // error's detail text, and nothing is stored.
            if (r.result != 0) {
                JiYanException e = new JiYanException(JiYanException.CARRIER_FAILED, r.msg, "telecom " + r.result + ": " + r.msg);
                MainThread.postIfNeed(() -> callback.handler(null, e));
                return;
            }
            if (preLogin) {
                GlobalAuthInfo.setPreLoginInfo(r.number, r.accessCode, r.expiredTime);
            }
            // A pre-login answers the masked number after saving number, access code and expiry; a
            // token request answers the access code alone.
            MainThread.postIfNeed(() -> callback.handler(preLogin ? r.number : r.accessCode, null));
        });
    }
}
