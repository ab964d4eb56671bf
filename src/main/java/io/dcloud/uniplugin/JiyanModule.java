/*
 * Exposes the one-click login SDK to a Weex or uni-app page. Asynchronous methods forward the
 * SDK's CompletionCallback result and error through CallBackInvoke to the JS callback. Methods
 * marked uiThread = false return a JSONObject directly to the caller. configUi copies a JS options
 * object into the static fields of CustomUIConfig through the getFiled* helpers, each of which
 * falls back to a default when the key is absent. setInitStateListener reports the next init state
 * change once, using the same 0, 1 and 2 codes that getInitState returns.
 */
package io.dcloud.uniplugin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.ixrenix.jiyansdk.GlobalAuthInfo;
import com.ixrenix.jiyansdk.InitState;
import com.ixrenix.jiyansdk.InitStateObserver;
import com.ixrenix.jiyansdk.UnipluginAuthHelper;
import com.ixrenix.jiyansdk.ui.BackgroundViewCallback;
import com.ixrenix.jiyansdk.ui.ClauseCheckCallback;
import com.ixrenix.jiyansdk.ui.ClauseCheckTipCallback;
import com.ixrenix.jiyansdk.ui.ClauseClickedCallback;
import com.ixrenix.jiyansdk.ui.CustomUIConfig;
import com.ixrenix.jiyansdk.ui.CustomViewCallback;
import com.ixrenix.jiyansdk.ui.ModifyWidgetCallback;
import com.ixrenix.jiyansdk.utils.CompletionCallback;
import com.ixrenix.jiyansdk.utils.JiYanException;
import com.ixrenix.jiyansdk.utils.NetworkInfo;
import com.ixrenix.jiyansdk.utils.OperatorType;

import java.util.LinkedHashMap;

public class JiyanModule extends WXModule {

    /**
     * Log tag for reset and configUi.
     */
    private static final String TAG = "JiyanModule";

    @JSMethod
    public void setDebugMode(JSONObject jsonObject) {
        // A missing debugMode key turns debug mode off.
        UnipluginAuthHelper.setDebugMode(getFiledBoolean(jsonObject, "debugMode", false));
    }

    @JSMethod
    public void initJiYanSDK(final JSCallback jsCallback) {
        // Without an attached Weex instance the SDK is not initialized and jsCallback is never
        // invoked.
        if (mWXSDKInstance != null) {
            // The application context is passed so that the SDK does not hold on to the page's own
            // context.
            Context applicationContext = mWXSDKInstance.getContext().getApplicationContext();
            UnipluginAuthHelper.initJiYanSDK(applicationContext, new CompletionCallback() {
                @Override
                public <T> void handler(T result, JiYanException error) {
                    JSONObject jsonObject = new JSONObject();
                    // On failure the code and message go to JS, while the detail text is only
                    // logged under the tag "des".
                    if (error != null) {
                        jsonObject.put("code", error.getCode());
                        jsonObject.put("msg", error.getMsg());
                        Log.e("des", error.getDetail());
                    } else {
                        // "success" replaces an error code, so JS can test code alone to tell the
                        // two outcomes apart.
                        jsonObject.put("code", "success");
                    }
                    // The error is passed as well, so on failure JS sees the code and message both
                    // in data and in the serialized e.
                    CallBackInvoke.handler(jsonObject, error, jsCallback);
                }
            });
        }
    }

    /**
     * Result and error from preLogin are forwarded unchanged, with CallBackInvoke serializing
     * them.
     */
    @JSMethod
    public void preLogin(final JSCallback jsCallback) {
        UnipluginAuthHelper.preLogin(new CompletionCallback() {
            @Override
            public <T> void handler(T result, JiYanException error) {
                CallBackInvoke.handler(result, error, jsCallback);
            }
        });
    }

    /**
     * Starts oneClickLogin; its result reaches JS in the same data/e format as preLogin.
     */
    @JSMethod
    public void login(final JSCallback jsCallback) {
        UnipluginAuthHelper.oneClickLogin(new CompletionCallback() {
            @Override
            public <T> void handler(T result, JiYanException error) {
                CallBackInvoke.handler(result, error, jsCallback);
            }
        });
    }

