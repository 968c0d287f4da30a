/*
 * Shows an image in a CropImageView so the user can adjust the crop window, then returns that
 * window to the calling activity. Callers launch it through start, which passes a processed image
 * path, a raw image path and an optional starting RectF as extras. initView reads these, and
 * setImageUri loads the processed image, falling back to the raw one, while the raw image is also
 * handed to the view for erase use. The toggle button switches between the two images through
 * showRawImg, which onRequestPermissionsResult also reads when a load had to wait for storage
 * permission.
 */
package com.abc.unic.multicrop;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.abc.unic.CropImage;
import com.abc.unic.CropImageView;
import com.abc.unic.CropImageViewOptions;
import com.abc.unic.R;

import java.io.File;

/**
 * 调整裁剪的4个角点
 */
public class DealPicDetailPointsActivity extends Activity implements View.OnClickListener, CropImageView.OnSetImageUriCompleteListener {
    private static final String TAG = "DealPicDetailPointsAc";
    private TextView btnCancel;
    private TextView btPictureRaw;
    private CropImageView imCrop;
    private TextView btDelete;
    private TextView btNext;
    /**
     * True while the raw image is shown in place of the processed one. It decides the toggle
     * button's label and which path is reloaded after a permission grant.
     */
    private boolean showRawImg = false;

    private String imRawPath;//原始图片
    private String imgDealedPath;//解析之后的图片

