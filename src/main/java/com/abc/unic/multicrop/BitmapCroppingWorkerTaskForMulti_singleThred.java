package com.abc.unic.multicrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.abc.unic.validate.LogUtil;
import com.cjt2325.cameralibrary.util.FileUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Processes every image in turn on one background thread. Each chosen overlay is cropped from both
 * the raw file and the processed file, giving one CropedResultBean per usable image with its
 * sub-crops.
 */
final class BitmapCroppingWorkerTaskForMulti_singleThred extends AsyncTask<Void, Void,  ArrayList<CropedResultBean>> {

    // region: Fields and Consts

    private final ArrayList<ImageFileBean> imageFileBeans;

    /**
     * Listener called on task completion
     */
    private final OnBitmapMultiCropListener cropListener;

    /**
     * The Android context
     */
    private final Context mContext;

    /**
     * the bitmap to crop
     */
    private final Bitmap mBitmap;

    /**
     * The format to use when saving the cropped image
     */
    private final Bitmap.CompressFormat mSaveCompressFormat;

    /**
     * The quality (if applicable) to use when saving the cropped image
     */
    private final int mSaveCompressQuality;

    /**
     * The rectangle coordinates of the cropping window w/ respect to the {@link #mBitmap}
     */
    private float[] mCropPoints;

    /**
     * The number of degrees the image is rotated, must be 0, 90, 180, or 270
     */
    private int mDegreesRotated;

    /**
     * The original width of the bitmap being cropped (prior to scaling)
     */
    private int mOrgWidth;

    /**
     * The original height of the bitmap being cropped (prior to scaling)
     */
    private int mOrgHeight;

    /**
     * whether the aspect ratio is fixed or not
     */
    private boolean mFixAspectRatio;

    /**
     * the X aspect ratio to maintain
     */
    private int mAspectRatioX;

    /**
     * the Y aspect ratio to maintain
     */
    private int mAspectRatioY;

    /**
     * optional required width, 0 means not to resize
     */
    private int mReqWidth;

    /**
     * optional required height, 0 means not to resize
     */
    private int mReqHeight;

    /**
     * the Uri to save the cropped image to
     */
    private Uri mSaveUri;

    // endregion

    //region: Public constructor


    /**
     * Crop images in background thread
     * @param mContext             the Android application context
     * @param imageFileBeans       the images whose chosen crops are saved
     * @param cropListener         listener called on task completion
     */
    public BitmapCroppingWorkerTaskForMulti_singleThred(Context mContext, ArrayList<ImageFileBean> imageFileBeans,
                                                        OnBitmapMultiCropListener cropListener
                                            ) {

        // Saving is fixed to JPEG at quality 90, and mBitmap is always null here.
        this.mContext = mContext;
        this.mSaveCompressFormat = Bitmap.CompressFormat.JPEG;
        this.mSaveCompressQuality = 90;

        mBitmap = null;

        this.imageFileBeans = imageFileBeans;

        this.cropListener = cropListener;
    }