    /**
     * Forwards the SDK's access token result and error to JS through CallBackInvoke.
     */
    @JSMethod
    public static void getAccessToken(final JSCallback jsCallback) {
        UnipluginAuthHelper.getAccessToken(new CompletionCallback() {
            @Override
            public <T> void handler(T result, JiYanException error) {
                CallBackInvoke.handler(result, error, jsCallback);
            }
        });
    }

    /**
     * Runs off the UI thread and returns synchronously; the boolean from the helper is sent as the
     * string "true" or "false", not as a JSON boolean.
     */
    @JSMethod(uiThread = false)
    public JSONObject loginCountCheck(final int numberLimit) {
        JSONObject jsonObject = new JSONObject();
        if (UnipluginAuthHelper.loginCountCheck(mWXSDKInstance.getContext(), numberLimit)) {
            jsonObject.put("result", "true");
        } else {
            jsonObject.put("result", "false");
        }
        return jsonObject;
    }

    @JSMethod
    public void reset() {
        // Clearing is left to CustomUIConfig.reset, so JS should call this before configUi if
        // earlier values must not remain.
        Log.d(TAG, "reset");
        CustomUIConfig.reset();
    }

    /**
     * Every field is assigned on each call: a key left out resets that field to the default shown
     * here instead of keeping an earlier value. The fields are set in order, so if a color string
     * fails in Color.parseColor, the IllegalArgumentException stops the method with the earlier
     * fields already changed.
     */
    @JSMethod
    public void configUi(JSONObject jsonObject) {
        Log.d(TAG, "configUi");
        CustomUIConfig.defaultResFromRid = getFiledBoolean(jsonObject, "defaultResFromRid", true);
        CustomUIConfig.isLandspace = getFiledBoolean(jsonObject, "isLandspace", false);
        CustomUIConfig.isPopupStyle = getFiledBoolean(jsonObject, "isPopupStyle", false);

        // Sizes default to 0 when the key is absent, and logoWidth and logoHeight default to -1.
        CustomUIConfig.popupViewHeight = getFiledInt(jsonObject, "popupViewHeight", 0);
        CustomUIConfig.popupViewWidth = getFiledInt(jsonObject, "popupViewWidth", 0);
        CustomUIConfig.popupViewCornerRadius = getFiledBoolean(jsonObject, "popupViewCornerRadius", true);
        CustomUIConfig.popupViewBottomInScreen = getFiledBoolean(jsonObject, "popupViewBottomInScreen", false);
        // Offsets use getFiledInteger, so an absent key leaves the field null rather than 0.
        CustomUIConfig.popupViewOffsetX = getFiledInteger(jsonObject, "popupViewOffsetX");
        CustomUIConfig.popupViewOffsetY = getFiledInteger(jsonObject, "popupViewOffsetY");
        CustomUIConfig.popupStyle = getFiledInt(jsonObject, "popupStyle", 0);

        CustomUIConfig.statusBarStyle = getFiledInteger(jsonObject, "statusBarStyle");
        CustomUIConfig.statusBarHidden = getFiledBoolean(jsonObject, "statusBarHidden", true);
        // Colors are parsed with Color.parseColor, which accepts forms such as "#329AF3" or
        // "#80329AF3"; the default string is parsed on each call too.
        CustomUIConfig.statusBarColor = getColor(jsonObject, "statusBarColor", "#329AF3");
        CustomUIConfig.systemNavBarTranslucent = getFiledBoolean(jsonObject, "systemNavBarTranslucent", false);
        CustomUIConfig.systemNavBarHidden = getFiledBoolean(jsonObject, "systemNavBarHidden", true);

        CustomUIConfig.navTextSize = getFiledInt(jsonObject, "navTextSize", 0);
        CustomUIConfig.navTextBold = getFiledBoolean(jsonObject, "navTextBold", true);
        CustomUIConfig.navColor = getColor(jsonObject, "navColor", "#000000");
        CustomUIConfig.navText = getFiledString(jsonObject, "navText", "");
        CustomUIConfig.navTextColor = getColor(jsonObject, "navTextColor", "#000000");
        CustomUIConfig.navHidden = getFiledBoolean(jsonObject, "navHidden", false);
        // Image options hold a drawable name, which is turned into a resource id; an unknown name
        // or absent key gives 0.
        CustomUIConfig.navReturnImgID = getResouseId(jsonObject, "navReturnImgID");
        CustomUIConfig.navReturnImgHidden = getFiledBoolean(jsonObject, "navReturnImgHidden", false);
        CustomUIConfig.navReturnImgAlignParentLeft = getFiledBoolean(jsonObject, "navReturnImgAlignParentLeft", false);

        CustomUIConfig.disableSystemBackKey = getFiledBoolean(jsonObject, "disableSystemBackKey", false);
        CustomUIConfig.backgroundImgID = getResouseId(jsonObject, "backgroundImgID");
        CustomUIConfig.dialogBackImageID = getResouseId(jsonObject, "dialogBackImageID");

        CustomUIConfig.sloganOffsetX = getFiledInteger(jsonObject, "sloganOffsetX");
        CustomUIConfig.sloganOffsetY = getFiledInteger(jsonObject, "sloganOffsetY");
        CustomUIConfig.sloganText = getFiledString(jsonObject, "sloganText", "");
        CustomUIConfig.sloganTextColor = getColor(jsonObject, "sloganTextColor", "#000000");
        CustomUIConfig.sloganFontBold = getFiledBoolean(jsonObject, "sloganFontBold", false);
        CustomUIConfig.sloganTextSize = getFiledInt(jsonObject, "sloganTextSize", 0);
        CustomUIConfig.sloganHidden = getFiledBoolean(jsonObject, "sloganHidden", false);

        CustomUIConfig.numberColor = getColor(jsonObject, "numberColor", "#000000");
        CustomUIConfig.numberSize = getFiledInt(jsonObject, "numberSize", 0);
        CustomUIConfig.numberBold = getFiledBoolean(jsonObject, "numberBold", false);
        CustomUIConfig.numberOffsetX = getFiledInteger(jsonObject, "numberOffsetX");
        CustomUIConfig.numberOffsetY = getFiledInteger(jsonObject, "numberOffsetY");

        CustomUIConfig.logoImgID = getResouseId(jsonObject, "logoImgID");
        CustomUIConfig.logoWidth = getFiledInt(jsonObject, "logoWidth", -1);
        CustomUIConfig.logoHeight = getFiledInt(jsonObject, "logoHeight", -1);
        CustomUIConfig.logoOffsetX = getFiledInteger(jsonObject, "logoOffsetX");
        CustomUIConfig.logoOffsetY = getFiledInteger(jsonObject, "logoOffsetY");
        CustomUIConfig.logoHidden = getFiledBoolean(jsonObject, "logoHidden", false);
        CustomUIConfig.logoImgUrl = getFiledString(jsonObject, "logoImgUrl", "");

        CustomUIConfig.loginBtnOffsetX = getFiledInteger(jsonObject, "loginBtnOffsetX");
        CustomUIConfig.loginBtnOffsetY = getFiledInteger(jsonObject, "loginBtnOffsetY");
        CustomUIConfig.loginBtnText = getFiledString(jsonObject, "loginBtnText", "");
        CustomUIConfig.loginBtnTextColor = getColor(jsonObject, "loginBtnTextColor", "#000000");
        CustomUIConfig.loginBtnTextBold = getFiledBoolean(jsonObject, "loginBtnTextBold", false);
        CustomUIConfig.loginBtnTextSize = getFiledInt(jsonObject, "loginBtnTextSize", 0);
        CustomUIConfig.loginBtnWidth = getFiledInt(jsonObject, "loginBtnWidth", 0);
        CustomUIConfig.loginBtnHeight = getFiledInt(jsonObject, "loginBtnHeight", 0);
        CustomUIConfig.loginBtnImgID = getResouseId(jsonObject, "loginBtnImgID");

        CustomUIConfig.switchAccOffsetX = getFiledInteger(jsonObject, "switchAccOffsetX");
        CustomUIConfig.switchAccOffsetY = getFiledInteger(jsonObject, "switchAccOffsetY");
        CustomUIConfig.switchAccOffsetBY = getFiledInteger(jsonObject, "switchAccOffsetBY");
        CustomUIConfig.switchAccTextColor = getColor(jsonObject, "switchAccTextColor", "#000000");
        CustomUIConfig.switchAccTextBold = getFiledBoolean(jsonObject, "switchAccTextBold", false);
        CustomUIConfig.switchAccHidden = getFiledBoolean(jsonObject, "switchAccHidden", false);
        CustomUIConfig.switchAccTextSize = getFiledInt(jsonObject, "switchAccTextSize", 0);
        CustomUIConfig.switchAccText = getFiledString(jsonObject, "switchAccText", "");

        CustomUIConfig.clauseOffsetBY = getFiledInteger(jsonObject, "clauseOffsetBY");
        CustomUIConfig.clauseOffsetLX = getFiledInteger(jsonObject, "clauseOffsetLX");
        CustomUIConfig.clauseLeftAlign = getFiledBoolean(jsonObject, "clauseLeftAlign", false);
        CustomUIConfig.clauseBaseColor = getColor(jsonObject, "clauseBaseColor", "#000000");
        CustomUIConfig.clauseColor = getColor(jsonObject, "clauseColor", "#000000");
        CustomUIConfig.clauseString = getFiledString(jsonObject, "clauseString", "");
        CustomUIConfig.clauseTextSize = getFiledInt(jsonObject, "clauseTextSize", 0);
        CustomUIConfig.clauseTextBold = getFiledBoolean(jsonObject, "clauseTextBold", false);
        CustomUIConfig.clauseUnderLine = getFiledBoolean(jsonObject, "clauseUnderLine", false);
        // Stays null when clauseArray is absent, otherwise holds each key of the nested object
        // with its value as a string.
        CustomUIConfig.clauseArray = getMap(jsonObject, "clauseArray");
        CustomUIConfig.clauseCheckState = getFiledBoolean(jsonObject, "clauseCheckState", true);
        CustomUIConfig.clauseCheckHidden = getFiledBoolean(jsonObject, "clauseCheckHidden", false);
        CustomUIConfig.clauseUncheckedImgID = getResouseId(jsonObject, "clauseUncheckedImgID");
        CustomUIConfig.clauseCheckedImgID = getResouseId(jsonObject, "clauseCheckedImgID");
        CustomUIConfig.clauseCheckRSpace = getFiledInt(jsonObject, "clauseCheckRSpace", 0);

        CustomUIConfig.customeWidgetOffsetX = getFiledInteger(jsonObject, "customeWidgetOffsetX");
        CustomUIConfig.customeWidgetOffsetY = getFiledInteger(jsonObject, "customeWidgetOffsetY");

        CustomUIConfig.agreeServiceItems = getFiledString(jsonObject, "agreeServiceItems", "");
        CustomUIConfig.branchName = getFiledString(jsonObject, "branchName", "");

        CustomUIConfig.showTipInfo = getFiledBoolean(jsonObject, "showTipInfo", false);
        CustomUIConfig.tipInfo = getFiledString(jsonObject, "tipInfo", "");

        CustomUIConfig.manualCloseVC = getFiledBoolean(jsonObject, "manualCloseVC", false);
        // The value is stored here only; loginCountCheck takes its limit as an argument instead.
        CustomUIConfig.loginCountLimit = getFiledInt(jsonObject, "loginCountLimit", 0);
        CustomUIConfig.closeAnim = getFiledInt(jsonObject, "closeAnim", 0);
        CustomUIConfig.isHiddenProgressTip = getFiledBoolean(jsonObject, "isHiddenProgressTip", false);
        CustomUIConfig.progressTip = getFiledString(jsonObject, "progressTip", "");


        // Missing or unrecognised values fall back to GravityType.DEFAULT.
        CustomUIConfig.clauseCheckBoxGravity = getClauseCheckBoxGravity(jsonObject);
    }

