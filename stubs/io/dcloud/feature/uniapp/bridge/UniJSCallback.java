// Stand-in for the uni-app runtime's JS callback type; the host hands one in with each call.
package io.dcloud.feature.uniapp.bridge;

import com.taobao.weex.bridge.JSCallback;

public interface UniJSCallback extends JSCallback {
}