    @Override
    protected  ArrayList<CropedResultBean>  doInBackground(Void... params) {
        ArrayList<CropedResultBean> croped_files = new ArrayList<>();
        // Cancelling before the start returns an empty list, not null.
        if (isCancelled()) {
            return croped_files;
        }


        for (int i = 0; i < imageFileBeans.size(); i++) {
            ImageFileBean imageFileBean = imageFileBeans.get(i);
            // Makes sure the shared crop folder exists before any crop is written into it.
            File dir = new  File(FileUtil.croped_images_path);
            if( ! dir.exists() ){
                dir.mkdirs();
            }
            Uri uri;
            // An image with no processed path, or whose processed file is missing, is skipped and
            // gets no entry in the result.
            if(TextUtils.isEmpty(imageFileBean.getDealedLocalPath()) ){
                continue;
            }else{
                File file_dealed = new  File(imageFileBean.getDealedLocalPath());
                File file = new  File(imageFileBean.getRawLocalPath());
                if( !file_dealed.exists() ){
                    continue;
                }
                uri = Uri.fromFile(file);
                Uri dealedUri = Uri.fromFile(file_dealed);
               CropedResultBean item = new CropedResultBean(file.getAbsolutePath(),
                       file_dealed.getAbsolutePath(),
                        imageFileBean.getDealedRemoteUrl(),
                        imageFileBean.getRawRemoteUrl());
                // The entry is added before cropping starts. An image with no chosen crops, or
                // whose crops all fail, still appears with an empty sub-crop list.
                croped_files.add(item);
                if( imageFileBean.getCrops()!= null && imageFileBean.getCrops().size() > 0){

                    for (CropOverlayViewForWrongPage crop: imageFileBean.getCrops()) {

                        if( crop.isChoose() == false){
                            continue;
                        }
                        LogUtil.printI(crop);
                        // Gives the full-resolution size: the loaded size times the sample size.
                        // For example, 1000x750 loaded at sample size 4 gives 4000x3000.
                        int width =  imageFileBean.getBitmapWidth() * imageFileBean.getmLoadedSampleSize();
                        int height  = imageFileBean.getBitmapHeight()* imageFileBean.getmLoadedSampleSize();
                        float[]  points = getCropPoints(crop, imageFileBean.getmImageMatrix(), imageFileBean.getmImageInverseMatrix(), imageFileBean.getmLoadedSampleSize());
                        Uri cropUri ;
                        Uri dealedCropUri ;

                        // Both names share one timestamp, so the raw crop and the processed crop
                        // of a pair can be matched by their prefix.
                        long currentTimeMillis = System.currentTimeMillis();
                        String croped_file_name = currentTimeMillis + "raw_croped.jpg";
                        String croped_dealed_file_name = currentTimeMillis + "dealed_croped.jpg";

                        // keeps the millisecond-based file names of consecutive crops distinct
                        try {
                            // Adds 100 ms of delay per chosen crop on this thread. A cancel stops
                            // the batch here; the crops already written stay.
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (isCancelled()) {
                            return croped_files;
                        }

                        {
                            cropUri = Uri.fromFile(new File(FileUtil.croped_images_path, croped_file_name));
                            dealedCropUri = Uri.fromFile(new File(FileUtil.croped_images_path, croped_dealed_file_name));


                            // Rotation 0 and a required size of 0x0 make the crop come out at
                            // original resolution without resizing.
                            BitmapMutiCropOptions options = new BitmapMutiCropOptions(points, 0,
                                    width, height, crop.isFixAspectRatio()
                                    , crop.getAspectRatioX(),
                                    crop.getAspectRatioY(), 0, 0, cropUri, dealedCropUri);
                            LogUtil.printI(options);
                            LogUtil.printI(points);
                            try {
                                Bitmap    bitmap = BitmapUtilsForMulti.cropBitmap(this.mContext, uri, options.getCropPoints(),
                                        options.getDegreesRotated(),
                                        options.getOrgWidth(), options.getOrgHeight(),
                                        options.isFixAspectRatio(),
                                        options.getAspectRatioX(),
                                        options.getAspectRatioY(), options.getReqWidth(), options.getReqHeight());


                                if (bitmap != null) {
                                    FileUtil.saveBitmapToTargetPath(bitmap, options.getSaveUri().getPath());
                                }
                                bitmap.recycle();
                                // Uses the same options on the processed file so the two crops
                                // line up.
                                bitmap = BitmapUtilsForMulti.cropBitmap(this.mContext, dealedUri,
                                        options.getCropPoints(), options.getDegreesRotated(),
                                        options.getOrgWidth(), options.getOrgHeight(), options.isFixAspectRatio(),
                                        options.getAspectRatioX(), options.getAspectRatioY(), options.getReqWidth(), options.getReqHeight());
                                if (bitmap != null)
                                    FileUtil.saveBitmapToTargetPath(bitmap, options.getDealedUri().getPath());
                                bitmap.recycle();

                                // A sub-crop is recorded only after both files are saved. A
                                // failure is logged and skipped, and the image's other crops go
                                // on.
                                CropedImageBean cropedImgItem = new CropedImageBean(cropUri.getPath(), dealedCropUri.getPath(),points);
                                item.getSubPaths().add(cropedImgItem);
                            } catch (Exception e) {

                                e.printStackTrace();

                                LogUtil.printI("croped image failed:"+cropUri.getPath());

                            }

                        }

                    }

                }



            }


        }


        return croped_files;
    }

    /**
     * Map the crop window corners back to the original image coordinates.
     */
    public float[] getCropPoints(CropOverlayViewForWrongPage view, Matrix mImageMatrix, Matrix mImageInverseMatrix, int mLoadedSampleSize) {
        // Returns 8 floats in the order left-top, right-top, right-bottom, left-bottom, in
        // original-image pixels. A null view gives null.
        if(view != null ){
            float[] points;
            RectF cropWindowRect = view.getCropWindowRect();
            points = new float[]{
                    cropWindowRect.left, cropWindowRect.top,
                    cropWindowRect.right, cropWindowRect.top,
                    cropWindowRect.right, cropWindowRect.bottom,
                    cropWindowRect.left, cropWindowRect.bottom};
            // Overwrites the passed-in inverse matrix with the inverse of the image matrix. This
            // maps view coordinates back onto the loaded bitmap.
            mImageMatrix.invert(mImageInverseMatrix);
            mImageInverseMatrix.mapPoints(points);
            for (int i = 0; i < points.length; i++) {
                // Scales from the sampled bitmap up to the original. At sample size 2, x = 300
                // becomes 600.
                points[i] *= (float) mLoadedSampleSize;
            }
            return points;

        }

        return null;

    }



    @Override
    protected void onPostExecute(ArrayList<CropedResultBean> result) {
        // Nothing is delivered once the task is cancelled.
        if (result != null) {
            if (!isCancelled()) {

                OnBitmapMultiCropListener cropListener = this.cropListener;
                if (cropListener != null) {
                    cropListener.onBitmapMultiCropResult(result);


                }
            }

        }

    }


    // endregion

    public interface OnBitmapMultiCropListener {

        /**
         * Called when an image crop operation completes
         *
         * @param result the crop image results
         */
        void onBitmapMultiCropResult(ArrayList<CropedResultBean> result);
    }

}
