/*
 * Robolectric tests of UnipluginAuthHelper and its helpers on a shadowed device. They cover
 * operator and network classification, the per-day login counter kept in the "misi" preferences,
 * init state changes, and the CUCC wait for a cellular network. Each test starts from a CMCC SIM
 * on a connected mobile network, with ApplicationContext and the error messages set, and collects
 * only the errors that callbacks receive. Two tests use real threads and wall-clock waits: in one
 * the cellular request times out, and in the other the request is answered from another thread
 * before requestNetwork returns.
 */
package com.ixrenix.jiyansdk;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.ixrenix.jiyansdk.utils.ActiveNetworkType;
import com.ixrenix.jiyansdk.utils.ApplicationContext;
import com.ixrenix.jiyansdk.utils.CompletionCallback;
import com.ixrenix.jiyansdk.utils.DateUtil;
import com.ixrenix.jiyansdk.utils.JiYanException;
import com.ixrenix.jiyansdk.utils.NetworkInfo;
import com.ixrenix.jiyansdk.utils.OperatorType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnipluginAuthHelperTest {

    /**
     * One entry per callback call; a success adds null, so the size counts answers and a null
     * entry marks a success.
     */
    private final List<JiYanException> errors = new ArrayList<>();
    private final CompletionCallback record = new CompletionCallback() {
        @Override
        public <T> void handler(T data, JiYanException e) {
            errors.add(e);
        }
    };
    private Application app;

    @Before
    public void setUp() {
        // A CMCC SIM on a connected mobile network; tests that need another device call
        // Device.setUp again.
        app = Device.setUp("46000", "13800138000", "mobile");
        ApplicationContext.context = app;
        // Without this map, exceptions built from a code alone carry null messages.
        JiYanException.iniExceptionCodeMap();
    }

    @Test
    public void operatorComesFromSimAndOnlyConnectedWifiOrMobileCounts() {
        // Each row pairs an MCC+MNC, or null for no SIM, with the expected enum name; 46002 is a
        // second CMCC code, and 46010 is in no list.
        String[][] sims = {{"46002", "CMCC"}, {"46006", "CUCC"}, {"46011", "CTCC"}, {"46010", "UNKNOW"}, {null, "NOSIM"}};
        for (String[] sim : sims) {
            Device.setUp(sim[0], "13800138000", "mobile");
            assertEquals(sim[1], OperatorType.getString(NetworkInfo.getOperatorType()));
        }
        // The last setUp in the loop left a connected mobile network.
        assertEquals(ActiveNetworkType.MOBILE, NetworkInfo.getActiveNetworkType());
        // A mobile network that is not connected reads as UNKNOW.
        shadowOf(Device.connectivity()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, android.net.NetworkInfo.State.DISCONNECTED));
        assertEquals(ActiveNetworkType.UNKNOW, NetworkInfo.getActiveNetworkType());
        // A connected ethernet network falls to the default case.
        shadowOf(Device.connectivity()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_ETHERNET, 0, true, android.net.NetworkInfo.State.CONNECTED));
        assertEquals(ActiveNetworkType.UNKNOW, NetworkInfo.getActiveNetworkType());
    }

    @Test
    public void dailyCountStartsAgainOnANewDayAndFallsBackToCarrierKey() {
        // No subscriber id: cards of one carrier share the counter.
        app.getSharedPreferences("misi", Context.MODE_PRIVATE).edit().putString("carrier_CMCC", "2000-01-01#9").commit();
        // A record from another day is replaced: the stored count of 9 does not block, and the
        // record restarts as today#1.
        assertTrue(UnipluginAuthHelper.loginCountCheck(app, 1));
        assertEquals(DateUtil.getCurrentDateStr() + "#1", app.getSharedPreferences("misi", Context.MODE_PRIVATE).getString("carrier_CMCC", null));
        // Limit 1 is used up by the first call, so a second call on the same day is refused.
        assertFalse(UnipluginAuthHelper.loginCountCheck(app, 1));
        // With the phone-state permission withdrawn the subscriber id cannot be read, so the same
        // carrier key is used and the limit still holds.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        assertFalse(UnipluginAuthHelper.loginCountCheck(app, 1));
        // A null context with limit 0 is let through.
        assertTrue(UnipluginAuthHelper.loginCountCheck(null, 0));
    }

    @Test
    public void malformedStoredCountFailsLoginWith30002() {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460001");
        // The text after "#" is not a number, so the count cannot be parsed.
        app.getSharedPreferences("misi", Context.MODE_PRIVATE).edit().putString("460001", DateUtil.getCurrentDateStr() + "#x").commit();
        // The bad stored count ends the login with 30002.
        UnipluginAuthHelper.oneClickLogin(record);
        assertEquals("30002", errors.get(0).getCode());
    }

    @Test
    public void initGoesInitingThenFailedWithTheCause() {
        List<InitState> states = new ArrayList<>();
        // The listener receives each state change in order.
        InitStateObserver.setListener(states::add);
        // Wi-Fi makes the network check fail, so init goes from INITING straight to FAILED.
        Device.setUp("46000", "13800138000", "wifi");
        UnipluginAuthHelper.initJiYanSDK(app, record);
        assertEquals(List.of(InitState.INITING, InitState.FAILED), states);
        // FAILED holds the exception that ended init, and it is the same object the callback got.
        assertEquals("10003", InitState.FAILED.exp.getCode());
        assertSame(InitState.FAILED.exp, errors.get(0));
        // The listener is set statically; clearing it keeps later tests from adding to this list.
        InitStateObserver.setListener(null);
    }

    @Test
    public void unicomWithoutCellularNetworkTimesOutWith90010() {
        // With a CUCC SIM, preLogin first asks for a cellular network.
        Device.setUp("46001", "13800138000", "mobile");
        UnipluginAuthHelper.preLogin(record);
        // The copy is taken now so that the callback can still be fired after it has been
        // unregistered.
        List<ConnectivityManager.NetworkCallback> pending = new ArrayList<>(shadowOf(Device.connectivity()).getNetworkCallbacks());
        assertEquals(1, pending.size());
        // Nothing answers the request, so the loop ends only when the timeout error has been
        // posted and run on the main thread, with an 8 s bound.
        long end = System.currentTimeMillis() + 8000;
        while (errors.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertEquals("90010", errors.get(0).getCode());
        // The timed-out request has been unregistered.
        assertTrue(shadowOf(Device.connectivity()).getNetworkCallbacks().isEmpty());
        // A network that comes after the timeout is not reported.
        pending.get(0).onAvailable(ShadowNetwork.newInstance(1));
        shadowOf(Looper.getMainLooper()).idle();
        // A late network adds no second answer.
        assertEquals(1, errors.size());
    }

    /** The cellular network is already up: the connectivity thread answers before requestNetwork returns. */
    @Implements(ConnectivityManager.class)
    public static class ShadowCellularUp extends ShadowConnectivityManager {
        @Implementation
        @Override
        protected void requestNetwork(NetworkRequest request, ConnectivityManager.NetworkCallback callback) {
            // Registers the callback as the plain shadow does, so it can be listed and
            // unregistered.
            super.requestNetwork(request, callback);
            // onAvailable runs on another thread and is joined, so the network is reported before
            // requestNetwork returns; this is the ordering the test covers.
            Thread connectivityThread = new Thread(() -> callback.onAvailable(ShadowNetwork.newInstance(1)));
            connectivityThread.start();
            try {
                connectivityThread.join();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Swaps in the shadow that answers the network request at once.
     */
    @Test
    @Config(shadows = ShadowCellularUp.class)
    public void unicomNetworkAlreadyUpIsReportedWithoutTimeout() throws InterruptedException {
        Device.setUp("46001", "13800138000", "mobile");
        UnipluginAuthHelper.preLogin(record);
        // Waits long enough for a pending timeout to fire, if one had been left running.
        Thread.sleep(6000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, errors.size());
        // Exactly one answer, and it is a success: the early network was taken and no timeout
        // followed.
        assertNull(errors.get(0));
    }
}
