/*
 * Receives WeChat login callbacks; all behaviour comes from the inherited DCloud
 * AbsWXCallbackActivity.
 */
package com.welledor.xygj.wxapi;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {

}
