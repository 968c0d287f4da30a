/*
 * Turns a built-in HTML page into print output in two ways, and can also print the saved PDF. For
 * export, generatePDF loads the page into an offscreen WebView; when loading ends, printPDFFile
 * opens an output file, takes the WebView's PrintDocumentAdapter and calls onStart and onLayout
 * itself. The runtime-generated layout callback then runs onLayoutSuccess, which calls onWrite;
 * the write callback closes the file and calls onFinish. The fields printAdapter, descriptor and
 * ranges carry state between these steps, so onLayoutSuccess only works after printPDFFile has set
 * them. doPrint loads the same page but hands its adapter to the system PrintManager, and printPDF
 * sends the exported file's path through MyPrintAdapter to PrintManager.
 */
package com.briralin.uniplugin_print;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.dx.stock.ProxyBuilder;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * The public methods taking a single View match the signature Android needs for handlers named in
 * a layout's android:onClick attribute; each one starts one of the three flows.
 */
public class DemoActivity extends AppCompatActivity {

    /**
     * The base context given to attachBaseContext. Both print-job methods use it to look up
     * PRINT_SERVICE. It is set before onCreate runs.
     */
    public Context printContext;
    /**
     * The pages to write, set in printPDFFile and read by onLayoutSuccess when it calls onWrite.
     */
    private PageRange[] ranges;
    /**
     * The adapter of the WebView being exported. printPDFFile creates it and calls onStart and
     * onLayout. The write callback calls onFinish on it after the output is done.
     */
    private PrintDocumentAdapter printAdapter;
    /**
     * Read-write handle on the export file. printPDFFile opens it, onWrite writes into it, and the
     * write callback closes it.
     */
    private ParcelFileDescriptor descriptor;
    /**
     * The export target, rebuilt on each export at the same path that printPDF later prints.
     */
    private File file;
    /**
     * Holds the WebView that is loading. onPageFinished clears it once the view has been handed
     * on.
     */
    private WebView mWebView;
    private File dexCacheFile;
    /**
     * Log tag used when page loading finishes.
     */
    private String TAG = "Printer";
    private String PDFPATH = "Homework_Plus";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Keeps the incoming base context before the superclass wraps it. The print methods use
        // this field, not the activity itself, to reach PrintManager.
        printContext = newBase;
        super.attachBaseContext(newBase);
    }

    public void printPDF(View view) {
        // Same file name that printPDFFile writes, so this prints whatever the last export
        // produced. Its location follows getSDPath's choice of root.
        String path = getSDPath(this)+"/mypdf.pdf";

        doPdfPrint(path);
    }

    public void generatePDF(View view) {
        generatePDF();
    }

    public void doPrint(View view) {
        loadWebPage();
    }

    /**
     * Runs the export in two asynchronous stages: this method only starts loading, and the real
     * work happens in onPageFinished.
     */
    private void generatePDF(){
        // This local shadows the field of the same name, which is why the callback below uses
        // DemoActivity.this to clear the field.
        WebView mWebView = new WebView(this);
        mWebView.setWebViewClient(new WebViewClient() {
            // Returning false lets the WebView load navigations itself instead of passing them to
            // another app.
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return false;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i(TAG, "page finished loading " + url);
                // The page has loaded, so its print adapter can lay out real content. That is why
                // the export starts here and not right after loadDataWithBaseURL.
                printPDFFile(view);
                // Drops the activity's reference once the view has been passed on. The export
                // keeps its own reference through printAdapter.
                DemoActivity.this.mWebView = null;
            }
        });

        String html = getHtml();
        // With a null base URL, the page's absolute http and https resource links still load, but
        // relative links have nothing to resolve against. The HTML is sent as UTF-8 so its
        // non-ASCII text survives.
        mWebView.loadDataWithBaseURL(null, html, "text/HTML", "UTF-8", null);
        // onPageFinished is delivered later on the UI thread, so this assignment happens before
        // the callback clears the field.
        this.mWebView = mWebView;
    }

    private void printPDFFile(WebView mWebView) {
        // getDir returns the app-private directory named "dex".
        dexCacheFile = getDir("dex", Context.MODE_PRIVATE);
        if (!dexCacheFile.exists()) {
            dexCacheFile.mkdir();
        }

        try {
            // Makes sure the storage root exists before a file is created inside it.
            FileUtils.checkDir(getSDPath(this));
            String filename = getSDPath(this)+"/mypdf.pdf";
            file = new File(filename);
            // Any earlier export at the same path is deleted, so the new PDF is not written over
            // old bytes.
            if(file.exists()){
                file.delete();
            }
            FileUtils.createFile(file);
            // The descriptor stays open after this method returns, because onWrite only runs after
            // layout finishes. Only the write callback closes it.
            descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE);


            // Fixes the export to ISO A4 at 300 by 300 dpi, in colour, with no minimum margins.
            // These values replace whatever a print dialog would normally supply.
            PrintAttributes attrs = new PrintAttributes.Builder().
                    setMediaSize(PrintAttributes.MediaSize.ISO_A4).
                    setResolution(new PrintAttributes.Resolution("id", Context.PRINT_SERVICE, 300, 300)).
                    setColorMode(PrintAttributes.COLOR_MODE_COLOR).
                    setMinMargins(PrintAttributes.Margins.NO_MARGINS).
                    build();
            // ALL_PAGES asks onWrite for every page that layout produced, whatever the count.
            ranges = new PageRange[] {
                    PageRange.ALL_PAGES
            };
            // The string given here becomes the adapter's document name.
            printAdapter = mWebView.createPrintDocumentAdapter("test");
            // Follows the framework's adapter order of onStart, onLayout, onWrite, onFinish. Here
            // that order is driven by hand, without a print service.
            printAdapter.onStart();
            // The same attributes are passed as both old and new values. The CancellationSignal is
            // never cancelled, and the empty Bundle carries no metadata. getLayoutResultCallback
            // can throw IOException while building the proxy, which the catch below handles.
            printAdapter.onLayout(attrs, attrs, new CancellationSignal(), getLayoutResultCallback(new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    // Only onLayoutFinished moves on to writing. Any other method called on the
                    // proxy reaches this handler and just returns.
                    if (method.getName().equals("onLayoutFinished")) {
                        // Can throw IOException from building the write proxy. invoke declares
                        // Throwable, so the exception passes back out through the proxy.
                        onLayoutSuccess();
                    }
                    // null is returned because the callback methods the adapter calls return void.
                    return null;
                }

            }), new Bundle());
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "导出失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same loading steps as generatePDF, but the finished page goes to the system print UI instead
     * of a file.
     */
    private void loadWebPage() {
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return false;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                // Starts the print job only once the page has loaded, so the adapter sees the full
                // content.
                createWebPrintJob(view);
                // Here there is no local of that name, so this assignment clears the activity's
                // field directly.
                mWebView = null;
            }
        });

        String html = getHtml();
        webView.loadDataWithBaseURL(null, html, "text/HTML", "UTF-8", null);
        mWebView = webView;
    }

    private void createWebPrintJob(WebView webView) {
        String jobName = "错题Plus Document";
        // Uses the stored base context from attachBaseContext to reach the print service.
        PrintManager printManager = (PrintManager) printContext
                .getSystemService(Context.PRINT_SERVICE);

        // The adapter's document name matches the job name passed to print below.
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter(jobName);
        // Create a print job with name and adapter instance

        PrintAttributes.Builder builder = new PrintAttributes.Builder();

        // An empty builder sets no attributes, so paper, colour and the rest are left to the
        // system print dialog. The returned PrintJob is not kept.
        printManager.print(jobName, printAdapter,
                builder.build());
    }

    private void doPdfPrint(String path){

        // Prints an existing file, not a WebView. The adapter comes from MyPrintAdapter, built
        // with this activity and the file path.
        PrintManager printManager = (PrintManager) printContext
                .getSystemService(Context.PRINT_SERVICE);
        PrintDocumentAdapter printAdapter = new MyPrintAdapter(this, path);
        PrintAttributes.Builder builder = new PrintAttributes.Builder();
        // Colour is the only attribute set, so the dialog's defaults apply to everything else.
        builder.setColorMode(PrintAttributes.COLOR_MODE_COLOR);

        printManager.print("test pdf print", printAdapter,
                builder.build());
    }

    /**
     * Picks the directory that holds the exported PDF. Both the export and printPDF call it, so
     * they agree on the location.
     */
    private String getSDPath(Context context) {//初始化路徑
        File root;
        boolean sdCardExist = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            // On API levels above 28 (P), mounted storage resolves to the app's own external files
            // directory. At API 28 or below, for example, it falls back to the top of shared
            // external storage.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                root = context.getExternalFilesDir(null);
            } else {
                root = Environment.getExternalStorageDirectory();
            }
        } else {
            // Without mounted external storage, this falls back to the app's internal files directory.
            root = context.getFilesDir();
        }
        // The result has no trailing separator, which is why callers add "/mypdf.pdf".
        return root.toString();
    }
    /**
     * The second half of the export. It relies on printAdapter, ranges and descriptor having been
     * set by printPDFFile, and is reached only from the layout callback's onLayoutFinished.
     */
    private void onLayoutSuccess() throws IOException {
        // Every method that reaches this handler closes the descriptor and finishes the adapter.
        // So the file is released whether writing succeeds, fails or is cancelled.
        PrintDocumentAdapter.WriteResultCallback writeResultCallback = getWriteResultCallback(new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws IOException {
                // Closing before onFinish follows the order in which the handler's steps run. Once
                // both have run, the adapter and descriptor should not be used again.
                descriptor.close();
                printAdapter.onFinish();
                // Only onWriteFinished counts as success. Any other method name falls to the
                // second toast.
                if (method.getName().equals("onWriteFinished")) {
                    Toast.makeText(DemoActivity.this, "导出成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(DemoActivity.this, "导出失败", Toast.LENGTH_SHORT).show();
                }
                return null;
            }
        });
        //己方打印
        printAdapter.onWrite(ranges, descriptor, new CancellationSignal(),
                writeResultCallback);
    }


    // The result callbacks are abstract classes, so a runtime subclass is generated that forwards to the handler
    public static PrintDocumentAdapter.LayoutResultCallback getLayoutResultCallback(InvocationHandler invocationHandler) throws IOException {
        return ProxyBuilder.forClass(PrintDocumentAdapter.LayoutResultCallback.class).handler(invocationHandler).build();
    }

    /**
     * Write-side counterpart of getLayoutResultCallback, built the same way; onLayoutSuccess
     * passes its handler in here.
     */
    public static PrintDocumentAdapter.WriteResultCallback getWriteResultCallback(InvocationHandler invocationHandler) throws IOException {
        return ProxyBuilder.forClass(PrintDocumentAdapter.WriteResultCallback.class).handler(invocationHandler).build();
    }

    private void webViewToPdf(){
    }

    /**
     * Returns a fixed page: a head of external stylesheets and scripts plus inline styles, and a
     * body of seven numbered question blocks, qid_0 through qid_6. Both WebView flows load exactly
     * this string.
     */
    String getHtml(){
        // The last question block carries a bottom margin of 50px, and the body uses a zoom of
        // 1.21. Both the printed and exported layouts inherit these styles.
        return "<html>\n" +
                "<head><title>组卷预览</title>\n" +
                "    <meta http-equiv=\"Content-Type  \" content=\"text/html; charset=utf-8  \">\n" +
                "    <meta http-equiv=\"X-UA-Compatible  \" content=\"IE=edge  \">\n" +
                "    <meta name=\"apple-mobile-web-app-capable  \" content=\"yes  \">\n" +
                "    <meta name=\"apple-mobile-web-app-status-bar-style  \" content=\"black  \">\n" +
                "    <meta name=\"viewport  \"\n" +
                "          content=\"width=device-width,initial-scale=1, maximum-scale=1, minimum-scale=1, user-scalable=0,viewport-fit=cover,target-densitydpi=device-dpi  \">\n" +
                "    <meta name=\"apple-touch-fullscreen  \" content=\"yes  \">\n" +
                "    <meta name=\"format-detection  \" content=\"telphone=no,email=no  \">\n" +
                "    <link rel=\"stylesheet  \" href=\"http://assets.example/app/css/common.css  \"\n" +
                "          charset=\"utf-8  \">\n" +
                "    <link rel=\"stylesheet  \" href=\"http://assets.example/app/css/style.css  \"\n" +
                "          charset=\"utf-8  \">\n" +
                "    <link rel=\"stylesheet  \" href=\"http://assets.example/app/css/printNew.css  \"\n" +
                "          charset=\"utf-8  \">\n" +
                "    <link rel=\"stylesheet  \"\n" +
                "          href=\"http://assets.example/aft_css/search_result-8a4c6f3db4.min.css  \">\n" +
                "    <link rel=\"stylesheet  \"\n" +
                "          href=\"http://assets.example/aft_css/search_result_14-ee44769a8b.min.css  \">\n" +
                "    <link rel=\"stylesheet  \"\n" +
                "          href=\"http://assets.example/aft_css/search_result_20-d3788b0442.min.css  \">\n" +
                "    <link rel=\"stylesheet  \"\n" +
                "          href=\"http://assets.example/aft_css/search_result_23-be1e5002fb.min.css  \">\n" +
                "    <link rel=\"stylesheet  \"\n" +
                "          href=\"http://assets.example/aft_css/search_result_3-16b2349ac7.min.css  \">\n" +
                "    <link rel=\"stylesheet  \"\n" +
                "          href=\"http://assets.example/aft_css/search_result_47-79a1132121.min.css  \">\n" +
                "    <link rel=\"stylesheet  \"\n" +
                "          href=\"http://assets.example/aft_css/search_result_49-79a1132121.min.css  \">\n" +
                "    <link rel=\"stylesheet  \"\n" +
                "          href=\"http://assets.example/aft_css/search_result_56-345f70d7c2.min.css  \">\n" +
                "    <link rel=\"stylesheet  \"\n" +
                "          href=\"http://assets.example/aft_css/search_result_64-6e4e3bf75e.min.css  \">\n" +
                "    <link rel=\"stylesheet  \"\n" +
                "          href=\"http://assets.example/aft_css/search_result_75-201cced116.min.css  \">\n" +
                "    <link rel=\"stylesheet  \"\n" +
                "          href=\"http://assets.example/aft_css/search_result_9-dd86dacf6f.min.css  \">\n" +
                "    <link rel=\"stylesheet  \"\n" +
                "          href=\"http://assets.example/aft_css/search_result_92-76a1808ae7.min.css  \">\n" +
                "    <link rel=\"stylesheet  \"\n" +
                "          href=\"http://assets.example/aft_css/search_result_94-823bf761fe.min.css  \">\n" +
                "    <link rel=\"stylesheet  \"\n" +
                "          href=\"http://assets.example/aft_css/search_result_optionv1-a0859eb9dd.min.css  \">\n" +
                "    <link rel=\"stylesheet  \"\n" +
                "          href=\"http://assets.example/aft_css/search_result_optionv2-168c3ca6bd.min.css  \">\n" +
                "    <link rel=\"stylesheet  \"\n" +
                "          href=\"http://static.afanti100.com/search/static/dist/app/style/search_result/search_result_wrapper-5066f9c233.min.css  \">\n" +
                "    <link rel=\"stylesheet  \"\n" +
                "          href=\"http://static.afanti100.com/search/static/dist/app/style/search_result/search_result-8a4c6f3db4.min.css  \">\n" +
                "    <link rel=\"stylesheet  \"\n" +
                "          href=\"https://static.afanti100.com/search/static/dist/app/style/search_result/search_result_3-16b2349ac7.min.css  \">\n" +
                "    <script src=\"http://assets.example/app/js/jquery-1.9.1.min.js  \"></script>\n" +
                "    <script type=\"text/javascript  \"\n" +
                "            src=\"https://js.cdn.aliyun.dcloud.net.cn/dev/uni-app/uni.webview.1.5.2.js  \"></script>\n" +
                "    <!-- <script type=  \"text/javascript  \" src=  \"https://static.afanti100.com/search/static/js/prometheus/index.min.js  \"></script> -->\n" +
                "    <style>\n" +
                "          thtml {padding-right:0;}" +
                "         body {padding: 10px 15px 10px 37px; width:auto;height: auto;} button{position: fixed;bottom: 0;width: 100%;height: 50px;line-height: 50px;left: 0;outline: none;background: #1fbd9e;border: 1px solid transparent;color: #fff;font-size: 18px;z-index: 99999;} .question-item-result .question-item-result-title{float: right;width: 50px;height: 24px;line-height: 24px;border: 1px solid #a4a5a7;text-align: center;color: #a4a5a7;box-sizing: border-box;}  .analyse{height: 24px; text-overflow:ellipsis;overflow:hidden;} .analyse-content{position: relative;height: 24px;line-height: 24px;color: #a4a4a5;font-size: 15px;display: flex;align-items: center;justify-content: space-between;} .analyse-content .title{display: flex;align-items: center;} .analyse-content .emptyline{font-size: 11px;color: #999;border: 1px dashed #999;height: 20px;line-height: 19px;border-radius: 22px;padding: 0 10px;} .analyse-content .drop-down{  tposition: absolute;  tright: 0;  twidth: 100px;  tbackground-color: #fff;  theight: 200px;  ttop: 24px;  tcolor: #444;  tz-index: 99; } /* .analyse-content div{float: right;height: 24px;width: 24px;text-align: right;} */ .analyse-content img{height: 8px;width: 14px} .question-item{margin-bottom: 10px;} .question-item:first-child{margin-top: 15px;} .pgBox{position: fixed;top: 0;left: 0;background: #e5f8f5;width: 100%;padding: 0 15px;box-sizing: border-box;color: #1fbd9e;height: 24px;line-height: 24px;font-size: 14px;z-index: 99999;} img{  tmax-width: 100% !important; } .aft .AFanMath table {     width: auto; }  .aft .AFanMath table td {  tborder: none; } \n" +
                "    </style>\n" +
                "</head>\n" +
                "<body style=\"zoom: 1.21;  \">\n" +
                "<div id=\"qid_0  \" class=\"question-item aft  \">  \n" +
                "    <div style=\"margin-left: -27px;font-weight:bold  \"></div>\n     <span class=\"idx1  \"> 1.</span>\n"  +
                "    <div class=\"question-item-title  \"><img\n" +
                "            src=\"http://dev-assets.example/paisou/collect/11597/1f4146e2.jpg  \"></div>\n" +
                "    <div class=\"emptyCls  \"></div>\n" +
                "    <div class=\"analyse-title-0  \" style=\"margin-top:10px;display:none  \">\n" +
                "        <div class=\"analyse-content  \" style=\"display: none;  \">   \n" +
                "            <div>\n" +
                "                <div class=\"title  \">解析解答</div>\n" +
                "            </div>\n" +
                "            <div class=\"emptyline  \" onclick=\"addEmpty(0)  \">答题区5行</div>\n" +
                "        </div>\n" +
                "        <div class=\"question-item-answer  \">答案：暂无答案</div>\n" +
                "        <div class=\"question-item-explain  \">解析：暂无解析</div>\n" +
                "    </div>\n" +
                "</div>\n" +
                "<div id=\"qid_1  \" class=\"question-item  \">  \n" +
                "    <div style=\"margin-left: -27px;font-weight:bold  \"></div>\n     <span class=\"idx1  \"> 2.</span>\n" +
                "    <div class=\"question-item-title  \"><img alt=\"菁优网  \"\n" +
                "                                            src=\"http://img.jyeoo.net/quiz/images/202108/295/be11445b.png  \"\n" +
                "                                            style=\"vertical-align:middle;FLOAT:right;  \">如图，AB=DE，∠A=∠D，当添加一个条件时，仍不能判定△ABC≌△DEF，则这个添加的条件是（　　）<br>A\n" +
                "        ∠B=∠E<br>B AC∥DF<br>C BC=EF<br>D AC=DF\n" +
                "    </div>\n" +
                "    <div class=\"emptyCls  \"></div>\n" +
                "    <div class=\"analyse-title-1  \" style=\"margin-top:10px;display:none  \">\n" +
                "        <div class=\"analyse-content  \" style=\"display: none;  \">   \n" +
                "            <div>\n" +
                "                <div class=\"title  \">解析解答</div>\n" +
                "            </div>\n" +
                "            <div class=\"emptyline  \" onclick=\"addEmpty(1)  \">答题区5行</div>\n" +
                "        </div>\n" +
                "        <div class=\"question-item-answer  \">答案：暂无答案</div>\n" +
                "        <div class=\"question-item-explain  \">解析：根据全等三角形的判定方法对各选项进行判断．<br>解：∵AB=DE，∠A=∠D，<br>∴当添加∠B=∠E时，可根据“ASA”判断△ABC≌△DEF；<br>当添加AC=DF时，则∠ACB=∠DFE，可根据“AAS”判断△ABC≌△DEF；<br>当添加AC=DF时，可根据“SAS”判断△ABC≌△DEF．<br>故选：C．\n" +
                "        </div>\n" +
                "    </div>\n" +
                "</div>\n" +
                "<div id=\"qid_2  \" class=\"question-item aft  \">  \n" +
                "    <div style=\"margin-left: -27px;font-weight:bold  \"></div>\n     <span class=\"idx1  \"> 3.</span>\n" +
                "    <div class=\"question-item-title  \"><img\n" +
                "            src=\"http://dev-assets.example/paisou/collect/11597/220d405e.jpg  \"></div>\n" +
                "    <div class=\"emptyCls  \"></div>\n" +
                "    <div class=\"analyse-title-2  \" style=\"margin-top:10px;display:none  \">\n" +
                "        <div class=\"analyse-content  \" style=\"display: none;  \">   \n" +
                "            <div>\n" +
                "                <div class=\"title  \">解析解答</div>\n" +
                "            </div>\n" +
                "            <div class=\"emptyline  \" onclick=\"addEmpty(2)  \">答题区5行</div>\n" +
                "        </div>\n" +
                "        <div class=\"question-item-answer  \">答案：暂无答案</div>\n" +
                "        <div class=\"question-item-explain  \">解析：暂无解析</div>\n" +
                "    </div>\n" +
                "</div>\n" +
                "<div id=\"qid_3  \" class=\"question-item  \">  \n" +
                "    <div style=\"margin-left: -27px;font-weight:bold  \"></div>\n     <span class=\"idx1  \"> 4.</span>\n" +
                "    <div class=\"question-item-title  \"><img alt=\"菁优网  \"\n" +
                "                                            src=\"http://img.jyeoo.net/quiz/images/202110/2/14e5f26a.png  \"\n" +
                "                                            style=\"vertical-align:middle;FLOAT:right;  \">如图，小章家里有一块破碎的三角形玻璃，很快他就根据所学知识在纸上画了一个与原三角形一样的三角形，那么这两个三角形完全一样的依据是（　　）<br>A\n" +
                "        SSS<br>B SAS<br>C AAS<br>D ASA\n" +
                "    </div>\n" +
                "    <div class=\"emptyCls  \"></div>\n" +
                "    <div class=\"analyse-title-3  \" style=\"margin-top:10px;display:none  \">\n" +
                "        <div class=\"analyse-content  \" style=\"display: none;  \">   \n" +
                "            <div>\n" +
                "                <div class=\"title  \">解析解答</div>\n" +
                "            </div>\n" +
                "            <div class=\"emptyline  \" onclick=\"addEmpty(3)  \">答题区5行</div>\n" +
                "        </div>\n" +
                "        <div class=\"question-item-answer  \">答案：暂无答案</div>\n" +
                "        <div class=\"question-item-explain  \">解析：图中三角形没被破碎的部分有两角及夹边，根据全等三角形的判定方法解答即可．<br>解：由图可知，三角形两角及夹边可以作出，<br>所以，依据是ASA．<br>故选：D．\n" +
                "        </div>\n" +
                "    </div>\n" +
                "</div>\n" +
                "<div id=\"qid_4  \" class=\"question-item aft  \">  \n" +
                "    <div style=\"margin-left: -27px;font-weight:bold  \"></div>\n     <span class=\"idx1  \"> 5.</span>\n" +
                "    <div class=\"question-item-title  \"><img\n" +
                "            src=\"http://dev-assets.example/paisou/collect/11597/a53843a2.jpg  \"></div>\n" +
                "    <div class=\"emptyCls  \"></div>\n" +
                "    <div class=\"analyse-title-4  \" style=\"margin-top:10px;display:none  \">\n" +
                "        <div class=\"analyse-content  \" style=\"display: none;  \">   \n" +
                "            <div>\n" +
                "                <div class=\"title  \">解析解答</div>\n" +
                "            </div>\n" +
                "            <div class=\"emptyline  \" onclick=\"addEmpty(4)  \">答题区5行</div>\n" +
                "        </div>\n" +
                "        <div class=\"question-item-answer  \">答案：暂无答案</div>\n" +
                "        <div class=\"question-item-explain  \">解析：暂无解析</div>\n" +
                "    </div>\n" +
                "</div>\n" +
                "<div id=\"qid_5  \" class=\"question-item aft  \">  \n" +
                "    <div style=\"margin-left: -27px;font-weight:bold  \"></div>\n     <span class=\"idx1  \"> 6.</span>\n" +
                "    <div class=\"question-item-title  \"><img\n" +
                "            src=\"http://dev-assets.example/paisou/collect/11597/7a7146bd.jpg  \"></div>\n" +
                "    <div class=\"emptyCls  \"></div>\n" +
                "    <div class=\"analyse-title-5  \" style=\"margin-top:10px;display:none  \">\n" +
                "        <div class=\"analyse-content  \" style=\"display: none;  \">   \n" +
                "            <div>\n" +
                "                <div class=\"title  \">解析解答</div>\n" +
                "            </div>\n" +
                "            <div class=\"emptyline  \" onclick=\"addEmpty(5)  \">答题区5行</div>\n" +
                "        </div>\n" +
                "        <div class=\"question-item-answer  \">答案：暂无答案</div>\n" +
                "        <div class=\"question-item-explain  \">解析：暂无解析</div>\n" +
                "    </div>\n" +
                "</div>\n" +
                "<div id=\"qid_6  \" class=\"question-item aft  \" style=\"margin-bottom: 50px;  \">  \n" +
                "    <div style=\"margin-left: -27px;font-weight:bold  \"></div>\n     <span class=\"idx1  \"> 7.</span>\n" +
                "    <div class=\"question-item-title  \"><img\n" +
                "            src=\"http://dev-assets.example/paisou/collect/11597/595f4e09.jpg  \"></div>\n" +
                "    <div class=\"emptyCls  \"></div>\n" +
                "    <div class=\"analyse-title-6  \" style=\"margin-top:10px;display:none  \">\n" +
                "        <div class=\"analyse-content  \" style=\"display: none;  \">   \n" +
                "            <div>\n" +
                "                <div class=\"title  \">解析解答</div>\n" +
                "            </div>\n" +
                "            <div class=\"emptyline  \" onclick=\"addEmpty(6)  \">答题区5行</div>\n" +
                "        </div>\n" +
                "        <div class=\"question-item-answer  \">答案：暂无答案</div>\n" +
                "        <div class=\"question-item-explain  \">解析：暂无解析</div>\n" +
                "    </div>\n" +
                "</div>\n" +
                "</body>\n" +
                "</html>";
    }
}