    @JSMethod
    public void customProgressAnimateViewCallback(final JSCallback jsCallback) {
        CustomUIConfig.customProgressAnimateViewCallback = new CustomViewCallback() {
            @Override
            public View handler(Context context) {
                return null;
            }
        };
    }

    @JSMethod
    public void customProgressViewCallback(final JSCallback jsCallback) {
        CustomUIConfig.customProgressViewCallback = new CustomViewCallback() {
            @Override
            public View handler(Context context) {
                return null;
            }
        };
    }

    @JSMethod
    public void clauseCheckCallback(final JSCallback jsCallback) {
        CustomUIConfig.clauseCheckCallback = new ClauseCheckCallback() {
            @Override
            public void handler(boolean result) {
                // The checkbox state is passed as a plain boolean, without the CallBackInvoke
                // wrapping used elsewhere. The callback is kept for each later change.
                jsCallback.invokeAndKeepAlive(result);
            }
        };
    }

    public void clauseCheckTipCallback(final JSCallback jsCallback) {
        CustomUIConfig.clauseCheckTipCallback = new ClauseCheckTipCallback() {
            @Override
            public void handler(View view) {
            }
        };
    }

    public void customeWidgetCallback(final JSCallback jsCallback) {
        CustomUIConfig.customeWidgetCallback = new CustomViewCallback() {
            @Override
            public View handler(Context context) {
                return null;
            }
        };
    }

