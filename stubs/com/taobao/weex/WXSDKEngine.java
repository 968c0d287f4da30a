// Stand-in for the weex engine of the uni-app runtime: only the module base class the plug-ins extend.
package com.taobao.weex;

import com.taobao.weex.common.WXModule;

public class WXSDKEngine {

    public abstract static class DestroyableModule extends WXModule {
        public abstract void destroy();
    }
}
