/*
 * An immutable bundle of one crop's settings, set once in the constructor. Its first nine values
 * line up, in order, with the parameters of BitmapUtilsForMulti.cropBitmap that follow context and
 * uri.
 */
package com.abc.unic.multicrop;

import android.net.Uri;

/**
 * One crop: the points in original-image pixels, how to cut them, and where the raw and the
 * processed crops are saved.
 */
public class BitmapMutiCropOptions {
    /**
     * Holds x,y pairs, which cropBitmap reads as x at even indexes and y at odd ones; the array is
     * kept by reference, so later changes by the caller show through.
     */
    private final float[] cropPoints;
    /**
     * Rotation that cropBitmap applies to the decoded image before it maps the points.
     */
    private final int degreesRotated;
    private final int orgWidth;
    private final int orgHeight;
    private final boolean fixAspectRatio;
    private final int aspectRatioX;
    private final int aspectRatioY;
    /**
     * Upper bound on the output size; cropBitmap scales down to fit both values while keeping the
     * shape, and never scales up.
     */
    private final int reqWidth;
    private final int reqHeight;
    private final Uri saveUri;
    private final Uri dealedUri;

    public BitmapMutiCropOptions(float[] cropPoints, int degreesRotated, int orgWidth, int orgHeight,
                                 boolean fixAspectRatio, int aspectRatioX, int aspectRatioY,
                                 int reqWidth, int reqHeight, Uri saveUri, Uri dealedUri) {
        this.cropPoints = cropPoints;
        this.degreesRotated = degreesRotated;
        this.orgWidth = orgWidth;
        this.orgHeight = orgHeight;
        this.fixAspectRatio = fixAspectRatio;
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        this.reqWidth = reqWidth;
        this.reqHeight = reqHeight;
        this.saveUri = saveUri;
        this.dealedUri = dealedUri;
    }

    public float[] getCropPoints() {
        return cropPoints;
    }

    public int getDegreesRotated() {
        return degreesRotated;
    }

    public int getOrgWidth() {
        return orgWidth;
    }

    public int getOrgHeight() {
        return orgHeight;
    }

    public boolean isFixAspectRatio() {
        return fixAspectRatio;
    }

    public int getAspectRatioX() {
        return aspectRatioX;
    }

    public int getAspectRatioY() {
        return aspectRatioY;
    }

    public int getReqWidth() {
        return reqWidth;
    }

    public int getReqHeight() {
        return reqHeight;
    }

    public Uri getSaveUri() {
        return saveUri;
    }

    public Uri getDealedUri() {
        return dealedUri;
    }
}
