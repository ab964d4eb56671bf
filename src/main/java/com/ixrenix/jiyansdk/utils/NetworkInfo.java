/*
 * Classifies device state for login checks: the active connected network as Wi-Fi, mobile or
 * UNKNOW, and the SIM operator as one of the carrier types, NOSIM or UNKNOW. Both methods read
 * system services through ApplicationContext.context, which must be set before either is called.
 */
package com.ixrenix.jiyansdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

/**
 * The device's active network and SIM operator, read through ApplicationContext.context.
 */
public class NetworkInfo {

    public static ActiveNetworkType getActiveNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) ApplicationContext.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one that is not connected, counts as UNKNOW, the same as any type
        // other than Wi-Fi or mobile, such as ethernet.
        if (info == null || !info.isConnected()) {
            return ActiveNetworkType.UNKNOW;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return ActiveNetworkType.WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return ActiveNetworkType.MOBILE;
            default:
                return ActiveNetworkType.UNKNOW;
        }
    }

    public static OperatorType getOperatorType() {
        TelephonyManager tm = (TelephonyManager) ApplicationContext.context.getSystemService(Context.TELEPHONY_SERVICE);
        // An absent SIM is checked before the operator string, so no SIM gives NOSIM rather than
        // UNKNOW.
        if (tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
            return OperatorType.NOSIM;
        }
        // MCC + MNC of the SIM's operator.
        switch (String.valueOf(tm.getSimOperator())) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return OperatorType.CMCC;
            case "46001":
            case "46006":
            case "46009":
                return OperatorType.CUCC;
            case "46003":
            case "46005":
            case "46011":
                return OperatorType.CTCC;
            // A null operator becomes the string "null" through String.valueOf and lands here, as
            // does any unlisted code such as 46010.
            default:
                return OperatorType.UNKNOW;
        }
    }
}
