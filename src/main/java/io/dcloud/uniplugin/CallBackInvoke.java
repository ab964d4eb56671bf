/*
 * Packs a result and an error into one JSON object with keys data and e and sends it as a string
 * to a JS callback.
 */
package io.dcloud.uniplugin;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;

public class CallBackInvoke {

    /**
     * Each value is serialized separately, so data and e arrive as JSON strings nested in the
     * outer object; null becomes "".
     */
    public static void handler(Object data, Exception e, JSCallback jsCallback) {
        JSONObject jsonObject = new JSONObject();
        if (data != null) {
            jsonObject.put("data", JSONObject.toJSONString(data));
        } else {
            jsonObject.put("data", "");
        }
        if (e != null) {
            jsonObject.put("e", JSONObject.toJSONString(e));
        } else {
            jsonObject.put("e", "");
        }

        jsCallback.invoke(jsonObject.toJSONString());
        Log.d("CallBackInvoke", jsonObject.toJSONString());
    }
}
