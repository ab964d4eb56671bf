/*
 * Routes one-click phone-number login requests to the handler for the device's mobile carrier.
 * Initialization stores the context and runs the shared SDK init, then preLogin. The result is
 * recorded in InitStateObserver as INITING, then FAILED or SUCCESSED, before the caller's callback
 * runs. preLogin, oneClickLogin and getAccessToken first check the network and SIM. They reject an
 * unknown network, Wi-Fi, or an unknown or missing operator, then dispatch to the mobile, unicom
 * or telecom AuthHelper. oneClickLogin also applies a daily per-SIM limit kept in
 * SharedPreferences. Locally detected errors reach the caller through completionHandler.
 */
package com.ixrenix.jiyansdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.ixrenix.jiyansdk.ui.CustomUIConfig;
import com.ixrenix.jiyansdk.utils.ActiveNetworkType;
import com.ixrenix.jiyansdk.utils.ApplicationContext;
import com.ixrenix.jiyansdk.utils.CompletionCallback;
import com.ixrenix.jiyansdk.utils.DateUtil;
import com.ixrenix.jiyansdk.utils.JiYanException;
import com.ixrenix.jiyansdk.utils.LogUtils;
import com.ixrenix.jiyansdk.utils.MainThread;
import com.ixrenix.jiyansdk.utils.NetworkInfo;
import com.ixrenix.jiyansdk.utils.OperatorType;
import com.ixrenix.jiyansdk.utils.Snoop;
import com.ixrenix.jiyansdk.utils.SystemUtil;

/**
 * SDK接口定义主类
 */

public class UnipluginAuthHelper {

    /**
     * Tag passed to LogUtils for every log line written here.
     */
    private static final String TAG = UnipluginAuthHelper.class.getCanonicalName();
    /**
     * Separator between date and count in stored login records.
     */
    public static final String SEPARATOR="#";

    /**
     * Switches the Snoop, LogUtils and carrier AuthnHelper debug flags together.
     */
    public static void setDebugMode(boolean isEnable){
        Snoop.isEnable = isEnable;
        LogUtils.isDeBug = isEnable;
        AuthnHelper.setDebugMode(isEnable);
    }

    /**
     * Passes the literal "DEFAULT_APP_INFO" as appId, appKey and appSecret.
     */
    public static void initJiYanSDK(final Context context, final CompletionCallback callback){
        initJiYanSDK("DEFAULT_APP_INFO","DEFAULT_APP_INFO","DEFAULT_APP_INFO",context,callback);
    }
    /**
     * 一键登录功能初始化
     */
    public static void initJiYanSDK(final String appId, final String appKey, final String appSecret, final Context context, final CompletionCallback callback) {
        // The context goes into a static field before init because oneClickLogin later reads
        // ApplicationContext.context for the login count check.
        ApplicationContext.context = context;
        JiYanException.iniExceptionCodeMap();
        initJiYanSDK(appId,appKey,appSecret,callback);
    }
    /**
     * Unlike the context overload, this does not set ApplicationContext.context. If no context was
     * set earlier, loginCountCheck receives null and allows every login.
     */
    public static void initJiYanSDK(final CompletionCallback callback) {
        // INITING is set before the asynchronous init so observers can see that init is in
        // progress.
        InitStateObserver.setState(InitState.INITING);
        com.ixrenix.jiyansdk.jiyan.AuthHelper.initJiYanSDK(new CompletionCallback() {
            @Override
            public <T> void handler(T data, JiYanException e) {
                if(e != null){
                    // The cause is stored on the shared FAILED constant before the state changes,
                    // so observers reacting to FAILED can read it. Each later failure overwrites
                    // it.
                    InitState.FAILED.exp = e;
                    InitStateObserver.setState(InitState.FAILED);
                    // If SDK init fails, preLogin is not attempted.
                    callback.handler(null,e);
                }else{
                    // SDK init alone is not success: preLogin must also succeed before the state
                    // becomes SUCCESSED.
                    preLogin(new CompletionCallback() {
                        @Override
                        public <T> void handler(T data, JiYanException exp) {
                            if(exp != null){
                                InitState.FAILED.exp = exp;
                                InitStateObserver.setState(InitState.FAILED);
                            }else{
                                InitStateObserver.setState(InitState.SUCCESSED);
                            }
                            // The callback always gets null data, and exp is null on success.
                            callback.handler(null,exp);
                        }
                    });
                }
            }
        });

    }


