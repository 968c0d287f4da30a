// Stand-in for the uni-app runtime's WeChat payment callback screen; WeChat payment is not rebuilt, so it is a plain Activity.
package io.dcloud.feature.payment.weixin;

import android.app.Activity;

public class AbsWXPayCallbackActivity extends Activity {
}
