package com.ixrenix.jiyansdk;

/**
 * What the last init and carrier pre-login found.
 */
public class GlobalAuthInfo {
    /** OperatorType string of the SIM at init. */
    public static String initOpType;
    /** Masked number, code and expiry time (ms) from the last pre-login. */
    public static String securityPhone;
    public static String authCode;
    public static Long expiresTime;

    public static void setPreLoginInfo(String securityPhone, String authCode, Long expiresTime) {
        GlobalAuthInfo.securityPhone = securityPhone;
        GlobalAuthInfo.authCode = authCode;
        GlobalAuthInfo.expiresTime = expiresTime;
    }

    public static String getInitOpType() {
        return initOpType;
    }

    public static String getSecurityPhone() {
        return securityPhone;
    }

    public static String getAuthCode() {
        return authCode;
    }

    public static Long getExpiresTime() {
        return expiresTime;
    }
}