    /**
     * Same flow as the callback-only overload, but the app credentials are passed to the shared
     * SDK init.
     */
    public static void initJiYanSDK(final String appId, final String appKey, final String appSecret, final CompletionCallback callback) {
        InitStateObserver.setState(InitState.INITING);
        com.ixrenix.jiyansdk.jiyan.AuthHelper.initJiYanSDK(appId,appKey,appSecret,new CompletionCallback() {
            @Override
            public <T> void handler(T data, JiYanException e) {
                if(e != null){
                    InitState.FAILED.exp = e;
                    InitStateObserver.setState(InitState.FAILED);
                    callback.handler(null,e);
                }else{
                    preLogin(new CompletionCallback() {
                        @Override
                        public <T> void handler(T data, JiYanException exp) {
                            if(exp != null){
                                InitState.FAILED.exp = exp;
                                InitStateObserver.setState(InitState.FAILED);
                            }else{
                                InitStateObserver.setState(InitState.SUCCESSED);
                            }
                            callback.handler(null,exp);
                        }
                    });
                }
            }
        });

    }

    /**
     * 预登录
     */
    public static void preLogin(final CompletionCallback callback) {
        // Checks run from cheapest to most specific. The first failing check reports its code and
        // returns before any carrier call.
        try {
            ActiveNetworkType activeNetworkType = NetworkInfo.getActiveNetworkType();
            if(activeNetworkType == ActiveNetworkType.UNKNOW){
                JiYanException e = new JiYanException("10001");
                Snoop.i("即验PreLogin检查",e);
                completionHandler(null,e, callback);
                return;
            }
            // Wi-Fi is refused with 10003, so only a non-Wi-Fi active connection reaches the
            // operator check.
            if(activeNetworkType == ActiveNetworkType.WIFI){
                JiYanException e = new JiYanException("10003");
                Snoop.i("即验PreLogin检查",e);
                completionHandler(null,e, callback);
                return;
            }
            OperatorType operatorType = NetworkInfo.getOperatorType();
            // An unknown operator and a missing SIM both map to 10004.
            if(operatorType == OperatorType.UNKNOW || operatorType == OperatorType.NOSIM){
                JiYanException e = new JiYanException("10004");
                Snoop.i("即验PreLogin检查",e);
                completionHandler(null,e, callback);
                return ;
            }
            switch (operatorType){
                case CMCC:
                    com.ixrenix.jiyansdk.mobile.AuthHelper.preLogin(callback);
                    break;
                case CUCC:
                    com.ixrenix.jiyansdk.unicom.AuthHelper.preLogin(callback);
                    break;
                case CTCC:
                    com.ixrenix.jiyansdk.telecom.AuthHelper.preLogin(callback);
                    break;
                default:
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
            completionHandler(null,new JiYanException("30002"),callback);
        }
    }

    /**
     * 一键登录
     */
    public static void oneClickLogin(final CompletionCallback callback) {
        try {
            ActiveNetworkType activeNetworkType = NetworkInfo.getActiveNetworkType();
            if(activeNetworkType == ActiveNetworkType.UNKNOW){
                JiYanException e = new JiYanException("10001");
                Snoop.i("即验OneClickLogin检查",e);
                completionHandler(null,e, callback);
                return;
            }
            if(activeNetworkType == ActiveNetworkType.WIFI){
                JiYanException e = new JiYanException("10003");
                Snoop.i("即验OneClickLogin检查",e);
                completionHandler(null,e, callback);
                return;
            }
            OperatorType operatorType = NetworkInfo.getOperatorType();
            if(operatorType == OperatorType.UNKNOW || operatorType == OperatorType.NOSIM){
                JiYanException e = new JiYanException("10004");
                Snoop.i("即验OneClickLogin检查",e);
                completionHandler(null,e, callback);
                return;
            }
            // The operator saved at init must match the current SIM. For example, if the stored
            // type differs from the current one after a SIM swap, this returns 90002. An empty
            // stored type skips the check.
            String opType = OperatorType.getString(operatorType);
            if(!TextUtils.isEmpty(GlobalAuthInfo.getInitOpType())
                    && !GlobalAuthInfo.getInitOpType().equals(opType)){
                JiYanException e  = new JiYanException("90002");
                Snoop.i("即验OneClickLogin检查",e);
                completionHandler(null,e, callback);
                return;
            }

            // loginCountCheck saves the incremented count when it passes. That count is used up
            // even if the carrier login that follows fails.
            if(!loginCountCheck(ApplicationContext.context,CustomUIConfig.loginCountLimit)){
                LogUtils.log(TAG,CustomUIConfig.loginCountLimit+"",Log.INFO);
                // The exception carries 90008 together with an explicit message.
                completionHandler(null,new JiYanException("90008","该手机卡每天登录次数不能超过指定次数",""), callback);
                LogUtils.log(TAG,"该手机卡每天登录次数不能超过"+CustomUIConfig.loginCountLimit+"次",Log.INFO);
                return;
            }

            switch (operatorType){
                case CMCC:
                    com.ixrenix.jiyansdk.mobile.AuthHelper.oneClickLogin(callback);
                    break;
                case CUCC:
                    com.ixrenix.jiyansdk.unicom.AuthHelper.oneClickLogin(callback);
                    break;
                case CTCC:
                    com.ixrenix.jiyansdk.telecom.AuthHelper.oneClickLogin(callback);
                    break;
                default:
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
            completionHandler(null,new JiYanException("30002"),callback);
        }
    }

    /**
     * Runs the same checks as oneClickLogin except the daily login limit, then asks the carrier
     * helper for an access code.
     */
    public static void getAccessToken(final CompletionCallback callback) {
        try {
            ActiveNetworkType activeNetworkType = NetworkInfo.getActiveNetworkType();
            if(activeNetworkType == ActiveNetworkType.UNKNOW){
                JiYanException e = new JiYanException("10001");
                Snoop.i("即验GetAccessToken检查",e);
                completionHandler(null,e, callback);
                return;
            }
            if(activeNetworkType == ActiveNetworkType.WIFI){
                JiYanException e = new JiYanException("10003");
                Snoop.i("即验GetAccessToken检查",e);
                completionHandler(null,e, callback);
                return;
            }
            OperatorType operatorType = NetworkInfo.getOperatorType();
            if(operatorType == OperatorType.UNKNOW || operatorType == OperatorType.NOSIM){
                JiYanException e = new JiYanException("10004");
                Snoop.i("即验GetAccessToken检查",e);
                completionHandler(null,e, callback);
                return;
            }
            String opType = OperatorType.getString(operatorType);
            if(!TextUtils.isEmpty(GlobalAuthInfo.getInitOpType())
                    && !GlobalAuthInfo.getInitOpType().equals(opType)){
                JiYanException e = new JiYanException("90002");
                Snoop.i("即验GetAccessToken检查",e);
                completionHandler(null,e, callback);
                return;
            }
            switch (operatorType){
                case CMCC:
                    com.ixrenix.jiyansdk.mobile.AuthHelper.getAccessCode(callback);
                    break;
                case CUCC:
                    com.ixrenix.jiyansdk.unicom.AuthHelper.getAccessCode(callback);
                    break;
                case CTCC:
                    com.ixrenix.jiyansdk.telecom.AuthHelper.getAccessCode(callback);
                    break;
                default:
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
            completionHandler(null,new JiYanException("30002"),callback);
        }
    }
    /**
     * Delivers the result through MainThread.postIfNeed. Successful paths hand the callback
     * straight to the carrier helpers, so their threading is decided there.
     */
    static <T> void completionHandler(final T t,final JiYanException e,final CompletionCallback callback) {
        MainThread.postIfNeed(new MainThread.MainThreadCallback() {
            @Override
            public void handler() {
                callback.handler(t,e);
            }
        });
    }
    /**
     * 登录接口拦截配置(用户自定义)
     *
     * @return true满足条件，false不满足条件
     */
    public static boolean loginCountCheck(Context context, int count) {
        // Counts are keyed by IMSI. Without one, the key comes from
        // SystemUtil.getLoginCountCheckWithCarrier for the current operator, so such SIMs on one
        // carrier share a single count.
        String misi = SystemUtil.getIMSI(context);
        if (misi == null || "".equals(misi)) {
            LogUtils.log(TAG, "无法获取MISI信息.", Log.INFO);
            misi = SystemUtil.getLoginCountCheckWithCarrier(OperatorType.getString(NetworkInfo.getOperatorType()));
        }
        SharedPreferences misiPreferences;
        SharedPreferences.Editor editor;
        String curDate = DateUtil.getCurrentDateStr();

        // With no context there is nowhere to store counts, so the login is allowed.
        if (context == null) {
            return true;
        }
        String value;
        try {
            //获取时间记录信息
            misiPreferences = context.getSharedPreferences("misi", Context.MODE_PRIVATE);
            value = misiPreferences.getString(misi, null);
        } catch (Exception e) {
            // If the preferences cannot be read, the login is allowed rather than blocked.
            return true;
        }
        String[] data;
        if (value == null) {
            // A key with no record is treated as today with zero logins.
            value = curDate + SEPARATOR + 0;
        }
        LogUtils.log(TAG, "当前登录限制标识:" + misi, Log.INFO);
        LogUtils.log(TAG, "该卡已经登录次数:" + value, Log.INFO);
        data = value.split(SEPARATOR);
        // Dates are compared as DateUtil strings. For example, with a limit of 3 and the record
        // "today#2", mCount becomes 3, which is not above 3, so "today#3" is saved and true is
        // returned. The next call gets 4 and returns false without writing.
        if (curDate.equals(data[0])) {
            int mCount = Integer.parseInt(data[1]) + 1;
            if (mCount > count) {
                return false;
            } else {
                //记录并保存登录信息
                editor = misiPreferences.edit();
                editor.putString(misi, curDate + SEPARATOR + mCount);
                // apply() updates the in-memory value at once and writes to disk asynchronously.
                editor.apply();
            }
        } else {
            //新的日期，记录状态重置
            editor = misiPreferences.edit();
            // On a new day the count restarts at 1, which counts this login.
            editor.putString(misi, curDate + SEPARATOR + 1);
            editor.apply();
        }

        return true;
    }
}
