/*
 * Gives a uni-app page three JS methods. generatePDF renders HTML in an off-screen WebView and
 * writes it as an A4 PDF under the storage directory. printPDF hands an existing file to
 * PrintTempActivity for the system print dialog, and doPrint chains the two through a fixed
 * temp.pdf. The write path runs the WebView's PrintDocumentAdapter by hand: the page finishes
 * loading, printPDFFile starts layout, the layout callback calls onLayoutSuccess, and the write
 * callback reports to JS or opens the print activity. The callbacks are runtime-generated proxies,
 * and the open file, adapter and page ranges live in fields that each step fills for the next.
 */
package com.briralin.uniplugin_print;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSONObject;
import com.android.dx.stock.ProxyBuilder;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.utils.WXJsonUtils;
import com.beltetix.library.xrlog.XRConsolePrinter;
import com.beltetix.library.xrlog.XRFilePrinter;
import com.beltetix.library.xrlog.XRLogConfig;
import com.beltetix.library.xrlog.XRLogManager;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class PrintModule extends UniModule {
    /**
     * Refreshed from the Weex instance at the start of each JS method; the file, proxy and print
     * code all read it.
     */
    private Context context;

    private String TAG = "Printer";


    /**
     * Holds the WebView while its content loads and is cleared once onPageFinished has run.
     */
    private WebView mWebView;
    private UniJSCallback printPDFCallback;
    private UniJSCallback printWebCallback;
    /**
     * Receives the final result of a generation, both for generatePDF and, through doPrint, for a
     * print request whose write step fails.
     */
    private UniJSCallback generatePDFCallback;


    /**
     * The adapter, ranges, descriptor and file are set in printPDFFile and read later by the write
     * step in onLayoutSuccess.
     */
    private PrintDocumentAdapter printAdapter;
    private PageRange[] ranges;
    private ParcelFileDescriptor descriptor;
    private File dexCacheFile;
    private File file;
    private String PDFPATH = "Homework_Plus";
    /**
     * Path of the PDF being written, returned as path on success.
     */
    private String generatePath ;


    @Override
    public void onActivityCreate() {
        super.onActivityCreate();
        // Logging is set up on activity creation and again at the start of doPrint and printPDF.
        initPrint();
    }

    @JSMethod(uiThread = true)
    public void doPrint(JSONObject object, UniJSCallback jsCallback) {
        this.printWebCallback = jsCallback;
        context = mWXSDKInstance.getContext();
        initPrint();
        if (object == null) {
            if (printWebCallback != null) {
                JSONObject result = new JSONObject();
                result.put("code", "打印内容为空");
                printWebCallback.invoke(result);
            }
            return;
        }
        // The name is fixed, so each print replaces the same temp.pdf in the storage directory
        // before the print activity opens it.
        object.put("file_name","temp.pdf" );
        // Makes the write callback open PrintTempActivity instead of reporting a path.
        object.put("isDoPrint",true);
        // The same callback is passed on, so generatePDF also stores it as generatePDFCallback.
        generatePDF(object, jsCallback);
    }

    void initPrint() {
        // Enables logging with thread info to console and file printers, and serialises logged
        // objects through Weex's JSON utility.
        XRLogManager.init(new XRLogConfig() {
            @Override
            public boolean enable() {
                return true;
            }

            @Override
            public boolean includeThread() {
                return true;
            }

            @Override
            public JsonParser injectJsonParser() {
                return new JsonParser() {
                    @Override
                    public String toJson(Object object) {
                        return WXJsonUtils.fromObjectToJSONString(object);
                    }
                };
            }
        }, new XRConsolePrinter(), new XRFilePrinter());
    }

    /**
     * 用于调用系统打印 PDF
     */
    @JSMethod(uiThread = true)
    public void printPDF(JSONObject object, UniJSCallback jsCallback) {
        this.printPDFCallback = jsCallback;
        context = mWXSDKInstance.getContext();
        initPrint();
        if (object == null) {
            if (printPDFCallback != null) {
                JSONObject result = new JSONObject();
                result.put("code", "打印内容为空");
                printPDFCallback.invoke(result);
            }
            return;
        }
        String fileName = object.getString("file_name");
        // file_name goes to the print activity unchanged, so the caller must pass a path the print
        // adapter can open, such as one returned as path by generatePDF.
        Intent intent = PrintTempActivity.newDoPrintPDFIntent(context, fileName, jsCallback);
        context.startActivity(intent);
    }

    /**
     * 用于生成 PDF 文件到指定文件名
     */
    @JSMethod(uiThread = true)
    public void generatePDF(JSONObject object, UniJSCallback jsCallback) {
        this.generatePDFCallback = jsCallback;
        context = mWXSDKInstance.getContext();
        if (object == null) {
            if (generatePDFCallback != null) {
                JSONObject result = new JSONObject();
                result.put("code", "打印内容为空");
                generatePDFCallback.invoke(result);
            }
            return;
        }
        String web_content = object.getString("web_content");
        String fileName = object.getString("file_name");
        Boolean isDoPrint = object.getBoolean("isDoPrint");
        // A missing isDoPrint key, as in a direct generatePDF call, means generate only.
        boolean finalIsDoPrint = isDoPrint == null ? false : isDoPrint;
        WebView webView = new WebView(context);
        // Text zoom is a percentage and is only changed when the caller supplies it; otherwise the
        // WebView default applies.
        if (object.containsKey("text_zoom")) {
            webView.getSettings().setTextZoom(object.getIntValue("text_zoom"));
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets the WebView follow link navigation itself.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i(TAG, "page finished loading " + url);
                // Writing starts only after the HTML has loaded, using the file name and mode
                // captured when the call began.
                printPDFFile(view, fileName, finalIsDoPrint,jsCallback);
                mWebView = null;
            }
        });
        // With a null base URL the page is treated as about:blank, so relative resource links do
        // not resolve.
        webView.loadDataWithBaseURL(null, web_content, "text/HTML", "UTF-8", null);
        mWebView = webView;
    }




    private void printPDFFile(WebView webView, String fileName, boolean isDoPrint, UniJSCallback jsCallback) {
        dexCacheFile = context.getDir("dex", Context.MODE_PRIVATE);
        if (!dexCacheFile.exists()) {
            dexCacheFile.mkdir();
        }
        try {
            FileUtils.checkDir(getSDPath(context));
            // fileName goes inside the storage directory, with or without a leading separator.
            generatePath = new File(getSDPath(context) + File.separator + fileName).getPath();
            file = new File(generatePath);
            String basePath = new File(getSDPath(context)).getCanonicalPath();
            // The canonical form resolves .. and symbolic links. A name such as ../a.pdf lands
            // outside the base and ends in the failed callback.
            if (!file.getCanonicalPath().startsWith(basePath)) {
                throw new IOException("Invalid file name: " + fileName);
            }
            // An existing file of the same name is replaced rather than written over in place.
            if (file.exists()) {
                file.delete();
            }
            FileUtils.createFile(file);
            descriptor = ParcelFileDescriptor.open(
                    file, ParcelFileDescriptor.MODE_READ_WRITE);
            // Sets A4 at 300 dpi in colour with no minimum margins. The same attributes are given
            // as both the old and the new layout in onLayout.
            PrintAttributes attrs = new PrintAttributes.Builder()
                    .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                    .setResolution(new PrintAttributes.Resolution("id", "print", 300, 300))
                    .setColorMode(PrintAttributes.COLOR_MODE_COLOR)//颜色
                    .setMinMargins(PrintAttributes.Margins.NO_MARGINS)//边距
                    .build();
            // Every page is written; onLayoutSuccess reads this range.
            ranges = new PageRange[]{PageRange.ALL_PAGES};
            printAdapter = webView.createPrintDocumentAdapter("test");
            // The adapter is driven by hand in the order the print framework uses: onStart,
            // onLayout, onWrite, then onFinish once writing ends.
            printAdapter.onStart();
            printAdapter.onLayout(attrs, attrs, new CancellationSignal(),
                    getLayoutResultCallback(new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            if (method.getName().equals("onLayoutFinished")) {
                                onLayoutSuccess(isDoPrint, jsCallback);
                            } else if (jsCallback != null) {
                                JSONObject result = new JSONObject();
                                result.put("code", "failed");
                                jsCallback.invoke(result);
                            }
                            return null;
                        }
                    }), new Bundle());
        } catch (IOException e) {
            e.printStackTrace();
            if (jsCallback != null) {
                JSONObject result = new JSONObject();
                result.put("code", "failed");
                jsCallback.invoke(result);
            }
        }
    }

    /**
     * API 29+ uses the app-specific external directory, older versions the shared storage root,
     * and unmounted storage the app's internal files dir. Returned without a trailing separator.
     */
    private String getSDPath(Context context) {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                sdDir = context.getExternalFilesDir(null);
            } else {
                sdDir = Environment.getExternalStorageDirectory();
            }
        } else {
            sdDir = context.getFilesDir();
        }
        return sdDir.toString();
    }

    /**
     * Runs inside the layout proxy's handler once layout finishes, and writes the laid-out pages
     * into the open descriptor.
     */
    private void onLayoutSuccess(boolean isDoPrint, UniJSCallback jsCallback) throws IOException {
        PrintDocumentAdapter.WriteResultCallback writeResultCallback =
                getWriteResultCallback(new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws IOException {
                        // Whatever the outcome, the descriptor is closed and the adapter finished
                        // before results are reported, so the file is complete when the print
                        // activity or caller opens it.
                        descriptor.close();
                        printAdapter.onFinish();
                        // In print mode onWriteFinished opens the print activity.
                        if (isDoPrint && method.getName().equals("onWriteFinished")) {
                            String pdf_path = file.getAbsolutePath();
                            // The absolute path travels in the file_name extra, so the print
                            // activity opens the file just written.
                            Intent intent = PrintTempActivity.newDoPrintPDFIntent(context, pdf_path, jsCallback);
                            context.startActivity(intent);
                        } else {
                            // In generate-only mode, onWriteFinished reports success with the
                            // path. Any other callback, in either mode, reports failure.
                            if (method.getName().equals("onWriteFinished")) {
                                if (generatePDFCallback != null) {
                                    JSONObject result = new JSONObject();
                                    result.put("code", "success");
                                    result.put("path",generatePath);
                                    generatePDFCallback.invoke(result);
                                }
                            } else {
                                if (generatePDFCallback != null) {
                                    JSONObject result = new JSONObject();
                                    result.put("code", "failed");
                                    generatePDFCallback.invoke(result);
                                }
                            }
                        }
                        return null;
                    }
                });
        // Writes the pages from ranges into descriptor, both set in printPDFFile; the outcome
        // arrives as a named method call on the proxy.
        printAdapter.onWrite(ranges, descriptor, new CancellationSignal(), writeResultCallback);
    }

    /**
     * LayoutResultCallback has no constructor open to app code, so dexmaker generates a subclass
     * at runtime that routes each call to the given handler.
     */
    public PrintDocumentAdapter.LayoutResultCallback getLayoutResultCallback(InvocationHandler invocationHandler)
            throws IOException {
        // Dexmaker writes the generated class into the directory named by this process-wide
        // property, here the app's files dir.
        System.setProperty("dexmaker.dexcache", context.getFilesDir()
                .getAbsolutePath());
        return ProxyBuilder.forClass(PrintDocumentAdapter.LayoutResultCallback.class)
                .handler(invocationHandler).build();
    }

    /**
     * Builds the write callback the same way; the handler tells how writing ended from the method
     * name.
     */
    public PrintDocumentAdapter.WriteResultCallback getWriteResultCallback(InvocationHandler invocationHandler)
            throws IOException {
        System.setProperty("dexmaker.dexcache", context.getFilesDir()
                .getAbsolutePath());
        return ProxyBuilder.forClass(PrintDocumentAdapter.WriteResultCallback.class)
                .handler(invocationHandler).build();
    }


}
