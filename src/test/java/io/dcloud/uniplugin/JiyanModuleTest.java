/*
 * Robolectric tests of JiyanModule as JS sees it, through the Weex module, the Device helper and
 * HostExample's reflective call. Callback answers are collected in js and read back as JSON
 * strings with data and e fields. returned() gives what a JS call gets from a method that answers
 * directly. setUp rebuilds a CMCC mobile device and clears the UI config, its callbacks and the
 * init listener, which are set statically and would otherwise carry over between tests. Most tests
 * call init first, because its pre-login stores what the getters, login and getAccessToken then
 * read.
 */
package io.dcloud.uniplugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixrenix.jiyansdk.Device;
import com.ixrenix.jiyansdk.GlobalAuthInfo;
import com.ixrenix.jiyansdk.InitStateObserver;
import com.ixrenix.jiyansdk.ui.CustomUIConfig;
import com.ixrenix.jiyansdk.ui.LoginAuthActivity;
import com.ixrenix.jiyansdk.utils.LogUtils;
import com.ixrenix.jiyansdk.utils.Snoop;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.welledor.xygj.wxapi.WXEntryActivity;
import com.welledor.xygj.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JiyanModuleTest {

    /**
     * Every value that a JS callback received, in order; most are JSON strings, but the clause
     * check callback adds booleans.
     */
    private final List<Object> js = new ArrayList<>();
    private final JSCallback callback = js::add;
    private JiyanModule module;
    private Application app;

    @Before
    public void setUp() {
        app = Device.setUp("46000", "13800138000", "mobile");
        module = new JiyanModule();
        module.mWXSDKInstance = new WXSDKInstance(app);
        // Static UI settings and callbacks would otherwise leak from an earlier test.
        CustomUIConfig.reset();
        CustomUIConfig.clauseCheckCallback = null;
        CustomUIConfig.clauseCheckTipCallback = null;
        InitStateObserver.setListener(null);
    }

    /**
     * settle hands the cellular network to any waiting request and runs the main thread, so init
     * has answered when this returns.
     */
    private void init() {
        module.initJiYanSDK(callback);
        Device.settle();
    }

    /**
     * Parses the last answer; this fails if that entry is not a JSON string.
     */
    private JSONObject last() {
        return JSON.parseObject((String) js.get(js.size() - 1));
    }

    private Object lastData() {
        // The data field holds JSON text and is parsed a second time.
        return JSON.parse(last().getString("data"));
    }

    private String lastErrorCode() {
        // The e field also holds JSON text; on success it is empty.
        return JSON.parseObject(last().getString("e")).getString("code");
    }

    /** What a JS call of the method gets back. */
    private JSONObject returned(String method, Object... args) throws ReflectiveOperationException {
        // Null for methods that run on the UI thread, because the host drops their return value.
        return (JSONObject) HostExample.call(module, method, args);
    }

    private void configUi(String json) {
        module.configUi(JSON.parseObject(json));
    }

    /**
     * Returns the authorization page that login opened, or null if no page started.
     */
    private LoginAuthActivity login() {
        module.login(callback);
        Device.settle();
        return Device.page();
    }

    @Test
    public void setDebugModeSwitchesSdkAndCarrierLogging() {
        // Debug mode turns on both the SDK log and Snoop.
        module.setDebugMode(JSON.parseObject("{\"debugMode\":true}"));
        assertTrue(LogUtils.isDeBug && Snoop.isEnable);
        init();
        // Once debug is on, the carrier SDK logs under AuthnHelper.
        assertFalse(ShadowLog.getLogsForTag("AuthnHelper").isEmpty());
        // An object without debugMode turns both off.
        module.setDebugMode(new JSONObject());
        assertFalse(LogUtils.isDeBug || Snoop.isEnable);
    }

    @Test
    public void initAnswersSuccessAfterPreLogin() {
        init();
        assertEquals("success", ((JSONObject) lastData()).getString("code"));
        assertEquals("", last().getString("e"));
        // Masking keeps the first three and last four digits: 13800138000 gives 138****8000.
        assertEquals("138****8000", GlobalAuthInfo.getSecurityPhone());
    }

    @Test
    public void initStateIsReportedAsZeroOneTwo() throws ReflectiveOperationException {
        // CUCC, so init waits for the cellular network until settle.
        Device.setUp("46001", "13800138000", "mobile");
        module.setInitStateListener(callback);
        module.initJiYanSDK(js::add);
        // Before settle the state is 0, and the listener has already been told 0.
        assertEquals(0, returned("getInitState").getIntValue("state"));
        assertEquals(0, ((JSONObject) lastData()).getIntValue("code"));
        Device.settle();
        // Once the network is handed over, init succeeds and the state is 1.
        assertEquals(1, returned("getInitState").getIntValue("state"));
        // With no network, init fails and the state is 2.
        Device.setUp("46001", "13800138000", "none");
        init();
        assertEquals(2, returned("getInitState").getIntValue("state"));
    }

    @Test
    public void preLoginAnswersMaskedNumberForEachCarrier() {
        init();
        for (String operator : new String[]{"46000", "46001", "46003"}) {
            // The number is 1370000 plus the code's last four digits: 46001 gives 13700006001,
            // which masks to 137****6001.
            Device.setUp(operator, "1370000" + operator.substring(1), "mobile");
            module.preLogin(callback);
            // Only China Unicom asks for the cellular network first.
            assertEquals(operator.equals("46001"), !shadowOf(Device.connectivity()).getNetworkCallbacks().isEmpty());
            Device.settle();
            // The expected mask swaps 6000 for the code's tail, e.g. 137****6003 for 46003.
            assertEquals("137****6000".replace("6000", operator.substring(1)), lastData());
            assertEquals(lastData(), GlobalAuthInfo.getSecurityPhone());
        }
    }

    @Test
    public void gettersGiveLastPreLoginAndSim() throws ReflectiveOperationException {
        // CTCC SIM; the getters read what init's pre-login stored.
        Device.setUp("46003", "13300001111", "mobile");
        init();
        assertEquals("133****1111", returned("getSecurityPhone").getString("SecurityPhone"));
        assertEquals("CTCC", returned("getOperatorType").getString("OperatorType"));
        // The expiry is an absolute time in milliseconds, later than now.
        assertTrue(returned("getExpiresTime").getLong("ExpiresTime") > System.currentTimeMillis());
        assertEquals(GlobalAuthInfo.authCode, returned("getAuthCode").getString("authCode"));
        assertFalse(GlobalAuthInfo.authCode.isEmpty());
    }

    @Test
    public void loginHandsTokenWhenLoginPressed() {
        // A limit of 1 still lets this single login through after init.
        configUi("{\"loginCountLimit\":1}");
        init();
        LoginAuthActivity page = login();
        assertEquals("138****8000", ((TextView) page.findViewById(LoginAuthActivity.NUMBER_ID)).getText().toString());
        // Pressing login fetches the token; settle runs the cellular step and the callback.
        page.findViewById(LoginAuthActivity.LOGIN_ID).performClick();
        Device.settle();
        assertTrue(((String) lastData()).length() > 8);
        // By default the page closes once the token has been answered.
        assertTrue(page.isFinishing());
    }

    @Test
    public void loginPageBackAndSwitchAccountEndWithErrors() {
        configUi("{\"loginCountLimit\":5}");
        init();
        LoginAuthActivity page = login();
        // Back answers 50002 and closes the page.
        page.onBackPressed();
        assertEquals("50002", lastErrorCode());
        assertTrue(page.isFinishing());
        // Limit 5 allows this second page, and switching account there answers 50003.
        login().findViewById(LoginAuthActivity.SWITCH_ID).performClick();
        assertEquals("50003", lastErrorCode());
    }

    @Test
    public void disabledBackKeyAndManualCloseKeepThePageOpen() {
        // disableSystemBackKey makes Back give no answer, and manualCloseVC leaves the page open
        // after a successful login.
        configUi("{\"loginCountLimit\":1,\"disableSystemBackKey\":true,\"manualCloseVC\":true}");
        init();
        LoginAuthActivity page = login();
        int answers = js.size();
        page.onBackPressed();
        assertEquals(answers, js.size());
        page.findViewById(LoginAuthActivity.LOGIN_ID).performClick();
        assertEquals("", last().getString("e"));
        assertFalse(page.isFinishing());
    }

    @Test
    public void getAccessTokenAnswersTokenWithoutPage() {
        // getAccessToken asks the carrier directly and opens no page.
        Device.setUp("46001", "13800138000", "mobile");
        init();
        JiyanModule.getAccessToken(callback);
        Device.settle();
        assertTrue(((String) lastData()).length() > 8);
        assertNull(Device.page());
    }

    @Test
    public void loginCountCheckCountsPerSimPerDay() throws ReflectiveOperationException {
        // Counts are kept per subscriber id: with limit 2 the third call is refused, and a new id
        // starts again at one.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460001");
        assertEquals("true", returned("loginCountCheck", 2).getString("result"));
        assertEquals("true", returned("loginCountCheck", 2).getString("result"));
        assertEquals("false", returned("loginCountCheck", 2).getString("result"));
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460002");
        assertEquals("true", returned("loginCountCheck", 2).getString("result"));
    }

    @Test
    public void configUiShowsOnPageAndResetRestoresDefaults() {
        configUi("{\"loginCountLimit\":1,\"loginBtnText\":\"Go\",\"loginBtnTextColor\":\"#FF0000\",\"numberSize\":20,"
                + "\"switchAccHidden\":true,\"clauseCheckState\":false,\"isLandspace\":true,"
                + "\"clauseString\":\"同意\",\"clauseArray\":{\"《条款》\":\"https://localhost/terms\"}}");
        init();
        LoginAuthActivity page = login();
        Button button = page.findViewById(LoginAuthActivity.LOGIN_ID);
        assertEquals("Go", button.getText().toString());
        // The colour string #FF0000 is read as Color.RED.
        assertEquals(Color.RED, button.getCurrentTextColor());
        assertEquals(20f, ((TextView) page.findViewById(LoginAuthActivity.NUMBER_ID)).getTextSize(), 0.1f);
        assertEquals(View.GONE, page.findViewById(LoginAuthActivity.SWITCH_ID).getVisibility());
        assertFalse(((android.widget.CheckBox) page.findViewById(LoginAuthActivity.CLAUSE_CHECK_ID)).isChecked());
        // The clause text is clauseString followed by the clauseArray key.
        assertEquals("同意《条款》", ((TextView) page.findViewById(LoginAuthActivity.CLAUSE_ID)).getText().toString());
        // isLandspace requests landscape orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
        // reset restores the defaults: empty button text, box checked, switch shown, no clauses.
        module.reset();
        assertEquals("", CustomUIConfig.loginBtnText);
        assertTrue(CustomUIConfig.clauseCheckState && CustomUIConfig.switchAccHidden == false);
        assertNull(CustomUIConfig.clauseArray);
    }

    @Test
    public void registeredCallbacksAreCalledOnPage() {
        List<String> called = new ArrayList<>();
        // jsFunction stops forwarding after invoke, so the answers that arrive later show the
        // module calls it with invokeAndKeepAlive.
        module.clauseCheckCallback(HostExample.jsFunction(callback));
        CustomUIConfig.clauseCheckTipCallback = view -> called.add("tip");
        CustomUIConfig.clauseClickedCallback = (name, url) -> called.add(name + " " + url);
        CustomUIConfig.customeWidgetCallback = context -> { called.add("widget"); return new View(context); };
        CustomUIConfig.modifyWidgetCallback = (activity, group) -> called.add("modify");
        CustomUIConfig.backgroundViewCallback = group -> called.add("background");
        configUi("{\"loginCountLimit\":1,\"clauseArray\":{\"《条款》\":\"https://localhost/terms\"}}");
        init();
        LoginAuthActivity page = login();
        // The box is checked by default, so this click unchecks it and answers false.
        page.findViewById(LoginAuthActivity.CLAUSE_CHECK_ID).performClick();
        assertEquals(false, js.get(js.size() - 1));
        // With the box unchecked, the login press answers the box state again, runs the tip
        // callback and leaves the page open.
        page.findViewById(LoginAuthActivity.LOGIN_ID).performClick();
        assertEquals(false, js.get(js.size() - 1));
        assertFalse(page.isFinishing());
        TextView clause = page.findViewById(LoginAuthActivity.CLAUSE_ID);
        ((Spanned) clause.getText()).getSpans(0, clause.length(), ClickableSpan.class)[0].onClick(clause);
        // The widget, background and modify callbacks run while the page is built, then the tip
        // from the login press, then the clause click with its name and URL.
        assertEquals(List.of("widget", "background", "modify", "tip", "《条款》 https://localhost/terms"), called);
        page.findViewById(LoginAuthActivity.CLAUSE_CHECK_ID).performClick();
        // Checking the box again answers true.
        assertEquals(true, js.get(js.size() - 1));
    }

    @Test
    public void wechatCallbackActivitiesFinishAndPayAnswersUnpaid() {
        // The wxapi entry activities finish at once, and the pay activity reports RESULT_CANCELED.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
        Activity pay = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
    }

    @Test
    public void checksRejectNoNetworkWifiAndSim() {
        init();
        // Each row gives SIM, network and expected code: no network 10001, Wi-Fi 10003, no SIM
        // 10004.
        String[][] cases = {{"46000", "none", "10001"}, {"46000", "wifi", "10003"}, {null, "mobile", "10004"}};
        for (String[] c : cases) {
            Device.setUp(c[0], "13800138000", c[1]);
            module.preLogin(callback);
            Device.settle();
            assertEquals(c[2], lastErrorCode());
        }
    }

    @Test
    public void otherCarrierThanAtInitAndDailyLimitAreRejected() {
        init();
        // Init ran on CMCC, so a CUCC SIM now is refused with 90002.
        Device.setUp("46001", "13800138000", "mobile");
        JiyanModule.getAccessToken(callback);
        Device.settle();
        assertEquals("90002", lastErrorCode());
        // Back on CMCC with no loginCountLimit configured, login is refused with 90008 and no page
        // opens.
        Device.setUp("46000", "13800138000", "mobile");
        module.login(callback);
        Device.settle();
        assertEquals("90008", lastErrorCode());
        assertNull(Device.page());
    }

    @Test
    public void carrierErrorReachesJs() throws ReflectiveOperationException {
        // An empty SIM number makes the carrier fail, so init answers 50001 in its data rather
        // than in e, and the state is 2.
        Device.setUp("46003", "", "mobile");
        init();
        assertEquals("50001", ((JSONObject) lastData()).getString("code"));
        assertEquals(2, returned("getInitState").getIntValue("state"));
    }
}
