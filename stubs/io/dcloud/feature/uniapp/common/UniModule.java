// Stand-in for the uni-app runtime's module base class: the host sets mWXSDKInstance and calls onActivityCreate.
package io.dcloud.feature.uniapp.common;

import com.taobao.weex.common.WXModule;

public class UniModule extends WXModule {

    public void onActivityCreate() {
    }
}
