/*
 * Requests a cellular network with internet capability from ConnectivityManager and passes it to
 * an Available callback, or passes a JiYanException with code 90010 if none arrives within five
 * seconds. transport resets the static flags, registers a NetworkCallback and then starts a Timer.
 * onAvailable and the timer task both run under lockTag, so for one call at most one of them
 * reports to the caller and the callback is unregistered once. All state is static, so a second
 * transport call before the first settles overwrites the flags and timer the first relies on.
 */
package com.ixrenix.jiyansdk.unicom.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

import com.ixrenix.jiyansdk.utils.ApplicationContext;
import com.ixrenix.jiyansdk.utils.JiYanException;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 请求蜂窝网络，可用时回调该网络；5秒内未获得则回调超时异常
 */
public class CellularTransport {
    /**
     * Pending timeout task; set to null by whichever side runs first, which tells the timer task
     * the network already arrived.
     */
    private static Timer timer;
    /**
     * Set false by the timer task so that a network arriving after the timeout is released without
     * being reported.
     */
    private static volatile Boolean isAvailable = true;
    /**
     * Keeps the callback from being unregistered twice when both onAvailable and the timer task
     * reach it.
     */
    private static volatile Boolean isUnregister = false;
    private static final Object lockTag = new Object();

    public interface Available {
        void go(Network result, JiYanException exception);
    }

    /**
     * av gets (network, null) on success, (null, exception) on timeout, or (null, null) below
     * Lollipop.
     */
    public static void transport(Available av) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Reset on each call because the previous call leaves isAvailable false after a
            // timeout or isUnregister true after success.
            isAvailable = true;
            isUnregister = false;
            ConnectivityManager connectivityManager = (ConnectivityManager) ApplicationContext.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // 构建NetworkRequest 对象
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
            NetworkRequest request = builder.build();

            // 注册网络状态回调，当请求可用网络时，onAvailable()会被触发
            ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    synchronized (lockTag) {
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        // The timer already reported the timeout, so this late network is only
                        // released, not passed on.
                        if (!isAvailable) {
                            if (!isUnregister) {
                                connectivityManager.unregisterNetworkCallback(this);
                                isUnregister = true;
                            }
                            return;
                        }
                        // av runs while lockTag is held, so a pending timer task waits until it
                        // returns and then finds timer null.
                        av.go(network, null);
                        if (!isUnregister) {
                            connectivityManager.unregisterNetworkCallback(this);
                            isUnregister = true;
                        }
                    }
                }
            };
            connectivityManager.requestNetwork(request, callback);
            // 超时后注销回调并回调异常
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    synchronized (lockTag) {
                        if (timer == null) {
                            return;
                        }
                        isAvailable = false;
                        timer.cancel();
                        timer = null;
                        if (!isUnregister) {
                            connectivityManager.unregisterNetworkCallback(callback);
                            isUnregister = true;
                        } else {
                            // onAvailable reported the network before this timer was set.
                            return;
                        }
                    }
                    // Invoked outside the lock, unlike the success path.
                    av.go(null, new JiYanException("90010", "指定网络切换超时", "指定网络切换超时"));
                }
            }, 5 * 1000);
        } else {
            av.go(null, null);
        }
    }
}
