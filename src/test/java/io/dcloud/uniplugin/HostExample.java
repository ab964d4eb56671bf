package io.dcloud.uniplugin;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.ixrenix.jiyansdk.Device;
import com.ixrenix.jiyansdk.ui.LoginAuthActivity;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/**
 * Does the uni-app host's part for JiyanModule, on a device set from -Doperator (MCC+MNC, or none
 * for no SIM), -Dnumber (the SIM's own number) and -Dnetwork (none, wifi or mobile), and calls the
 * JS methods in a page's order. Run as README.md says; the plain test command skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    private final JSCallback print = data -> System.out.println("  callback: " + data);

    @Test
    public void run() throws ReflectiveOperationException {
        String operator = System.getProperty("operator", "46000");
        Application app = Device.setUp("none".equals(operator) ? null : operator,
                System.getProperty("number", "13800138000"), System.getProperty("network", "mobile"));
        JiyanModule module = new JiyanModule();
        module.mWXSDKInstance = new WXSDKInstance(app);

        step("setDebugMode");
        module.setDebugMode(JSON.parseObject("{\"debugMode\":false}"));
        step("configUi");
        module.configUi(JSON.parseObject("{\"loginCountLimit\":3,\"navText\":\"一键登录\",\"loginBtnText\":\"本机号码一键登录\","
                + "\"clauseString\":\"登录即同意\",\"clauseArray\":{\"《用户协议》\":\"https://localhost/terms\"}}"));
        step("setInitStateListener");
        module.setInitStateListener(print);
        step("initJiYanSDK");
        module.initJiYanSDK(print);
        Device.settle();
        step("getInitState");
        System.out.println("  returned: " + call(module, "getInitState"));
        step("preLogin");
        module.preLogin(print);
        Device.settle();
        step("getSecurityPhone");
        System.out.println("  returned: " + call(module, "getSecurityPhone"));
        step("getOperatorType");
        System.out.println("  returned: " + call(module, "getOperatorType"));
        step("getExpiresTime");
        System.out.println("  returned: " + call(module, "getExpiresTime"));
        step("getAuthCode");
        System.out.println("  returned: " + call(module, "getAuthCode"));
        step("login");
        module.login(print);
        Device.settle();
        LoginAuthActivity page = Device.page();
        if (page != null) {
            View login = page.findViewById(LoginAuthActivity.LOGIN_ID);
            System.out.println("  page shows " + ((android.widget.TextView) page.findViewById(LoginAuthActivity.NUMBER_ID)).getText()
                    + "; pressing " + ((android.widget.TextView) login).getText());
            login.performClick();
            Device.settle();
        }
        step("getAccessToken");
        JiyanModule.getAccessToken(print);
        Device.settle();
        step("loginCountCheck");
        System.out.println("  returned: " + call(module, "loginCountCheck", 3));
        step("reset");
        module.reset();
    }

    /**
     * Calls a JS method as the Weex host does: one that runs on the UI thread is posted there and
     * what it returns is dropped; one with uiThread = false answers JS directly.
     */
    static Object call(JiyanModule module, String name, Object... args) throws ReflectiveOperationException {
        for (Method method : JiyanModule.class.getMethods()) {
            JSMethod js = method.getAnnotation(JSMethod.class);
            if (js != null && method.getName().equals(name)) {
                if (!js.uiThread()) {
                    return method.invoke(module, args);
                }
                new Handler(Looper.getMainLooper()).post(() -> {
                    try {
                        method.invoke(module, args);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                });
                return null;
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** A JS function handed to the module: invoke calls it once and releases it. */
    static JSCallback jsFunction(JSCallback function) {
        return new JSCallback() {
            private boolean released;

            @Override
            public void invoke(Object data) {
                invokeAndKeepAlive(data);
                released = true;
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                if (!released) {
                    function.invoke(data);
                }
            }
        };
    }

    private static void step(String method) {
        System.out.println(method);
    }
}
