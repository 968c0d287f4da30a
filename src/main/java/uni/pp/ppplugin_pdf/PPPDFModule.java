/*
 * Exposes a JS-callable bridge that opens a local PDF in pdfActivity and closes it again. show
 * checks the path, copies the optional title, share and titleBg options into the launch Intent and
 * hands it to PPUtil.openViewer. Each outcome goes to the same stored JS callback as a code and
 * msg object, whether it is the missing-file case or a result reported through the listener.
 */
package uni.pp.ppplugin_pdf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.io.File;

import uni.pp.ppplugin_pdf.util.PPResultListener;
import uni.pp.ppplugin_pdf.util.PPResultModel;
import uni.pp.ppplugin_pdf.util.PPUtil;

public class PPPDFModule extends WXSDKEngine.DestroyableModule {

    /**
     * Holds the callback from the latest show call, and plugin_callback always reports to it, so a
     * second show call redirects any later results of the first to the new callback.
     */
    private JSCallback mycallback;
    private Activity curActive;

    @JSMethod(uiThread = true)
    public void show(JSONObject jsonObject,JSCallback callback){
        mycallback = callback;
        // When the instance context is not an Activity, nothing is launched and no callback fires.
        if (mWXSDKInstance.getContext() instanceof Activity) {
            Context context = mWXSDKInstance.getContext();
            curActive = (Activity) context;
            final String filepath = jsonObject.getString("filepath");
            final File file = new File(filepath);
            // isFile is false both for a missing path and for a directory, so a folder path also
            // yields code 201.
            if (!file.isFile()) {
                plugin_callback(201, "文件不存在");
            } else {
                Intent intent = new Intent(mWXSDKInstance.getContext(), pdfActivity.class);
                intent.putExtra("filepath", filepath);
                // Options are copied only when present, so pdfActivity can tell an absent title
                // from a given one and fall back to the file name.
                if (jsonObject.containsKey("title")) {
                    String title = jsonObject.getString("title");
                    intent.putExtra("title", title);
                }
                if (jsonObject.containsKey("share")) {
                    boolean share = jsonObject.getBooleanValue("share");
                    intent.putExtra("share", share);
                }
                if (jsonObject.containsKey("titleBg")) {
                    String titleBg = jsonObject.getString("titleBg");
                    intent.putExtra("titleBg", titleBg);
                }

                PPUtil util = new PPUtil();
                util.openViewer(context, intent, new PPResultListener() {
                    @Override
                    public void onCallBack(PPResultModel ppResultModel) {
                        plugin_callback(ppResultModel.code, ppResultModel.msg);
                    }
                });
            }
        }
    }

    @JSMethod(uiThread = true)
    public void close() {
        // Uses the static reference that pdfActivity keeps while a viewer is alive; it is null
        // when none is open, which makes close a no-op.
        if (pdfActivity.instance != null) {
            pdfActivity.instance.finish();
        }
    }


    /**
     * 回调给js
     *
     * @param code
     * @param msg
     */
    private void plugin_callback(int code, String msg) {
        JSONObject res = new JSONObject();
        res.put("code", code);
        res.put("msg", msg);
        // invokeAndKeepAlive leaves the callback usable afterwards, so one show call can report
        // several results over the viewer's lifetime.
        mycallback.invokeAndKeepAlive(res);
    }

    @Override
    public void destroy() {

    }

}
