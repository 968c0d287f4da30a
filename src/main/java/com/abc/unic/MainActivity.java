package com.abc.unic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;

import java.lang.ref.WeakReference;

/**
 * CameraWxModule.show 启动的页面：按 action 打开编辑页，把结果交给 CameraWxModule.map 中 mHandlerId 对应的回调
 */
public class MainActivity extends Activity {

    static final int REQUEST_EDIT = 1;

    private String mHandlerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mHandlerId = intent.getStringExtra("mHandlerId");
        String action = intent.getStringExtra("action");
        openEditor(intent);
    }

    /**
     * 编辑：横屏用 EditorActivityLandscape，其余用 EditorActivity，参数原样传过去
     */
    private void openEditor(Intent intent) {
        Class<?> editor = "landscape".equals(intent.getStringExtra("orientation"))
                ? EditorActivityLandscape.class : EditorActivity.class;
        Intent editIntent = new Intent(this, editor);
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
            result.put("pic_path", data == null ? "" : data.getStringExtra("pic_path"));
            invokeCallback(result);
        }
        finish();
    }

    /**
     * 回调只调用一次：取出后从 map 中移除
     */
    void invokeCallback(Object result) {
        WeakReference<JSCallback> ref = CameraWxModule.map.remove(mHandlerId);
        JSCallback callback = ref == null ? null : ref.get();
        if (callback != null) {
            callback.invoke(result);
        }
    }
}