    public void clauseClickedCallback(final JSCallback jsCallback) {
        CustomUIConfig.clauseClickedCallback = new ClauseClickedCallback() {
            @Override
            public void handler(String name, String url) {
            }
        };
    }

    public void modifyWidgetCallback(final JSCallback jsCallback) {
        CustomUIConfig.modifyWidgetCallback = new ModifyWidgetCallback() {
            @Override
            public void modifyWidget(Activity activity, ViewGroup viewGroup) {
            }
        };
    }

    public void backgroundViewCallback(final JSCallback jsCallback) {
        CustomUIConfig.backgroundViewCallback = new BackgroundViewCallback() {
            @Override
            public void handler(ViewGroup contentView) {
            }
        };
    }

    /**
     * Returns the parsed color for the key, or the parsed default; an unparsable string throws
     * IllegalArgumentException.
     */
    private int getColor(JSONObject jsonObject, String filed, String def) {
        if (jsonObject.containsKey(filed)) {
            return Color.parseColor(jsonObject.getString(filed));
        }
        return Color.parseColor(def);
    }

    /**
     * Looks the name up as a drawable in the page's own package; getIdentifier returns 0 when no
     * drawable of that name exists, and 0 is also returned when there is no Weex instance or no
     * key.
     */
    private int getResouseId(JSONObject jsonObject, String filed) {
        int resouseId = 0;
        if (mWXSDKInstance != null) {
            if (jsonObject.containsKey(filed)) {
                String name = jsonObject.getString(filed);
                resouseId = mWXSDKInstance.getContext().getResources().getIdentifier(name, "drawable", mWXSDKInstance.getContext().getPackageName());
            }
        }
        return resouseId;
    }

