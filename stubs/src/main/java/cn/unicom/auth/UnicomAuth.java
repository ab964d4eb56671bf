// Stand-in for China Unicom's login SDK (a sign-in service no registry serves). No server is called:
// it reads the SIM's own number from the device and issues a random access code for it.
package cn.unicom.auth;

import android.content.Context;
import android.net.Network;
import android.telephony.TelephonyManager;

import java.util.UUID;

public final class UnicomAuth {

    public interface Callback {
        /** code 0 is success; expires is in ms. */
        void onResult(int code, String msg, String mobile, String accessCode, long expires);
    }

    /**
     * The request goes over the given cellular network; without one it fails.
     */
    public static void login(Context context, String appId, String appSecret, Network network, Callback callback) {
        String number = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        if (appId == null || appId.isEmpty()) {
            callback.onResult(1, "appId为空", null, null, 0);
        } else if (network == null) {
            callback.onResult(2, "无蜂窝网络", null, null, 0);
        } else if (number == null || number.length() < 7) {
            callback.onResult(3, "取号失败", null, null, 0);
        } else {
            String masked = number.substring(0, 3) + "****" + number.substring(number.length() - 4);
            callback.onResult(0, "success", masked, UUID.randomUUID().toString().replace("-", ""),
                    System.currentTimeMillis() + 600_000);
        }
    }
}
