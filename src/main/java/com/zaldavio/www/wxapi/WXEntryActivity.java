/*
 * Empty subclass whose behaviour comes entirely from the inherited WeChat OAuth callback activity.
 */
package com.zaldavio.www.wxapi;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {
}
