package com.ixrenix.jiyansdk.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK error with a code, a message for the user and a detail for the log.
 */
public class JiYanException extends Exception {

    /** The carrier SDK answered an error. */
    public static final String CARRIER_FAILED = "50001";
    /** The user left the authorization page. */
    public static final String USER_CANCELLED = "50002";
    /** The user chose another account on the authorization page. */
    public static final String SWITCHED_ACCOUNT = "50003";

    private static final Map<String, String> exceptionCodeMap = new HashMap<>();

    private final String code;
    private final String msg;
    private final String detail;

    public JiYanException(String code) {
        this(code, exceptionCodeMap.get(code), exceptionCodeMap.get(code));
    }

    public JiYanException(String code, String msg, String detail) {
        super(code + ": " + msg);
        this.code = code;
        this.msg = msg;
        this.detail = detail;
    }

    public static void iniExceptionCodeMap() {
        exceptionCodeMap.put("10001", "网络未连接");
        exceptionCodeMap.put("10003", "请关闭WIFI，使用移动数据网络");
        exceptionCodeMap.put("10004", "未检测到SIM卡或无法识别运营商");
        exceptionCodeMap.put("30002", "未知异常");
        exceptionCodeMap.put("90002", "当前运营商与初始化时不一致");
        exceptionCodeMap.put("90008", "该手机卡每天登录次数不能超过指定次数");
        exceptionCodeMap.put("90010", "指定网络切换超时");
        exceptionCodeMap.put(CARRIER_FAILED, "运营商认证失败");
        exceptionCodeMap.put(USER_CANCELLED, "用户取消登录");
        exceptionCodeMap.put(SWITCHED_ACCOUNT, "用户切换账号");
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getDetail() {
        return detail;
    }
}
