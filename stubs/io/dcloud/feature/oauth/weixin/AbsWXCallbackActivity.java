// Stand-in for the uni-app runtime's WeChat sign-in callback screen; WeChat sign-in is not rebuilt, so it is a plain Activity.
package io.dcloud.feature.oauth.weixin;

import android.app.Activity;

public class AbsWXCallbackActivity extends Activity {
}
