/*
 * Static wrappers around fastjson's JSON that catch parse and serialisation errors and turn them
 * into an empty string or null, so callers check the return value instead of handling exceptions.
 */
package com.abc.unic.multicrop;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FastJsonUtils {
    /**
     * Returns "" both for a null argument and when serialisation throws.
     */
    public static String objectToJson(Object ts)
    {
        if(ts==null){
            return "";
        }
        try {
            return JSON.toJSONString(ts);
        } catch (Exception e) {
        }
        return "";
    }

    public static <T> T jsonToObject(String json, Class<T> clazz)
    {
        // TextUtils.isEmpty is true for null as well as "", so neither reaches the parser.
        if (TextUtils.isEmpty(json))
            return null;
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
        }
        return null;
    }
    /**
     * Has no empty-input guard; any parse exception is printed and null is returned.
     */
    public static <T> List<T> jsonToArray(String json, Class<T> clazz)
    {
        List<T> list = null;
        try {
            list = JSON.parseArray(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
    public static List jsonToList(String json)
    {
        if (TextUtils.isEmpty(json))
            return null;
        List list = null;
        try {
            // The anonymous TypeReference subclass carries the target type ArrayList to fastjson
            // at runtime.
            list = JSON.parseObject(json, new TypeReference<ArrayList>(){});
        } catch (Exception e) {
        }
        return list;
    }
    public static Map jsonToMap(String json)
    {
        Map map = null;
        if (TextUtils.isEmpty(json))
            return null;
        try {
            map = JSON.parseObject(json, new TypeReference<Map>() {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
}
