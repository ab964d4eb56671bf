package com.ixrenix.jiyansdk.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SystemUtil {

    /**
     * The SIM's subscriber id, or null when there is no context or Android refuses it.
     */
    public static String getIMSI(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Login counter key shared by all cards of one carrier.
     */
    public static String getLoginCountCheckWithCarrier(String operatorType) {
        return "carrier_" + operatorType;
    }
}
