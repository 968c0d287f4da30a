/*
 * Receives the result object that PPUtil.setPPResult forwards from the viewer.
 */
package uni.pp.ppplugin_pdf.util;

public interface PPResultListener {
    void onCallBack(PPResultModel ppResultModel);
}
