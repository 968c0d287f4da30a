package com.abc.unic.multicrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.cjt2325.cameralibrary.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * For one image, crops every option from both the raw source and the processed source. Each crop
 * pair is saved to that option's save URI and dealed URI.
 */
final class BitmapCroppingWorkerTaskForMulti extends AsyncTask<Void, Void, List<BitmapCroppingWorkerTaskForMulti.Result>> {

    // region: Fields and Consts

    private final ImageFileBean imageFileBean;

    /**
     * Listener called on task completion
     */
    private final OnBitmapMultiCropListener cropListener;

    /**
     * The Android context
     */
    private final Context mContext;

    private final Uri rawSourceUri;
    private final Uri dealedSourceUri;
    private final List<BitmapMutiCropOptions> optionsList;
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
     * Crop image in background thread
     *
     * @param mContext             the Android application context
     * @param rawSourceUri         the raw image to crop
     * @param dealedSourceUri      the processed image to crop
     * @param imageFileBean        the image the crops belong to
     * @param optionsList          the crop options, one per crop
     * @param cropListener         listener called on task completion
     * @param mSaveCompressFormat  compression options  for saving the cropped image
     * @param mSaveCompressQuality quality options  for saving the cropped image
     */
    public BitmapCroppingWorkerTaskForMulti(Context mContext,
                                            Uri rawSourceUri, Uri dealedSourceUri,
                                            ImageFileBean imageFileBean,
                                            List<BitmapMutiCropOptions> optionsList,
                                            OnBitmapMultiCropListener cropListener,
                                            Bitmap.CompressFormat mSaveCompressFormat,
                                            int mSaveCompressQuality) {

        // mBitmap is always null here, and the single-crop fields are never set. Each crop's
        // settings come from optionsList instead.
        this.mContext = mContext;
        this.rawSourceUri = rawSourceUri;
        this.dealedSourceUri = dealedSourceUri;
        this.imageFileBean = imageFileBean;
        this.mSaveCompressFormat = mSaveCompressFormat;
        this.mSaveCompressQuality = mSaveCompressQuality;

        mBitmap = null;

        this.optionsList = optionsList;

        this.cropListener = cropListener;
    }

    public Uri getUri() {
        return rawSourceUri;
    }


    /**
     * Crop the image in the background.
     * Account for the requested size and rotation
     *
     * @param params ignored
     * @return the cropped image result data (uri and possibly error), or null if cancelled
     */
    @Override
    protected List<BitmapCroppingWorkerTaskForMulti.Result> doInBackground(Void... params) {
        // Null is returned only when the task was cancelled before it started. Otherwise a list is
        // returned, and it is empty when rawSourceUri is null.
        List<Result> results = new ArrayList<>();
        if (!isCancelled()) {
            if (rawSourceUri != null){
                // Adds exactly one Result per option, in option order. A failed crop adds an error
                // Result, so result i still belongs to option i.
                for (BitmapMutiCropOptions options: optionsList) {
                    try {
                        // Both crops use the same points, rotation and sizes, so the raw image and
                        // the processed image are cut at the same place.
                        Bitmap bitmap = BitmapUtilsForMulti.cropBitmap(this.mContext, rawSourceUri, options.getCropPoints(),
                                options.getDegreesRotated(),
                                options.getOrgWidth(), options.getOrgHeight(),
                                options.isFixAspectRatio(),
                                options.getAspectRatioX(),
                                options.getAspectRatioY(), options.getReqWidth(),options.getReqHeight());

                        if (bitmap != null)
                            FileUtil.saveBitmapToTargetPath(bitmap,options.getSaveUri().getPath());
                        bitmap.recycle();
                        bitmap = BitmapUtilsForMulti.cropBitmap(this.mContext, dealedSourceUri,
                                options.getCropPoints(), options.getDegreesRotated(),
                                options.getOrgWidth(), options.getOrgHeight(), options.isFixAspectRatio(),
                                options.getAspectRatioX(), options.getAspectRatioY(),options.getReqWidth(),options.getReqHeight());
                        if (bitmap != null)
                            FileUtil.saveBitmapToTargetPath(bitmap,options.getDealedUri().getPath());
                        bitmap.recycle();
                        // The option counts as saved only after both files have been written.
                        results.add(new Result(options.getSaveUri(),options.getDealedUri(),imageFileBean));
                    } catch (Exception e) {

                        // Any exception in either crop gives an error Result with isSave false. If
                        // the raw crop was already written, that file stays on disk.
                        results.add(new Result(e, false));

                    }
                }

            }

            return results;
        }


        return null;
    }

    /**
     * Pass the results to the listener unless the task was cancelled.
     */
    @Override
    protected void onPostExecute(List<Result> result) {
        // A cancelled task delivers nothing to the listener.
        if (result != null && !isCancelled()) {
            OnBitmapMultiCropListener cropListener = this.cropListener;
            if (cropListener != null) {
                cropListener.onBitmapMultiCropResult(result);
            }
        }

    }


    // endregion

    public interface OnBitmapMultiCropListener {

        /**
         * Called when an image crop operation completes
         *
         * @param result the crop image result data or error
         */
        void onBitmapMultiCropResult(List<Result> result);
    }

    //region: Inner class: Result

    public static final class Result {

        /**
         * The resulting cropped bitmap
         */
        public final Bitmap bitmap;

        /**
         * The reference to the image Uri that was cropped
         */
        public final Uri rawUri;

        /**
         * File URI of the processed crop. It is null in error and bitmap results.
         */
        public final Uri dealedUri;

        public final ImageFileBean fileBean;

        /**
         * The error that occurred during async bitmap cropping operation.
         */
        public final Exception error;

        /**
         * Whether the result was saved into a file
         */
        public final boolean isSave;

        //region: Constructor

        Result(Uri rawUri,Uri dealedUri,ImageFileBean fileBean) {
            // Success result: holds both file URIs and the source image, but no bitmap.
            this.bitmap = null;
            this.rawUri = rawUri;
            this.dealedUri = dealedUri;
            this.fileBean = fileBean;
            this.error = null;
            this.isSave = true;
        }

        /**
         * Failure result: only the error and the isSave flag are set.
         */
        Result(Exception error, boolean isSave) {
            this.bitmap = null;
            this.rawUri = null;
            this.dealedUri = null;
            this.error = error;
            this.isSave = isSave;
            this.fileBean = null;
        }

        /**
         * In-memory result: carries the bitmap with isSave false and no URIs.
         */
        Result(Bitmap bitmap) {
            this.bitmap = bitmap;
            this.rawUri = null;
            this.dealedUri = null;
            this.error = null;
            this.isSave = false;
            this.fileBean = null;
        }

        //endregion
    }

    //endregion

}
