/*
 * Links a started viewer to its caller through one static listener slot shared by all instances.
 */
package uni.pp.ppplugin_pdf.util;

import android.content.Context;
import android.content.Intent;

/**
 * 打开阅读器并保存监听，阅读器通过 setPPResult 把结果交给它
 */
public class PPUtil {

    private static PPResultListener listener;

    public void openViewer(Context context, Intent intent, PPResultListener resultListener) {
        // Each call replaces the previous listener, and nothing clears it after a result, so later
        // results reach it too.
        listener = resultListener;
        context.startActivity(intent);
    }

    public static void setPPResult(PPResultModel result) {
        if (listener != null) {
            listener.onCallBack(result);
        }
    }
}
