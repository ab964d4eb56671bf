// Stand-in for China Mobile's login SDK (a sign-in service no registry serves). No server is called:
// it reads the SIM's own number from the device and issues a random token for it.
package com.cmic.sso.sdk.auth;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class AuthnHelper {
    public static final String SUCCESS = "103000";

    public interface ResultListener {
        void onResult(JSONObject result);
    }

    private static boolean debugMode;
    private final Context context;

    public AuthnHelper(Context context) {
        this.context = context;
    }

    public static void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    /**
     * Answers resultCode SUCCESS with securityPhone, token and expires (ms), or another code with desc.
     */
    public void requestToken(String appId, String appKey, ResultListener listener) {
        JSONObject result = new JSONObject();
        String number = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        try {
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(number) || number.length() < 7) {
                result.put("resultCode", "200010").put("desc", TextUtils.isEmpty(appId) ? "缺少appId" : "无法获取本机号码");
            } else {
                result.put("resultCode", SUCCESS)
                        .put("securityPhone", number.substring(0, 3) + "****" + number.substring(number.length() - 4))
                        .put("token", UUID.randomUUID().toString())
                        .put("expires", System.currentTimeMillis() + 120_000);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (debugMode) {
            Log.d("AuthnHelper", result.toString());
        }
        listener.onResult(result);
    }
}
