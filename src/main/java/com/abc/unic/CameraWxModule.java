/*
 * Weex module that exposes two JavaScript methods. show starts MainActivity with options read from
 * a JSON object, and rotatingImage rotates an image file by 90 degrees in place. show saves the
 * host address and token through XRSharedPreferencesManager. It also keeps the JS callback in the
 * static map under the Weex instance id, which is passed to the activity as mHandlerId so the
 * result can find its callback.
 */
package com.abc.unic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.Log;

import com.abc.unic.multicrop.XRSharedPreferencesManager;
import com.alibaba.fastjson.JSONObject;
import com.cjt2325.cameralibrary.util.LogUtil;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class CameraWxModule extends WXSDKEngine.DestroyableModule{

    /**
     * Shared by all module instances and keyed by Weex instance id, so a second show call from the
     * same instance replaces the earlier callback.
     */
    public static Map<String, JSCallback> map=new HashMap<>();


    @JSMethod(uiThread = true)
    public void show(JSONObject jsonObject,  JSCallback callback) {


        // Runs on every call, before getInstance is used below.
        XRSharedPreferencesManager.init(mWXSDKInstance.getContext());

        try {
            String action=jsonObject.getString("action");
            String picPath=jsonObject.getString("pic_path");
            String orientation=jsonObject.getString("orientation");
            // getInteger gives null for absent keys, and those nulls become -1 in the intent.
            Integer sideSizeThreshold=  jsonObject.getInteger("side_size_threshold");
            Integer blurUnderThreshold = jsonObject.getInteger("blur_value_under_side_size_threshold");
            Integer pixelUnderThreshold= jsonObject.getInteger("pixel_value_under_side_size_threshold");
            Integer blurAboveThreshold= jsonObject.getInteger("blur_value_above_side_size_threshold");
            Integer pixelAboveThreshold= jsonObject.getInteger("pixel_value_above_side_size_threshold");
            String data=jsonObject.getString("data");
            String token=jsonObject.getString("token");
            // A missing or empty token is replaced by a fixed default, so the later isEmpty check
            // always stores a token.
            token=TextUtils.isEmpty(token)?"AvTgp3r1miTmeJCmD31rYWuXumRCTqgN08yTQnKOKa15Bnl96gerIQ==":token;
            String host_address=jsonObject.getString("host_address");
            if (!TextUtils.isEmpty(host_address)){
                // Ensures a trailing slash, for example "base/api" becomes "base/api/".
                host_address=host_address.endsWith("/")?host_address:host_address+"/";
                LogUtil.i("host_address",host_address);
                XRSharedPreferencesManager.getInstance().put("host_address", host_address);
            }
            if (!TextUtils.isEmpty(token))
                XRSharedPreferencesManager.getInstance().put("token", token);

            Intent intent=new Intent(mWXSDKInstance.getContext(),MainActivity.class);
            intent.putExtra("action",action);
            intent.putExtra("token",token);
            intent.putExtra("data",data);
            intent.putExtra("host_address",host_address);
            // A null pic_path or orientation is sent as an empty string.
            picPath=picPath==null? "":picPath;
            intent.putExtra("pic_path",picPath);
            intent.putExtra("orientation",orientation==null? "":orientation);
            intent.putExtra("side_size_threshold",sideSizeThreshold==null? -1:sideSizeThreshold);
            // These four thresholds fall back to -1 whenever orientation is missing, even if the
            // threshold itself was given.
            intent.putExtra("blur_value_under_side_size_threshold",orientation==null||blurUnderThreshold==null? -1:blurUnderThreshold);
            intent.putExtra("pixel_value_under_side_size_threshold",orientation==null||pixelUnderThreshold==null? -1:pixelUnderThreshold);
            intent.putExtra("blur_value_above_side_size_threshold",orientation==null||blurAboveThreshold==null? -1:blurAboveThreshold);
            intent.putExtra("pixel_value_above_side_size_threshold",orientation==null||pixelAboveThreshold==null? -1:pixelAboveThreshold);
            intent.putExtra("mHandlerId",mWXSDKInstance.getInstanceId());
            mWXSDKInstance.getContext().startActivity(intent);
            // Stored only after startActivity returns. If anything above throws, the callback is
            // invoked with the exception instead.
            map.put(mWXSDKInstance.getInstanceId(),callback);
        }catch (Exception e){
            Log.e("","",e);
            callback.invoke(e);
        }

    }

    @JSMethod(uiThread = true)
    public void rotatingImage(JSONObject jsonObject, JSCallback callback) {
        try {
            String picPath=jsonObject.getString("pic_path");
            // Only the text before the first "///" separator is used as the file path.
            String[] paths=picPath.split("///");
            picPath=paths[0];
            Bitmap bitmap= BitmapFactory.decodeFile(picPath);
            if (bitmap==null){
                JSONObject result=new JSONObject();
                result.put("error","bitmap is null");
                callback.invoke(result);
                return;
            }
            Matrix matrix = new Matrix();
            matrix.postScale(1f, 1f);
            matrix.postRotate(90f); // 旋转90度
            // A scale of 1 keeps the size, so width and height swap. The true flag smooths the
            // rotated pixels.
            Bitmap dstbmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            File file=new File(picPath);
            // Overwrites the source file as a JPEG at quality 100, whatever its original format.
            try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
                dstbmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
            }
            JSONObject result=new JSONObject();
            result.put("pic_path",picPath);
            callback.invoke(result);
        }catch (Exception e){
            Log.e("","",e);
            callback.invoke(e);
        }

    }


    @Override
    public void destroy() {

    }
}