    /**
     * Sent by the delete button in place of RESULT_OK, so the caller can tell removal of this
     * rectangle apart from an accepted adjustment. The cancel button sets no result, so the caller
     * then receives RESULT_CANCELED.
     */
    public static final int DELETE_CROP_RECT = 114;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deal_pic_detail_points_activity_lay);
        initView();
    }

    private void initView() {
        btnCancel = findViewById(R.id.btn_cancel);
        btPictureRaw = findViewById(R.id.bt_picture_raw);
        imCrop = findViewById(R.id.im_crop);
        btDelete = findViewById(R.id.bt_delete);
        btNext = findViewById(R.id.bt_next);

        btnCancel.setOnClickListener(this);
        btPictureRaw.setOnClickListener(this);
        btDelete.setOnClickListener(this);
        btNext.setOnClickListener(this);

        imCrop.setOnSetImageUriCompleteListener(this);
        imCrop.setCropWindowChangeListener(new CropImageView.CropWindowChangeListener() {
            @Override
            public void onCropWindowChange(RectF rect) {
                Log.d(TAG, "onCropWindowChange--" + rect.toString());
            }
        });

        updateCurrentCropViewOptions();

        imgDealedPath = getIntent().getStringExtra("imgDealedPath");
        imRawPath = getIntent().getStringExtra("imRawPath");

        RectF cropRect = getIntent().getParcelableExtra("cropRect");
        if (cropRect != null) imCrop.setCropWindowRect(cropRect);

        // The toggle needs both sources, so the button is hidden unless both paths are non-empty.
        if (!TextUtils.isEmpty(imgDealedPath) && !TextUtils.isEmpty(imRawPath))
            btPictureRaw.setVisibility(View.VISIBLE);
        else
            btPictureRaw.setVisibility(View.GONE);

        setImageUri(imgDealedPath, imRawPath);

        if (showRawImg) {
            btPictureRaw.setText("取消原图");
        } else {
            btPictureRaw.setText("查看原图");
        }
    }

    /**
     * Set the image uri to the current crop view.
     */
    private void setImageUri(String imgDealedPath, String imRawPath) {
        Uri imgDealedPathUri = null;
        if (!TextUtils.isEmpty(imgDealedPath)) {
            File testFile = new File(imgDealedPath);
            if (testFile.exists()) {
                imgDealedPathUri = Uri.fromFile(testFile);//正常加载这个图片
            } else {
                XRToast.showTextLong(this, "加载失败...");
                // finish() only schedules the activity to close and does not leave this method.
                // Execution continues with imgDealedPathUri still null, and the fallback below
                // then loads the raw path.
                finish();
            }
        }
        Uri imgRawPathUri = !TextUtils.isEmpty(imRawPath) ? Uri.fromFile(new File(imRawPath)) : null;

        boolean requirePermissions =
                CropImage.isReadExternalStoragePermissionsRequired(this, imgDealedPathUri);
        // The permission check uses the processed URI only, before the fallback to the raw URI is
        // applied.
        if (!requirePermissions) {
            // For example, when started with only a raw path, imgDealedPathUri stays null, so the
            // raw image is both displayed and used as the erase source.
            if (imgDealedPathUri == null) {
                imgDealedPathUri = imgRawPathUri;
            }
            imCrop.setImageUriAsync(imgDealedPathUri);
            imCrop.setmUriForEraseUse(imgRawPathUri);
        } else {
            // The image loads again in onRequestPermissionsResult once the permission is granted.
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked, matching the single permission requested in
        // setImageUri. If permission is denied, nothing is loaded.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setImageUri(showRawImg ? imRawPath : imgDealedPath, imRawPath);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    /// 集合CropImageView的一些属性
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public void updateCurrentCropViewOptions() {
        CropImageViewOptions options = new CropImageViewOptions();
        options.scaleType = imCrop.getScaleType();
        options.cropShape = imCrop.getCropShape();
        options.guidelines = imCrop.getGuidelines();
        options.aspectRatio = imCrop.getAspectRatio();
        options.fixAspectRatio = imCrop.isFixAspectRatio();
        options.showCropOverlay = imCrop.isShowCropOverlay();
        options.showProgressBar = imCrop.isShowProgressBar();
        options.autoZoomEnabled = imCrop.isAutoZoomEnabled();
        options.maxZoomLevel = imCrop.getMaxZoom();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_cancel) {
            finish();//不做任何数据后处理
        } else if (view.getId() == R.id.bt_picture_raw) {
            if (showRawImg) {
                btPictureRaw.setText("查看原图");
                showRawImg = false;
                setImageUri(imgDealedPath, imRawPath);
            } else {
                btPictureRaw.setText("取消原图");
                showRawImg = true;
                // The raw image replaces the processed one on display. The erase source is the raw
                // path in both branches.
                setImageUri(imRawPath, imRawPath);
            }
        } else if (view.getId() == R.id.bt_delete) {
            Intent intent = new Intent();
            // The rectangle goes back under the same "cropRect" key that start uses for input.
            intent.putExtra("cropRect", imCrop.getCropWindowRect());
            setResult(DELETE_CROP_RECT, intent);
            finish();
        } else if (view.getId() == R.id.bt_next) {
            Intent intent = new Intent();
            intent.putExtra("cropRect", imCrop.getCropWindowRect());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * @param context       上下文
     * @param imgDealedPath 已经处理过之后的图片地址
     * @param imRawPath     原始图片地址
     * @param cropRect      位置坐标
     * @param requestCode   回调码
     */
    public static void start(Context context, String imgDealedPath, String imRawPath, RectF cropRect, int requestCode) {
        // Nothing is launched when both paths are empty, because setImageUri would have no image
        // to load.
        if (TextUtils.isEmpty(imgDealedPath) && TextUtils.isEmpty(imRawPath)) return;
        // context must be an Activity, since the result arrives through startActivityForResult.
        // Any other Context fails at the cast below.
        Intent intent = new Intent(context, DealPicDetailPointsActivity.class);
        intent.putExtra("imgDealedPath", imgDealedPath);
        intent.putExtra("imRawPath", imRawPath);
        if (cropRect != null) {
            intent.putExtra("cropRect", cropRect);
        }
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    public void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {
        if (error != null) {
            Toast.makeText(this, "照片加载失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the load listener so that a load finishing after destruction does not call
        // onSetImageUriComplete on this activity.
        imCrop.setOnSetImageUriCompleteListener(null);
    }
}