    /**
     * A key that is present but holds null makes getBoolean return null, and unboxing it throws
     * NullPointerException instead of falling back to def.
     */
    private boolean getFiledBoolean(JSONObject jsonObject, String filed, boolean def) {
        if (jsonObject.containsKey(filed)) {
            return jsonObject.getBoolean(filed);
        }
        return def;
    }

    /**
     * A key present with a null value returns null, not def.
     */
    private String getFiledString(JSONObject jsonObject, String filed, String def) {
        if (jsonObject.containsKey(filed)) {
            return jsonObject.getString(filed);
        }
        return def;
    }

    /**
     * As with getFiledBoolean, a present key with a null value throws NullPointerException when
     * unboxed; only an absent key yields def.
     */
    private int getFiledInt(JSONObject jsonObject, String filed, int def) {
        if (jsonObject.containsKey(filed)) {
            return jsonObject.getInteger(filed);
        }
        return def;
    }

    /**
     * Returns null both when the key is absent and when it holds null.
     */
    private Integer getFiledInteger(JSONObject jsonObject, String filed) {
        if (jsonObject.containsKey(filed)) {
            return jsonObject.getInteger(filed);
        }
        return null;
    }

    /**
     * Each value is read with getString, so a nested number such as 5 is stored as "5"; the
     * LinkedHashMap keeps the order in which the parsed object's keySet iterates.
     */
    private LinkedHashMap<String, String> getMap(JSONObject jsonObject, String filed) {
        LinkedHashMap<String, String> linkedHashMap = null;
        if (jsonObject.containsKey(filed)) {
            JSONObject mapObject = jsonObject.getJSONObject(filed);
            linkedHashMap = new LinkedHashMap<>();
            for (String k : mapObject.keySet()) {
                linkedHashMap.put(k, mapObject.getString(k));
            }
        }
        return linkedHashMap;
    }

