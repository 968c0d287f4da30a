/*
 * Static helpers that read images through the ContentResolver. The two result classes pair each
 * bitmap with the sample size or the degrees used, so callers such as CropImageView can keep only
 * the bitmap or also the factor. decodeSampledBitmap and cropBitmap share decode, which turns a
 * failure to open into a RuntimeException. rotateBitmapByExif and cropBitmap share rotate.
 * cropBitmap maps points from original-image pixels onto whatever image the Uri holds.
 */
package com.abc.unic.multicrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * 多图裁剪用的图片工具: 按采样率解码, 按 EXIF 旋转, 按原图坐标裁剪.
 */
public class BitmapUtilsForMulti {

    public static final class DecodeBitmapResult {
        public final Bitmap bitmap;
        public final int sampleSize;

        DecodeBitmapResult(Bitmap bitmap, int sampleSize) {
            this.bitmap = bitmap;
            this.sampleSize = sampleSize;
        }
    }

    public static final class RotateBitmapResult {
        public final Bitmap bitmap;
        public final int degrees;

        RotateBitmapResult(Bitmap bitmap, int degrees) {
            this.bitmap = bitmap;
            this.degrees = degrees;
        }
    }

    /**
     * Decodes the image with the largest power-of-two sample size that keeps it at least
     * reqWidth x reqHeight.
     */
    public static DecodeBitmapResult decodeSampledBitmap(Context context, Uri uri, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(context, uri, options);
        int sampleSize = 1;
        // Doubles while the next halving still meets both targets: 2000x1500 with targets 1000x700
        // stops at 2 (1000x750), since 4 would give only 500 wide. A zero or negative target keeps
        // 1.
        while (reqWidth > 0 && reqHeight > 0
                && options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = decode(context, uri, options);
        // A stream that isn't a decodable image yields null, which becomes an exception here.
        if (bitmap == null) {
            throw new RuntimeException("Failed to decode image: " + uri);
        }
        return new DecodeBitmapResult(bitmap, sampleSize);
    }

    /**
     * Turns the bitmap upright by the rotation its EXIF data gives.
     */
    public static RotateBitmapResult rotateBitmapByExif(Bitmap bitmap, Context context, Uri uri) {
        int degrees = 0;
        // Any failure to open the Uri or to read EXIF is swallowed and leaves 0 degrees, so the
        // same bitmap comes back.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Mirrored and transposed orientations also map to 0.
            degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (Exception ignored) {
        }
        return new RotateBitmapResult(rotate(bitmap, degrees), degrees);
    }

    /**
     * Cuts out the bounds of the points, given in the pixels of the original image
     * (orgWidth x orgHeight), from the image at uri, whatever size that image has. A required
     * size of 0 x 0 keeps the cut at full resolution.
     */
    public static Bitmap cropBitmap(Context context, Uri uri, float[] points, int degreesRotated,
                                    int orgWidth, int orgHeight, boolean fixAspectRatio,
                                    int aspectRatioX, int aspectRatioY, int reqWidth, int reqHeight) {
        // Decoded with default options, so at full size, and turned by the given degrees before
        // the points are mapped.
        Bitmap full = rotate(decode(context, uri, new BitmapFactory.Options()), degreesRotated);
        // Maps original-image pixels onto the decoded image: a 4000x3000 original over a 2000x1500
        // file gives 0.5, so points spanning (400,300)-(1200,900) become the rect
        // (200,150,600,450).
        float scaleX = (float) full.getWidth() / orgWidth;
        float scaleY = (float) full.getHeight() / orgHeight;
        float left = Float.MAX_VALUE, top = Float.MAX_VALUE, right = 0, bottom = 0;
        // Takes the bounding box of the x,y pairs; an odd last value is ignored.
        for (int i = 0; i + 1 < points.length; i += 2) {
            left = Math.min(left, points[i]);
            right = Math.max(right, points[i]);
            top = Math.min(top, points[i + 1]);
            bottom = Math.max(bottom, points[i + 1]);
        }
        // Clamped to the bitmap's edges so that createBitmap gets a range inside the image.
        Rect rect = new Rect(Math.max(0, Math.round(left * scaleX)), Math.max(0, Math.round(top * scaleY)),
                Math.min(full.getWidth(), Math.round(right * scaleX)), Math.min(full.getHeight(), Math.round(bottom * scaleY)));
        if (fixAspectRatio && aspectRatioX > 0 && aspectRatioY > 0) {
            // Trims the longer side evenly: the 400x300 rect at 1:1 is inset by 50 on each side to
            // (250,150,550,450); integer division rounds the kept size down.
            if (rect.width() * aspectRatioY > rect.height() * aspectRatioX) {
                rect.inset((rect.width() - rect.height() * aspectRatioX / aspectRatioY) / 2, 0);
            } else {
                rect.inset(0, (rect.height() - rect.width() * aspectRatioY / aspectRatioX) / 2);
            }
        }
        Bitmap cropped = Bitmap.createBitmap(full, rect.left, rect.top, rect.width(), rect.height());
        // Scales down only and keeps the shape: 300x300 with a 150x150 limit uses 0.5, and a crop
        // already inside the limit is returned as cut.
        if (reqWidth > 0 && reqHeight > 0 && (cropped.getWidth() > reqWidth || cropped.getHeight() > reqHeight)) {
            float scale = Math.min((float) reqWidth / cropped.getWidth(), (float) reqHeight / cropped.getHeight());
            cropped = Bitmap.createScaledBitmap(cropped, Math.round(cropped.getWidth() * scale), Math.round(cropped.getHeight() * scale), true);
        }
        return cropped;
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            throw new RuntimeException("Failed to open image: " + uri, e);
        }
    }

    private static Bitmap rotate(Bitmap bitmap, int degrees) {
        // Zero returns the same object; any other angle gives a new, filtered bitmap.
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
