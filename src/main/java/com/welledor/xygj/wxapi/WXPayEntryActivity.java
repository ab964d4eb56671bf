/*
 * Receives WeChat payment results; all behaviour comes from the inherited DCloud
 * AbsWXPayCallbackActivity.
 */
package com.welledor.xygj.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

public class WXPayEntryActivity extends AbsWXPayCallbackActivity {

}