    private CustomUIConfig.GravityType getClauseCheckBoxGravity(JSONObject jsonObject) {
        // getString returns null for a missing key, which matches none of the branches below.
        String gravityType = jsonObject.getString("clauseCheckBoxGravity");

        // The comparison is case-sensitive, so "left" yields DEFAULT rather than LEFT.
        if ("LEFT".equals(gravityType)) {
            return CustomUIConfig.GravityType.LEFT;
        } else if ("TOP".equals(gravityType)) {
            return CustomUIConfig.GravityType.TOP;
        } else if ("CENTER".equals(gravityType)) {
            return CustomUIConfig.GravityType.CENTER;
        } else if ("BOTTOM".equals(gravityType)) {
            return CustomUIConfig.GravityType.BOTTOM;
        }
        return CustomUIConfig.GravityType.DEFAULT;
    }

    /**
     * Maps INITING to 0 and SUCCESSED to 1; every other state becomes 2.
     */
    @JSMethod(uiThread = false)
    public JSONObject getInitState() {
        JSONObject result = new JSONObject();
        switch (InitStateObserver.getState()) {
            case INITING:
                result.put("state", 0);
                break;
            case SUCCESSED:
                result.put("state", 1);
                break;
            default:
                result.put("state", 2);
        }
        return result;
    }

    /**
     * Returns the expiry value from GlobalAuthInfo under the key ExpiresTime.
     */
    @JSMethod(uiThread = false)
    public JSONObject getExpiresTime() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("ExpiresTime", GlobalAuthInfo.getExpiresTime());
        return jsonObject;
    }

    /**
     * The listener reports one change and then removes itself, so JS must call this again to hear
     * about a later change.
     */
    @JSMethod
    public void setInitStateListener(final JSCallback jsCallback) {
        InitStateObserver.setListener(new InitStateObserver.Listener() {
            @Override
            public void initStateChanged(InitState initState) {
                // Cleared before the callback runs because JSCallback.invoke, unlike
                // invokeAndKeepAlive, is meant for a single use.
                InitStateObserver.setListener(null);
                JSONObject data = new JSONObject();
                switch (initState) {
                    case INITING:
                        data.put("code", 0);
                        break;
                    case SUCCESSED:
                        data.put("code", 1);
                        break;
                    default:
                        data.put("code", 2);
                }
                // The code is wrapped as data with an empty e, so JS reads it from the serialized
                // data string.
                CallBackInvoke.handler(data, null, jsCallback);
            }
        });
    }

    /**
     * Returns the value stored in GlobalAuthInfo under the key SecurityPhone.
     */
    @JSMethod(uiThread = false)
    public JSONObject getSecurityPhone() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("SecurityPhone", GlobalAuthInfo.getSecurityPhone());
        return jsonObject;
    }

    @JSMethod(uiThread = false)
    public JSONObject getOperatorType() {
        JSONObject jsonObject = new JSONObject();
        // The operator type from NetworkInfo is converted to its string form before it is
        // sent to JS.
        jsonObject.put("OperatorType", OperatorType.getString(NetworkInfo.getOperatorType()));
        return jsonObject;
    }

    /**
     * Returns the value stored in GlobalAuthInfo under the key authCode, with a lowercase first
     * letter unlike the other getters.
     */
    @JSMethod(uiThread = false)
    public JSONObject getAuthCode() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("authCode", GlobalAuthInfo.getAuthCode());
        return jsonObject;
    }
}
