// Stand-in for the weex JSON helper, over fastjson.
package com.taobao.weex.utils;

import com.alibaba.fastjson.JSON;

public class WXJsonUtils {

    public static String fromObjectToJSONString(Object object) {
        return JSON.toJSONString(object);
    }
}
