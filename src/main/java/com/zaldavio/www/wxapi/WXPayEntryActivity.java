/*
 * Empty subclass whose behaviour comes entirely from the inherited WeChat payment callback
 * activity.
 */
package com.zaldavio.www.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

public class WXPayEntryActivity extends AbsWXPayCallbackActivity {
}
