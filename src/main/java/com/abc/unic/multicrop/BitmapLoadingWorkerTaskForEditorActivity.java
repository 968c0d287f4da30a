package com.abc.unic.multicrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import com.abc.unic.EditorActivity;

import java.lang.ref.WeakReference;

/**
 * For EditorActivity, decodes an image downsampled toward screen size and then rotates it
 * according to its EXIF data.
 */
public final class BitmapLoadingWorkerTaskForEditorActivity extends AsyncTask<Void, Void, BitmapLoadingWorkerTaskForEditorActivity.Result> {


    /**
     * The Android URI of the image to load asynchronously
     */
    private final Uri mUri;


    /**
     * The Android context
     */
    private final Context mContext;

    /**
     * The width to resize the bitmap to (razed not to exceed)
     */
    private final int mWidth;

    /**
     * The height to resize the bitmap to (razed not to exceed)
     */
    private final int mHeight;

    /**
     * Use a WeakReference to ensure the activity can be garbage collected
     */
    private final WeakReference<EditorActivity> mEditorActivityReference;

    //region: Public constructor


    /**
     * Load the given uri.
     *
     * @param activity      The editor activity we are attached to
     * @param uri           the Android URI of the image to load and crop
     */
    public BitmapLoadingWorkerTaskForEditorActivity(EditorActivity activity, Uri uri) {
        mUri = uri;

        mEditorActivityReference = new WeakReference<>(activity);

        mContext = activity;

        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Divides the screen size by the density when the density is above 1. At density 3, a
        // 1080x2340 screen gives 360x780. At density 1 or below, the pixel size is used as it is.
        double densityAdj = metrics.density > 1 ? 1 / metrics.density : 1;
        mWidth = (int) (metrics.widthPixels * densityAdj);
        mHeight = (int) (metrics.heightPixels * densityAdj);
    }

    /**
     * Get the Android URI of the image to be loaded
     */
    public Uri getUri() {
        return mUri;
    }

    //endregion

    //region: Private methods

    /**
     * Decode image in background.
     *
     * @param params ignored
     * @return the decoded bitmap data
     */
    @Override
    protected Result doInBackground(Void... params) {
        try {
            if (!isCancelled()) {

                BitmapUtilsForMulti.DecodeBitmapResult decodeResult = BitmapUtilsForMulti.decodeSampledBitmap(mContext, mUri, mWidth, mHeight);

                // Checked again after decoding so the EXIF rotation is skipped if the task was
                // cancelled meanwhile.
                if (!isCancelled()) {

                    BitmapUtilsForMulti.RotateBitmapResult rotateResult = BitmapUtilsForMulti.rotateBitmapByExif(decodeResult.bitmap, mContext, mUri);

                    return new Result(mUri, rotateResult.bitmap, decodeResult.sampleSize, rotateResult.degrees);
                }
            }

            // Null means the task was cancelled.
            return null;

        } catch (Exception e) {

            // Errors are returned inside a Result rather than thrown. The uri is kept so the
            // failure can be tied to its image.
            return new Result(mUri, e);
        }

    }

    /**
     * Once complete, hand the result to the activity, or recycle the bitmap if the task was
     * cancelled or the activity is gone.
     */
    @Override
    protected void onPostExecute(Result result) {
        if (result != null) {
            EditorActivity activity = mEditorActivityReference.get();

            // Frees the bitmap's pixels when no one is left to show them: the task was cancelled
            // or the activity was collected.
            if ((isCancelled() || activity == null) && result.bitmap != null) {
                result.bitmap.recycle();
            } else if (!isCancelled() && activity != null) {
                activity.onSetImageUriAsyncComplete(result);
            }
        }
    }

    //endregion

    //region: Inner class: Result

    public static final class Result {

        /**
         * The loaded bitmap
         */
        public final Bitmap bitmap;

        /**
         * The Android URI of the image to load
         */
        public final Uri uri;

        /**
         * The sample size used to load the given bitmap
         */
        public final int loadSampleSize;

        /**
         * The degrees the image was rotated
         */
        public final int degreesRotated;

        /**
         * The error that occurred during async bitmap loading.
         */
        public final Exception error;

        //region: Constructor


        Result(Uri uri, Bitmap bitmap, int loadSampleSize, int degreesRotated) {
            this.uri = uri;
            this.bitmap = bitmap;
            this.loadSampleSize = loadSampleSize;
            this.degreesRotated = degreesRotated;
            this.error = null;
        }

        Result(Uri uri, Exception error) {
            this.uri = uri;
            this.bitmap = null;
            // Sample size 0 and rotation 0 carry no meaning here, so check error first.
            this.loadSampleSize = 0;
            this.degreesRotated = 0;
            this.error = error;
        }
        //endregion
    }

    //endregion
}
