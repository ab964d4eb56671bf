// Stand-in for China Telecom's login SDK (a sign-in service no registry serves). No server is called:
// it reads the SIM's own number from the device and issues a random access code for it.
package cn.telecom.auth;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.security.SecureRandom;
import java.util.Locale;

public class TelecomAuth {

    public static class Result {
        /** 0 is success. */
        public int result;
        public String msg;
        public String number;
        public String accessCode;
        /** Expiry time in ms. */
        public long expiredTime;
    }

    public interface ResultListener {
        void onResult(Result result);
    }

    private final Context context;
    private final String appId;

    public TelecomAuth(Context context, String appId, String appSecret) {
        this.context = context;
        this.appId = appId;
    }

    public void requestPreCode(ResultListener listener) {
        Result r = new Result();
        String number = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        if (appId == null || appId.isEmpty() || number == null || number.length() < 7) {
            r.result = -1;
            r.msg = appId == null || appId.isEmpty() ? "appId invalid" : "get number failed";
        } else {
            r.msg = "success";
            r.number = number.substring(0, 3) + "****" + number.substring(number.length() - 4);
            r.accessCode = String.format(Locale.US, "%016x", new SecureRandom().nextLong());
            r.expiredTime = System.currentTimeMillis() + 300_000;
        }
        listener.onResult(r);
    }
}
