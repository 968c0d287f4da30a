package com.abc.unic.multicrop;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.LoadingDialog;
import com.abc.unic.BitmapCompressWorkerTask;
import com.abc.unic.R;
import com.abc.unic.RectUtils;
import com.abc.unic.http.HttpClient;
import com.abc.unic.validate.LogUtil;
import com.cjt2325.cameralibrary.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 图片处理页面
 * 功能：自动圈题、手动调整框
 * */
public class DealPicturesActivity extends Activity implements View.OnClickListener, DownloadWorkerTask.OnImageDownloadListener {

    private static final String TAG = "DealPicturesActivity";
    private static final int REQUEST_CODE_REDO = 100;
    private static final int REQUEST_CODE_CROP = 101;
    /**
     * Extra key under which the deduplicated CropedResultBean list is returned with RESULT_OK.
     */
    public static final String KEY_RESULT_PATHS = "result_paths";

    private TextView tvTitle;
    private TextView tvErrorCount;
    private Button btnSelectError; // 框选错题
    private TextView tvRedo; // 重做
    private TextView tvPictureRaw; // 查看原图
    private TextView tvNextImage; // 下一页
    private TextView tvPreImage; // 上一页
    private TextView tvBack;
    private TextView tvNext;
    private ViewPager viewPager;
    private int redoPos = -1;

    private ImagesAdapter mAdapter;
    /**
     * One bean per input path; list index equals ViewPager page index, and every lookup by
     * position relies on that.
     */
    private ArrayList<ImageFileBean> mList;
    private int uploadTaskCount; // 上传任务数
    private int uploadedTaskCount; // 完成的请求数
    private ArrayList<String> cropedImages;
    private int resultCount;  // 结果数
    private int errorTaskCount; // 错误任务数
    /**
     * Read from the launching intent; when true the paths go through BitmapCompressWorkerTask
     * before any page is built.
     */
    private boolean shouldCompress; // 是否压缩
    /**
     * Makes the box-selection hint toast appear at most once per activity instance, on the first
     * download result.
     */
    private boolean hasShowEditCrop; // 是否已经显示编辑框提示
    /**
     * Shown from initView until the first download result arrives, and shown again whenever a
     * page's pending download is started on selection.
     */
    private Dialog progressDialog;


    /**
     * Single-path variant; it sets no "shouldCompress" extra, so initDatas reads false and the
     * path is used as given.
     */
    public static Intent newInstance(Context context, String inputPic) {
        Intent intent = new Intent(context, DealPicturesActivity.class);
        intent.putStringArrayListExtra("paths", new ArrayList<>(Collections.singletonList(inputPic)));
        return intent;
    }

