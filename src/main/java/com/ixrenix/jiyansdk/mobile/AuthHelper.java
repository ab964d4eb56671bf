/*
 * Runs China Mobile's token request for both SDK login steps. preLogin and getAccessCode both go
 * through request, which asks AuthnHelper for a token with the app id and key kept by the jiyan
 * AuthHelper init, so that init has to come first. oneClickLogin chains the two through
 * LoginAuthActivity: a pre-login before the page opens, then a token request when its login button
 * is pressed.
 */
package com.ixrenix.jiyansdk.mobile;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.ixrenix.jiyansdk.GlobalAuthInfo;
import com.ixrenix.jiyansdk.ui.LoginAuthActivity;
import com.ixrenix.jiyansdk.utils.ApplicationContext;
import com.ixrenix.jiyansdk.utils.CompletionCallback;
import com.ixrenix.jiyansdk.utils.JiYanException;
import com.ixrenix.jiyansdk.utils.MainThread;

/**
 * China Mobile (CMCC) login through its AuthnHelper.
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
     * Answers the masked number on a pre-login, else the token.
     */
    private static void request(final CompletionCallback callback, final boolean preLogin) {
        new AuthnHelper(ApplicationContext.context).requestToken(com.ixrenix.jiyansdk.jiyan.AuthHelper.appId,
                com.ixrenix.jiyansdk.jiyan.AuthHelper.appKey, result -> {
            // Any resultCode other than AuthnHelper.SUCCESS becomes a CARRIER_FAILED error
            // carrying the carrier's desc and the whole result text, and nothing is stored.
            if (!AuthnHelper.SUCCESS.equals(result.optString("resultCode"))) {
                JiYanException e = new JiYanException(JiYanException.CARRIER_FAILED, result.optString("desc"), result.toString());
                MainThread.postIfNeed(() -> callback.handler(null, e));
                return;
            }
            String token = result.optString("token");
            String securityPhone = result.optString("securityPhone");
            // Only a pre-login overwrites GlobalAuthInfo, keeping the token as the auth code
            // beside the masked number the page shows.
            if (preLogin) {
                GlobalAuthInfo.setPreLoginInfo(securityPhone, token, result.optLong("expires"));
            }
            MainThread.postIfNeed(() -> callback.handler(preLogin ? securityPhone : token, null));
        });
    }
}
