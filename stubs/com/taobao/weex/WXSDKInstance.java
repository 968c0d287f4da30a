// Stand-in for the weex page instance of the uni-app runtime: the context a module runs in and its id.
package com.taobao.weex;

import android.content.Context;

public class WXSDKInstance {
    private final Context mContext;
    private final String mInstanceId;

    public WXSDKInstance(Context context, String instanceId) {
        mContext = context;
        mInstanceId = instanceId;
    }

    public Context getContext() {
        return mContext;
    }

    public String getInstanceId() {
        return mInstanceId;
    }
}