    public static Intent newInstance(Context context, ArrayList<String> paths, boolean shouldCompress) {
        Intent intent = new Intent(context, DealPicturesActivity.class);
        intent.putStringArrayListExtra("paths", paths);
        intent.putExtra("shouldCompress", shouldCompress);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById in initView.
        setContentView(R.layout.activity_deal_pictures);
        //Android6.0权限处理
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_DENIED) {
            // The request is asynchronous, so the steps below run whether or not the user has
            // answered yet.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_REDO);
        }
        // initView must run before initDatas because dealDatas writes to tvTitle, the page buttons
        // and viewPager.
        FileUtil.createPaths(this);
        initView();
        initDatas();
    }

    public void initView(){
        tvBack = findViewById(R.id.tv_back);
        tvNextImage = findViewById(R.id.tv_next_image);
        tvPreImage = findViewById(R.id.tv_pre_image);
        // Starts hidden because the pager opens on page 0; onPageSelected updates it afterwards.
        tvPreImage.setVisibility(View.INVISIBLE);
        tvTitle = findViewById(R.id.tv_title);
        viewPager = findViewById(R.id.view_pager);
        btnSelectError = findViewById(R.id.btn_select_error);
        tvRedo = findViewById(R.id.tv_redo);
        tvPictureRaw = findViewById(R.id.tv_picture_raw);
        tvNext = findViewById(R.id.tv_next);
        tvErrorCount = findViewById(R.id.tv_error_count);
        tvNextImage.setOnClickListener(this);
        tvPreImage.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        btnSelectError.setOnClickListener(this);
        tvRedo.setOnClickListener(this);
        tvPictureRaw.setOnClickListener(this);
        tvNext.setOnClickListener(this);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page numbers shown to the user are 1-based, so index 2 of 5 pages reads "3/5".
                setCurrentPos(viewPager.getCurrentItem()+1);// 设置页码
                // 设置上一页下一页的显隐
                if(position == 0){
                    tvPreImage.setVisibility(View.INVISIBLE);
                }else{
                    tvPreImage.setVisibility(View.VISIBLE);
                }
                if(position == mList.size()-1){
                    tvNextImage.setVisibility(View.INVISIBLE);
                }else{
                    tvNextImage.setVisibility(View.VISIBLE);
                }
                ImageFileBean bean = mList.get(position);
                Log.d(TAG, "onPageSelected--"+bean.getDownloadWorkerTask().getStatus().toString());
                // Only the first page's task is started in dealDatas, so other pages download
                // lazily here. The PENDING check matters because an AsyncTask can be executed only
                // once, and a second execute on a running or finished task throws. A page that
                // already has a processed path is skipped.
                if(TextUtils.isEmpty(bean.getDealedLocalPath()) && bean.getDownloadWorkerTask().getStatus() ==
                        AsyncTask.Status.PENDING){
                    progressDialog.show();
                    bean.getDownloadWorkerTask().execute();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        progressDialog = LoadingDialog.createLoadingDialog(this, "正在加载...");
        progressDialog.setCancelable(false);
        // Stays visible until onImageDownloadResult dismisses it; setCancelable(false) keeps the
        // back key from closing it.
        progressDialog.show();
    }

    /**
     * Enables or disables the Next button and switches its text colour to match, so its state is
     * visible.
     */
    private void nextEnable(boolean enable) {
        tvNext.setEnabled(enable);
        if (enable) {
            tvNext.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            tvNext.setTextColor(getResources().getColor(R.color.color_not_enable));
        }
    }


    // 设置页码
    private void setCurrentPos(int position){
        String s = position + "/" + mList.size();
        tvTitle.setText(s);
    }

    public void initDatas() {
        // mList is set to an empty list first so that code iterating it, such as cancelAllTask in
        // onDestroy, works before the asynchronous compression has delivered any paths.
        mList = new ArrayList<>();
        uploadedTaskCount = 0;
        uploadTaskCount = 0;
        cropedImages = new ArrayList<>();
        Intent intent = getIntent();
        ArrayList<String> paths = intent.getStringArrayListExtra("paths");
        shouldCompress = intent.getBooleanExtra("shouldCompress", false);
        if (shouldCompress) {
            Log.d(TAG, "initDatas--"+ shouldCompress);
            // Compression runs asynchronously; dealDatas is reached only from its callback, so
            // pages and the adapter appear after it completes.
            compressImages(paths);
        } else {
            dealDatas(paths);
        }
    }

    // 获取选题数据
    private void getPointsForPic(int position) {
        ArrayList<ImageFileBean> list = new ArrayList<>();
        list.add(mList.get(position));
        HttpClient.uploadAsync(list, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "getPointsForPic--onFailure");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.isSuccessful()){
                    Log.d(TAG, "getPointsForPic--onResponse--"+response.body().string());
                }
            }
        });
    }

    // 压缩图片
    public void compressImages(ArrayList<String> paths) {
        // The third argument, 1024, is passed to the compressor as given; its meaning is defined
        // by BitmapCompressWorkerTask.
        BitmapCompressWorkerTask compressWorkerTask = new BitmapCompressWorkerTask(this,
                paths, 1024);
        compressWorkerTask.setListener(new BitmapCompressWorkerTask.OnBitmapCompressListener() {
            @Override
            public void onCompressed(ArrayList<String> outputPaths) {
                dealDatas(outputPaths);
            }
        });
        compressWorkerTask.execute();
    }


    // 处理图片数据
    private void dealDatas(ArrayList<String> paths) {
        // With a null list nothing is built: mList stays the empty list from initDatas and no
        // adapter is attached.
        if (paths == null) {
            return;
        }
        Log.d(TAG, "dealDatas--"+ paths.size());
        ArrayList<ImageFileBean> result = new ArrayList<>();
        for (String path : paths) {
            result.add(new ImageFileBean(path));
        }
        mList = result;
        tvTitle.setText("1/" + mList.size());
        // A single page needs neither navigation button; otherwise only "previous" is hidden,
        // because the pager starts at page 0.
        if(mList.size() == 1){
            tvNextImage.setVisibility(View.INVISIBLE);
            tvPreImage.setVisibility(View.INVISIBLE);
        }else{
            tvPreImage.setVisibility(View.INVISIBLE);
        }
        for(ImageFileBean bean : result){
            // Every bean gets its task before the first one is executed, because onPageSelected
            // and cancelAllTask call getDownloadWorkerTask on each bean and need it to be
            // non-null.
            bean.setDownloadWorkerTask(new DownloadWorkerTask(bean, this, this));
        }
        if(mList.size()>0){
            mList.get(0).getDownloadWorkerTask().execute();
        }
        mAdapter = new ImagesAdapter(mList,this);

        // Falls back to 1 for an empty list, since setOffscreenPageLimit needs a positive limit.
        // With the limit equal to the page count, the pager keeps every page within that distance
        // alive, so no page view is destroyed while paging.
        int size = 1;
        if(mList != null && mList.size() > 0){
            size = mList.size();
        }
        viewPager.setOffscreenPageLimit(size); // 设置缓存长度为当前列表长度
        viewPager.setAdapter(mAdapter);
    }

    // 获取错题数
    private int getErrorCount() {
        // Counts chosen overlays across all pages, not just the current one. For example, page 1
        // with three boxes of which two are chosen plus page 2 with one chosen box gives 3.
        int count = 0;
        for (ImageFileBean fileBean : mList) {
            if (fileBean.getCrops() != null && fileBean.getCrops().size() > 0) {
                for (CropOverlayViewForWrongPage overlayView : fileBean.getCrops()) {
                    if (overlayView.isChoose()) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * Refreshes the error counter and allows Next only when at least one box is chosen on some
     * page.
     */
    public void setErrors() {
        int errorCount = getErrorCount();
        if (errorCount == 0) {
            nextEnable(false);
            tvErrorCount.setVisibility(View.VISIBLE);
        } else {
            nextEnable(true);
            tvErrorCount.setVisibility(View.VISIBLE);
        }
        tvErrorCount.setText(String.format("错题数:%d", errorCount));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_select_error) {
            int pos = viewPager.getCurrentItem();
            final ImageFileBean imgBean = mList.get(pos);
            // The detail screen needs the processed image path, which exists only after that
            // page's download has finished.
            if(TextUtils.isEmpty(imgBean.getDealedLocalPath())){
                XRToast.showTextLong(this,"图片正在加载中，请稍后再试");
                return;
            }
            final CropImageViewForMulti bigImage = mAdapter.getCurrentImageView(pos);
            if (bigImage != null) {
                // 调整框选区域
                DealPicDetailPointsActivity.start(DealPicturesActivity.this, imgBean.getDealedLocalPath(),
                        imgBean.getRawLocalPath(), null, REQUEST_CODE_CROP);
            }
        } else if (v.getId() == R.id.tv_next) {
            // Both counters are reset before each crop run.
            errorTaskCount = 0;
            resultCount = 0;
            final Dialog dialog = LoadingDialog.createLoadingDialog(this, "正在处理...");
            dialog.show();

            // Crops every page in mList using the crops and matrices stored on each bean by
            // onActivityResult and initAutoPosition.
            new BitmapCroppingWorkerTaskForMulti_singleThred(this, mList, new BitmapCroppingWorkerTaskForMulti_singleThred.OnBitmapMultiCropListener() {
                @Override
                public void onBitmapMultiCropResult(ArrayList<CropedResultBean> result) {
                    // The result is deduplicated before it is returned, then the activity finishes
                    // with RESULT_OK.
                    dialog.dismiss();

                    Intent intent = new Intent();
                    dealRepeatResult(result); // 处理重复数据
                    intent.putParcelableArrayListExtra(KEY_RESULT_PATHS, result);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }).execute();

        } else if (v.getId() == R.id.tv_redo) {
            redoConfirm();
        } else if (v.getId() == R.id.tv_picture_raw) {
            // The current mode is read from the button label, so the two labels here must stay
            // identical to the strings the layout and this branch set.
            if (tvPictureRaw.getText().equals("查看原图")) {
                tvPictureRaw.setText("取消原图");
                updateIsShowRawPicture(true);
            } else {
                tvPictureRaw.setText("查看原图");
                updateIsShowRawPicture(false);
            }
        } else if (v.getId() == R.id.tv_back) {
            backConfirm();
        }else if (v.getId() == R.id.tv_next_image) {
            int pos = viewPager.getCurrentItem();
            // The bounds checks keep setCurrentItem inside 0..size-1 even if a button is tapped
            // while it should be hidden.
            if(pos < mList.size()-1){
                pos++;
                viewPager.setCurrentItem(pos);
            }
        }else if (v.getId() == R.id.tv_pre_image) {
            int pos = viewPager.getCurrentItem();
            if(pos >= 1){
                pos--;
                viewPager.setCurrentItem(pos);
            }
        }
    }

    // 处理options
    private boolean dealOptions(List<BitmapMutiCropOptions> options) {
        List<String> repeat = new ArrayList<>();
        Set<String> set = new HashSet<>();
        for(BitmapMutiCropOptions option : options){
            if(!set.add(option.getSaveUri().getPath())){
                repeat.add(option.getSaveUri().getPath());
                Log.i("repeat", option.getSaveUri().getPath());
                Log.i("repeat-option", FastJsonUtils.objectToJson(option));

            }
        }
        return false;
    }

    // 更新原始图片的显示与隐藏
    private void updateIsShowRawPicture(boolean isShow) {
        // Applies the flag to every page, not just the visible one, then signals the adapter to
        // redraw.
        for (ImageFileBean fileBean : mList) {
            fileBean.setShowRawImage(isShow);
        }
        mAdapter.setStatusChanged(1);
    }

    private void redo() {
        // Finishes with the custom code 500 rather than RESULT_OK or RESULT_CANCELED, so the
        // launcher can tell a redo request apart from a normal exit.
        setResult(500);
        finish();
    }

    /**
     * Negative positions are ignored. Otherwise it empties the bean's stored crops, removes the
     * overlay views from the page and refreshes the error count.
     */
    private void clearCurrentCropImageView(int pos){
        if(pos < 0) {
            return;
        }
        ImageFileBean imageFileBean = mList.get(pos);
        // 清空数据
        if(imageFileBean.getCrops() != null){
            imageFileBean.getCrops().clear();
        }

        // 重置View
        CropImageViewForMulti cropImageViewForMulti = mAdapter.getCurrentImageView(pos);
        cropImageViewForMulti.clearCropOverViews();
        mAdapter.notifyDataSetChanged();
        setErrors();
    }

    private void redoConfirm() {
        // Passing null title and message keeps the texts already in the confirm layout, because
        // commonConfirmDialog only overrides non-empty strings.
        commonConfirmDialog(this, null,
                null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        redo();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == 100 && requestCode == REQUEST_CODE_REDO){
            clearCurrentCropImageView(redoPos);
        }
        // 移除与返回区域重叠的框选
        if(resultCode == DealPicDetailPointsActivity.DELETE_CROP_RECT && requestCode == REQUEST_CODE_CROP){
            // The detail screen returns the rect in the "cropRect" extra; without it there is
            // nothing to match against, so nothing is changed.
            RectF cropRect = data.getParcelableExtra("cropRect");
            if(cropRect == null){
                return;
            }
            int index = viewPager.getCurrentItem();
            ImageFileBean bean = mList.get(index);
            final CropImageViewForMulti cropImageViewForMulti = mAdapter.getCurrentImageView(index);

            if (cropImageViewForMulti.getCropOverList() != null &&
                    cropImageViewForMulti.getCropOverList().size() > 0) {
                // Walks from the end so that, if removal shrinks this same list, the indices still
                // to be visited do not shift. Every box that RectUtils.isOverlapMoreThan50 reports
                // for the returned rect is removed.
                for (int i = cropImageViewForMulti.getCropOverList().size() - 1; i >= 0; i--) {
                    CropOverlayViewForWrongPage overlayView = cropImageViewForMulti.getCropOverList().get(i);
                    RectF rectF = overlayView.getCropWindowRect();
                    if (RectUtils.isOverlapMoreThan50(rectF, cropRect)) {
                        cropImageViewForMulti.removeCropOverlayView(overlayView);
                    }
                }
            }

            // 存储数据
            bean.setCrops(cropImageViewForMulti.getCropOverList());

            bean.setmImageMatrix(cropImageViewForMulti.getImageMatrix());
            bean.setmImageInverseMatrix(cropImageViewForMulti.getImageInverseMatrix());
            bean.setmLoadedSampleSize(cropImageViewForMulti.getmLoadedSampleSize());

            setErrors();
        }

        // 处理编辑框选
        if(resultCode == RESULT_OK && requestCode == REQUEST_CODE_CROP){
            RectF cropRect = data.getParcelableExtra("cropRect");
            if(cropRect == null){
                return;
            }
            int index = viewPager.getCurrentItem();
            ImageFileBean bean = mList.get(index);
            final CropImageViewForMulti cropImageViewForMulti = mAdapter.getCurrentImageView(index);

            if (cropImageViewForMulti.getCropOverList() != null &&
                    cropImageViewForMulti.getCropOverList().size() > 0) {
                // Every existing box that overlaps the returned rect is removed first, so an
                // edited box replaces its original instead of sitting beside it.
                for (int i = cropImageViewForMulti.getCropOverList().size() - 1; i >= 0; i--) {
                    CropOverlayViewForWrongPage overlayView = cropImageViewForMulti.getCropOverList().get(i);
                    RectF rectF = overlayView.getCropWindowRect();
                    if (RectUtils.isOverlapMoreThan50(rectF, cropRect)) {
                        cropImageViewForMulti.removeCropOverlayView(overlayView);
                    }
                }
            }
            // 框选后自动增加一个
            CropOverlayViewForWrongPage cropOverlayView = new CropOverlayViewForWrongPage(this);
            cropOverlayView.setCropWindowRect(cropRect);
            // Boxes added by hand are marked chosen, so each one counts toward the error total
            // right away. hasMatrix is set because the rect comes from the detail screen.
            cropOverlayView.setIsChoose(true);
            cropOverlayView.hasMatrix = true;
            // The callbacks capture bean, so editing this box later reopens the detail screen for
            // the same page, even if the user has moved to another page by then.
            cropOverlayView.setClickCallBack(new CropOverlayViewForWrongPage.ClickCallBack() {
                @Override
                public void onEdit(RectF cropRect) {
                    Log.d(TAG, "onEdit--"+cropRect.toString());
                    DealPicDetailPointsActivity.start(DealPicturesActivity.this, bean.getDealedLocalPath(),
                            bean.getRawLocalPath(), cropRect, REQUEST_CODE_CROP);
                }

                @Override
                public void onAdd(RectF add) {
                    Log.d(TAG, "onAdd--"+add.toString());
                    setErrors();
                }
            });
            cropImageViewForMulti.addCropOverlayView(cropOverlayView);

            // 存储数据
            bean.setCrops(cropImageViewForMulti.getCropOverList());

            bean.setmImageMatrix(cropImageViewForMulti.getImageMatrix());
            bean.setmImageInverseMatrix(cropImageViewForMulti.getImageInverseMatrix());
            bean.setmLoadedSampleSize(cropImageViewForMulti.getmLoadedSampleSize());

            // Recounts after the add so the Next button reflects the new box.
            setErrors();
        }

    }

    public void toastShow(String text) {
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // Ends with RESULT_CANCELED and an empty intent, so the caller receives no result paths.
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    // 每张图结果去重
    private void dealRepeatResult(ArrayList<CropedResultBean> results) {
        // A single set is shared by all results, so a duplicate erase path is removed both within
        // a page and across pages. Within a page the scan runs backwards so removing by index does
        // not skip entries; for subPaths [a, b, a] the last a is kept and the first is removed,
        // giving [b, a]. Across pages, the copy in the earlier result survives.
        Set<String> set = new HashSet<>();
        for(CropedResultBean resultBean : results){
            if(resultBean.getSubPaths() != null && resultBean.getSubPaths().size() > 0){
                for (int i = resultBean.getSubPaths().size() - 1; i >= 0; i--) {
                    CropedImageBean weedImageBean = resultBean.getSubPaths().get(i);
                    if(!set.add(weedImageBean.getErasePath())){
                        resultBean.getSubPaths().remove(i);
                    }
                }
            }
        }
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is taken over here to ask for confirmation instead of leaving at once;
        // returning true marks the key as handled.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                backConfirm();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void backConfirm(){
        // Confirming only finishes the activity, so no result is set here.
        commonConfirmDialog(this, "是否确认退出？",
                "退出后试卷不可找回", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    /**
     * Builds, shows and returns a two-button dialog. Cancel only dismisses it. Confirm dismisses
     * it and then runs the listener, so the listener's view argument is the confirm button. A null
     * or empty title or message leaves the layout's default text in place.
     */
    public static AlertDialog commonConfirmDialog(final Activity activity, String title, String message, final View.OnClickListener listener) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.layout_alert_redo_confirm, null);
        TextView mTitle = contentView.findViewById(R.id.tv_title);
        TextView mMessage = contentView.findViewById(R.id.tv_message);
        if (!TextUtils.isEmpty(title)) {
            mTitle.setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            mMessage.setText(message);
        }
        AlertDialog alertDialog = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setView(contentView).create();
        Window dialogWindow = alertDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); /*获取Dialog布局参数*/
        // alpha 0.9 makes the dialog slightly translucent, while dimAmount 1 dims the screen
        // behind it fully.
        lp.alpha = 0.9f;
        lp.dimAmount = 1f;
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawable(activity.getDrawable(R.drawable.shape_white_with_corners));
        alertDialog.show();
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        contentView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                listener.onClick(v);
            }
        });
        return alertDialog;
    }

    /**
     * 下载原图回调
     * 处理下载成功数据
     * */
    @Override
    public void onImageDownloadResult(ImageFileBean imageFileBean) {
        Log.d(TAG, "onImageDownloadResult--"+ imageFileBean.toString());
        // The shared loading dialog is dismissed by whichever download reports first, success or
        // failure, and the hint toast is shown only on that first dismissal.
        if(progressDialog!=null && progressDialog.isShowing()){
            progressDialog.dismiss();
            if(!hasShowEditCrop){
                XRToast.showTextLong(this, "点击“+框选错题”可框选多道错题");
                hasShowEditCrop = true;
            }
        }
        // Beans are matched by identity, not by equals, to find the page that belongs to this
        // task.
        synchronized (this){
            for(int i = 0 ; i < mList.size() ; i++){
                if(imageFileBean == mList.get(i)){
                    CropImageViewForMulti currentImageView = mAdapter.getCurrentImageView(i);
                    if(!TextUtils.isEmpty(imageFileBean.getDealedLocalPath())){

                        // Decodes the processed file sampled down to fit within 1080 by 1920
                        // before it is shown.
                        Bitmap bitmap = BitmapUtilsForMulti.decodeSampledBitmap(this,
                                Uri.fromFile(new File(imageFileBean.getDealedLocalPath())), 1080, 1920).bitmap;
                        currentImageView.setImageBitmap(bitmap);
                        // 延迟初始化
                        final int index = i;
                        // The box placement is posted to the main looper 300 ms later, so
                        // initAutoPosition runs after this callback has returned and the bitmap
                        // has been handed to the view.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.d("Delay", "执行了延迟任务");
                                initAutoPosition(index);
                            }
                        }, 300);
                        // The loop stops at the matched page once it has succeeded; the failure
                        // path below it runs only when the processed path is empty.
                        break;
                    }
                    // A failed page gets a fresh task, so selecting it again retries the download.
                    imageFileBean.setDownloadWorkerTask(new DownloadWorkerTask(imageFileBean, this, this));
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelAllTask();
    }

    /**
     * Only tasks that are currently RUNNING are cancelled, with interruption allowed; pending
     * tasks were never started and finished ones need nothing.
     */
    private void cancelAllTask(){
        // 取消任务
        for(ImageFileBean bean : mList){
            if(bean.getDownloadWorkerTask().getStatus() == AsyncTask.Status.RUNNING){
                bean.getDownloadWorkerTask().cancel(true);
            }
        }
    }

    /**
     * rect原图参考系 A rect别的临时参考系 B 点p点A 求p点在rect参考系中的点的位置
     * */
    public static PointF scalePointToRect(PointF p, RectF rect, RectF rT) {
        // Maps p from the frame of rect into the frame of rT by keeping its relative position.
        // With rect (0,0,100,200), p (50,50) and rT (10,10,210,410): cp = 0.5 and cq = 0.25, so x
        // = 0.5*200+10 = 110 and y = 0.25*400+10 = 110. rect must have non-zero width and height,
        // or the float division gives infinity or NaN.
        float cp = (p.x - rect.left) / rect.width();
        float cq = (p.y - rect.top) / rect.height();

        float x = cp * rT.width() + rT.left;
        float y = cq * rT.height() + rT.top;
        return new PointF(x, y);
    }

    public static PointF scalePoint(PointF p, int fromWidth, int fromHeight, int toWidth, int toHeight) {
        // The float cast avoids integer division; for example, 1080/1920 in int would be 0.
        // Scaling (100,50) from 200x100 to 400x300 gives (200,150).
        float x = p.x * ((float)toWidth/fromWidth);
        float y = p.y * ((float)toHeight/fromHeight);
        return new PointF(x, y);
    }

    /**
     * 初始打点：按题目位置生成框选
     * */
    private void initAutoPosition(int index){
        final ImageFileBean bean  = mList.get(index);
        // Pages without question positions get no boxes and also skip the error-count refresh.
        if(bean.getQuestionPostionList() != null && !bean.getQuestionPostionList().isEmpty()){

            final CropImageViewForMulti currentImageView = mAdapter.getCurrentImageView(index);
            if(currentImageView != null ){ // 更新错题位置
                List<CropOverlayViewForWrongPage> cropOverList = new ArrayList<>();
                bean.getQuestionPostionList().forEach(questionPosition -> {

                    currentImageView.getImageViewSize();
                    currentImageView.getBitmapSize();

                    // Each question position's corners are used directly as the box rect, with no
                    // scaling applied here.
                    RectF cropRect = new RectF(questionPosition.getLeftTop().getX(), questionPosition.getLeftTop().getY(),
                            questionPosition.getRightBottom().getX(), questionPosition.getRightBottom().getY());

                    Log.d(TAG, "initAutoPosition--"+questionPosition.getLeftTop().getX()+"--"+questionPosition.getLeftTop().getY()
                            +"--"+questionPosition.getRightBottom().getX()+"--"+questionPosition.getRightBottom().getY());
                    CropOverlayViewForWrongPage overlayView = new CropOverlayViewForWrongPage(this);
                    // Unlike boxes added by hand, these are not marked chosen here, so they affect
                    // the error count only through the overlay's own default or a later user tap.
                    overlayView.setCropWindowRect(cropRect);
                    overlayView.setClickCallBack(new CropOverlayViewForWrongPage.ClickCallBack() {
                        @Override
                        public void onEdit(RectF cropRect) {
                            Log.d(TAG, "onEdit--"+cropRect.toString());
                            DealPicDetailPointsActivity.start(DealPicturesActivity.this, bean.getDealedLocalPath(),
                                    bean.getRawLocalPath(), cropRect, REQUEST_CODE_CROP);
                        }

                        @Override
                        public void onAdd(RectF add) {
                            Log.d(TAG, "onAdd--"+add.toString());
                            setErrors();
                        }
                    });
                    cropOverList.add(overlayView);
                });

                // The whole list replaces the view's overlays, and the bean stores the crops,
                // matrices and sample size as in onActivityResult, so the crop run uses the same
                // data.
                currentImageView.setCropOverlayViews(cropOverList);
                LogUtil.printI(currentImageView.getCropOverList());
                // 存储数据
                bean.setCrops(currentImageView.getCropOverList());

                bean.setmImageMatrix(currentImageView.getImageMatrix());
                bean.setmImageInverseMatrix(currentImageView.getImageInverseMatrix());
                bean.setmLoadedSampleSize(currentImageView.getmLoadedSampleSize());
            }
            // Runs after any boxes have been placed, so the counter and the Next button reflect
            // the page's new boxes.
            setErrors();
        }
    }


}
