/*
 * Hosts a short-lived activity that opens the system print dialog and then closes itself. Static
 * factories build intents whose print_type extra picks the work done in onCreate. Type 0, also
 * used for missing or unknown values, loads HTML into an off-screen WebView and prints it once
 * loaded. Type 1 prints the file at the given path through MyPrintAdapter. After the job is handed
 * to the print manager, a flag set one second later makes the next onResume finish the activity.
 */
package com.briralin.uniplugin_print;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.io.File;

public class PrintTempActivity extends Activity {
    /**
     * Builds a type-0 intent carrying the HTML and the text zoom percentage; the callback is
     * stored as its fastjson string under js_callback.
     */
    public static Intent newDoPrintIntent(Context context, int text_zoom, String web_content, UniJSCallback js_callback) {
        Intent intent = new Intent(context, PrintTempActivity.class);
        intent.putExtra(KEY_TEXT_ZOOM, text_zoom);
        intent.putExtra(KEY_WEB_CONTENT, web_content);
        intent.putExtra(KEY_PRINT_TYPE, PRINT_TYPE_DO_PRINT);
        intent.putExtra(KEY_JS_CALLBACK, JSONObject.toJSONString(js_callback));
        return intent;
    }

    /**
     * Builds a type-1 intent. PrintModule fills file_name with the absolute path of a freshly
     * written PDF, or with the caller's value in printPDF.
     */
    public static Intent newDoPrintPDFIntent(Context context, String file_name, UniJSCallback js_callback) {
        Intent intent = new Intent(context, PrintTempActivity.class);
        intent.putExtra(KEY_FILE_NAME, file_name);
        intent.putExtra(KEY_PRINT_TYPE, PRINT_TYPE_PRINT_PDF);
        intent.putExtra(KEY_JS_CALLBACK, JSONObject.toJSONString(js_callback));
        return intent;
    }

    private String TAG = "Printer";
    private static final int PRINT_TYPE_DO_PRINT = 0;
    private static final int PRINT_TYPE_PRINT_PDF = 1;
    private static final int PRINT_TYPE_GENERATE_PDF = 2;
    private WebView mWebView;
    private UniJSCallback printPDFCallback;
    private UniJSCallback printWebCallback;
    private UniJSCallback generatePDFCallback;


    private PrintDocumentAdapter printAdapter;
    private PageRange[] ranges;
    private ParcelFileDescriptor descriptor;
    private File dexCacheFile;
    private File file;
    private String PDFPATH = "Homework_Plus";
    private String generatePath;

    public static final String KEY_FILE_NAME = "file_name";
    public static final String KEY_TEXT_ZOOM = "text_zoom";
    public static final String KEY_WEB_CONTENT = "web_content";
    public static final String KEY_PRINT_TYPE = "print_type";
    public static final String KEY_JS_CALLBACK = "js_callback";
    public Context printContext;

    private int text_zoom;
    private String web_content;
    private String file_name;
    private int printType;

    /**
     * Set one second after a print job starts; onResume finishes the activity only once it is
     * true.
     */
    private boolean shouldFinish = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing print_type falls back to type 0, and the default branch sends unknown values
        // there too.
        printType = intent.getIntExtra(KEY_PRINT_TYPE, PRINT_TYPE_DO_PRINT);
        switch (printType) {
            case PRINT_TYPE_DO_PRINT:
            default:
                // Zoom defaults to 110 percent when the extra is absent.
                text_zoom = intent.getIntExtra(KEY_TEXT_ZOOM, 110);
                web_content = intent.getStringExtra(KEY_WEB_CONTENT);
                printWebPage(web_content, text_zoom);
                break;
            case PRINT_TYPE_PRINT_PDF:
                file_name = intent.getStringExtra(KEY_FILE_NAME);
                doPdfPrint(file_name);
                break;
            case PRINT_TYPE_GENERATE_PDF:
                break;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Stores the base context given to the activity; the print and WebView code uses it for
        // system services and the WebView.
        printContext = newBase;
        super.attachBaseContext(newBase);
    }

    private void doPdfPrint(String file_name) {
        Log.d("doPdfPrint", ":" + file_name);
        PrintManager printManager = (PrintManager)
                printContext.getSystemService(Context.PRINT_SERVICE);
        PrintAttributes.Builder builder = new PrintAttributes.Builder();
        builder.setColorMode(PrintAttributes.COLOR_MODE_COLOR);
        PrintDocumentAdapter printAdapter = new MyPrintAdapter(printContext, file_name);
        // print queues the job and shows the system dialog; this activity stays underneath until
        // it is resumed.
        printManager.print("pdf print", printAdapter, builder.build());
        // The delay lets the dialog come up first. An onResume within the first second leaves the
        // activity open, and a later one, such as returning from the dialog, closes it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                shouldFinish = true;
            }
        },1000);
    }

    /**
     * Overload that uses the same 110 percent default as onCreate.
     */
    private void printWebPage(String web_content) {
        printWebPage(web_content, 110);
    }

    private void printWebPage(String web_content, int text_zoom) {
        WebView webView = new WebView(printContext);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Printing starts only after the page has finished loading, so the adapter sees
                // the complete document.
                createWebPrintJob(view);
                mWebView = null;
            }
        });
        webView.getSettings().setTextZoom(text_zoom);
        webView.loadDataWithBaseURL(null, web_content, "text/HTML", "UTF-8", null);
        // The field holds the WebView during loading and is cleared in onPageFinished.
        mWebView = webView;

    }

    private void createWebPrintJob(WebView webView) {
        PrintManager printManager = (PrintManager) printContext.getSystemService(Context.PRINT_SERVICE);
        // Without a print service, shouldFinish is never set and the activity stays open.
        if (printManager == null) {
            return;
        }
        String jobName = "错题Plus Document";
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter(jobName);
        // Empty attributes leave paper size, colour and margins to the choices made in the dialog.
        printManager.print(jobName, printAdapter, new PrintAttributes.Builder().build());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                shouldFinish = true;
            }
        },1000);
    }










    @Override
    protected void onResume() {
        super.onResume();
        if (shouldFinish) {
            finish();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }
}
