/*
 * Acts as a relay. onCreate picks one child screen by the action extra, and onActivityResult turns
 * its result into a JSON object for the JS callback before finishing. Crop results are converted
 * to Base64 asynchronously, so that path returns early and finishes from the listener instead.
 * Each result goes out through invokeCallback, keyed by the mHandlerId that the caller put in the
 * starting intent.
 */
package com.abc.unic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.abc.unic.multicrop.Base64ConvertTask;
import com.abc.unic.multicrop.CropedResultBean;
import com.abc.unic.multicrop.DealPicturesActivity;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * CameraWxModule.show 启动的页面：按 action 打开编辑页或多图裁剪页，把结果交给 CameraWxModule.map 中 mHandlerId 对应的回调
 */
public class MainActivity extends Activity {

    static final int REQUEST_EDIT = 1;
    static final int REQUEST_CROP = 2;

    private String mHandlerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mHandlerId = intent.getStringExtra("mHandlerId");
        // Any action other than "crop", including none, opens the editor.
        String action = intent.getStringExtra("action");
        if ("crop".equals(action)) {
            openCrop(intent);
        } else {
            openEditor(intent);
        }
    }

    /**
     * 裁剪：pic_path 以 "///" 分隔的多张图片，先压缩
     */
    private void openCrop(Intent intent) {
        // Example: "/a.jpg///b.jpg" gives [/a.jpg, /b.jpg].
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(intent.getStringExtra("pic_path").split("///")));
        startActivityForResult(DealPicturesActivity.newInstance(this, paths, true), REQUEST_CROP);
    }

    /**
     * 编辑：横屏用 EditorActivityLandscape，其余用 EditorActivity，参数原样传过去
     */
    private void openEditor(Intent intent) {
        Class<?> editor = "landscape".equals(intent.getStringExtra("orientation"))
                ? EditorActivityLandscape.class : EditorActivity.class;
        Intent editIntent = new Intent(this, editor);
        // Copies every extra, mHandlerId and action included.
        editIntent.putExtras(intent);
        startActivityForResult(editIntent, REQUEST_EDIT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT) {
            // 400 保存，401 返回
            JSONObject result = new JSONObject();
            result.put("code", resultCode);
            // data is null when the editor closes without setting a result; pic_path then goes out
            // as an empty string.
            result.put("pic_path", data == null ? "" : data.getStringExtra("pic_path"));
            invokeCallback(result);
        } else if (requestCode == REQUEST_CROP && resultCode == RESULT_OK) {
            // 裁剪结果转为 Base64 后回调 {code, data}
            ArrayList<CropedResultBean> paths = data.getParcelableArrayListExtra(DealPicturesActivity.KEY_RESULT_PATHS);
            new Base64ConvertTask(paths, new Base64ConvertTask.OnBase64ConvertListener() {
                @Override
                public void onBase64Converted(List<Map<String, Object>> maps) {
                    JSONObject result = new JSONObject();
                    result.put("code", resultCode);
                    result.put("data", maps);
                    invokeCallback(result);
                    finish();
                }
            }).execute();
            // Skips the finish below; the listener finishes once the Base64 maps are ready.
            return;
        } else if (requestCode == REQUEST_CROP) {
            JSONObject result = new JSONObject();
            result.put("code", resultCode);
            invokeCallback(result);
        }
        finish();
    }

    /**
     * 回调只调用一次：取出后从 map 中移除
     */
    void invokeCallback(Object result) {
        // An unknown or already used id finds nothing, and the result is dropped without notice.
        JSCallback callback = CameraWxModule.map.remove(mHandlerId);
        if (callback != null) {
            callback.invoke(result);
        }
    }
}
