/*
 * Full-screen PDF viewer started with a filepath extra, showing the document in a vertical,
 * page-fitted PDFView with a page counter, a jump-to-top button, a title bar and print and share
 * buttons. Print and share clicks are reported as PPResultModel codes 204 and 203 through
 * PPUtil.setPPResult, and share also opens the system share sheet for the file. A static instance
 * field lets PPPDFModule.close finish the visible viewer. When storage read permission is missing
 * it is requested, and once it is granted the activity is recreated so onCreate loads the file
 * again.
 */
package uni.pp.ppplugin_pdf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fsyang.albc.plugin.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

import gdut.bsx.share2.FileUtil;
import gdut.bsx.share2.Share2;

import java.io.File;

import uni.pp.ppplugin_pdf.util.PPResultModel;
import uni.pp.ppplugin_pdf.util.PPUtil;

public class pdfActivity extends Activity {

    private PDFView pdfView;
    private TextView pageTv,pageTv1;
    private TextView pdfTitle;
    private ImageView pdfBackBtn;
    private Button pdfPrint;
    private Button pdfShareBtn;
    private ImageView pdfTopBtn;
    private LinearLayout titleMain;
    private int currentPage;
    /**
     * Set in onCreate and cleared in onDestroy; PPPDFModule.close reads it to finish the open
     * viewer from JS.
     */
    public  static Activity instance = null;

    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        //动态申请存储权限
        getPermission();

        instance = this;
        //关闭时返回结果码200
        setResult(200);

        pdfView = findViewById(R.id.pdfView);
        pageTv = findViewById(R.id.pageTv);
        pageTv1 = findViewById(R.id.pageTv1);
        pdfTitle = findViewById(R.id.pdfTitle);
        pdfBackBtn = findViewById(R.id.pdfBackBtn);
        pdfShareBtn = findViewById(R.id.pdfShare);
        pdfPrint = findViewById(R.id.pdfPrint);
        pdfTopBtn = findViewById(R.id.pdfTopBtn);
        titleMain = findViewById(R.id.titleMain);

        pdfBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        final String filepath = intent.getStringExtra("filepath");
        File file = new File(filepath);
        String fileName = file.getName();
        // An explicit title extra wins; otherwise the bar shows the file's name, so
        // /sdcard/docs/report.pdf shows report.pdf.
        if(intent.hasExtra("title")){
            String title = intent.getStringExtra("title");
            pdfTitle.setText(title);
        }else{
            pdfTitle.setText(fileName);
        }

        pdfPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //回调给js，点击打印了
                PPResultModel result = new PPResultModel();
                result.code = 204;
                result.msg = "点击打印了";
                // Only reports the click; no printing is started in this activity.
                PPUtil.setPPResult(result);
            }
        });

        pdfShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //回调给js，点击分享了
                PPResultModel result = new PPResultModel();
                result.code = 203;
                result.msg = "点击分享了";
                PPUtil.setPPResult(result);

                // The click is reported before the share sheet opens, and the file is offered with
                // a wildcard MIME type through the Uri from getShareFileUri.
                Share2.Builder builder = new Share2.Builder(pdfActivity.this)
                .setContentType("*/*")
                .setShareFileUri(getShareFileUri(filepath))
                        .setTitle("分享文件");
                Share2 share2 = builder.build();
                share2.shareBySystem();
            }
        });

        pdfTopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Page indexes are zero-based, so 0 is the first page; true animates the jump.
                pdfView.jumpTo(0,true);
            }
        });

        pdfView.fromFile(file)
                .enableSwipe(true) // allows to block changing pages using swipe
                .swipeHorizontal(false)
                .enableDoubletap(false)
                .defaultPage(0)
                .onLoad(new OnLoadCompleteListener() {
                    @Override
                    public void loadComplete(int nbPages) {
                        // pageTv holds the total and pageTv1 the current-page prefix, so together
                        // they read like 1/12; the counter starts at 1 because defaultPage is 0.
                        pageTv.setText(nbPages + "");
                        pageTv1.setText("1/");
                    }
                })
                .onPageChange(new OnPageChangeListener() {
                    @Override
                    public void onPageChanged(int page, int pageCount) {
                        currentPage = page;
                        // page is zero-based, so index 4 shows 5/; the top button appears only
                        // from the fifth page on (index above 3) and hides again near the start.
                        pageTv1.setText(page + 1 + "/");
                        if(currentPage > 3){
                            pdfTopBtn.setVisibility(View.VISIBLE);
                        }else{
                            pdfTopBtn.setVisibility(View.GONE);
                        }

                    }
                })
                .enableAnnotationRendering(true) // render annotations (such as comments, colors or forms)
                .password(null)//pdf加密
                .scrollHandle(null)
                .enableAntialiasing(true) // improve rendering a little bit on low-res screens
                // spacing between pages in dp. To define spacing color, set view background
                .spacing(8)
                .fitEachPage(true) // fit each page to the view, else smaller pages are scaled relative to largest page.
                .load();

    }


    /**
     * Builds the Uri the share sheet receives for the file, with the same wildcard MIME type that
     * the share builder uses.
     */
    public Uri getShareFileUri(String filepath) {
        return FileUtil.getFileUri(this,"*/*",new File(filepath));
    }

    private void getPermission(){

        // Only READ_EXTERNAL_STORAGE is checked, but both storage permissions are requested
        // together under request code 1.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED){
            //第2次请求权限时，用户如果禁止，下一次将不会再提示授权。
            // true 则表示用户没有勾选不再询问的情况下，拒绝了授权才会返回true。
            if(!ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.READ_EXTERNAL_STORAGE))
            {
                //第一次请求权限时 打开对话框申请权限
                ActivityCompat.requestPermissions(this,PERMISSIONS_STORAGE,REQUEST_EXTERNAL_STORAGE);
            }
            ActivityCompat.requestPermissions(this,PERMISSIONS_STORAGE,REQUEST_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //授权后重新打开，读取文件
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED){
            recreate();
        }
    }

    @Override
    protected void onDestroy() {
        // Guarded so that an older viewer's destroy does not clear the reference once a newer
        // viewer has replaced it.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
