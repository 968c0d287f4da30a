/*
 * Shrinks a list of image files into new JPEG files. Each image is decoded with a sample size that
 * computeSize picks from its bounds, turned upright through BitmapUtilsForMulti, and written into
 * one target folder.
 */
package com.abc.unic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.abc.unic.multicrop.BitmapUtilsForMulti;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class BitmapUtils {
    /**
     * Luban-style compression: each image is sampled down by the size of its longer side, turned
     * upright by its EXIF data and written to targetDir as a JPEG of quality 60. Returns the new
     * files in the order of paths.
     */
    public static List<File> luBanCompress(Context context, List<String> paths, String targetDir) throws IOException {
        List<File> files = new ArrayList<>();
        // The result isn't checked; if the folder can't be made, opening the output file below
        // throws IOException.
        new File(targetDir).mkdirs();
        for (String path : paths) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Bounds-only pass: it fills outWidth and outHeight without allocating pixels, which
            // computeSize needs.
            BitmapFactory.decodeFile(path, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = computeSize(options.outWidth, options.outHeight);
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                throw new IOException("Failed to decode image: " + path);
            }
            bitmap = BitmapUtilsForMulti.rotateBitmapByExif(bitmap, context, Uri.fromFile(new File(path))).bitmap;
            // The name is a nanoTime prefix plus the source name without its last extension, e.g.
            // IMG_1.png becomes <nanos>_IMG_1.jpg, so sources that share a base name get separate
            // targets.
            File target = new File(targetDir, System.nanoTime() + "_" + new File(path).getName().replaceAll("\\.[^.]*$", "") + ".jpg");
            try (OutputStream out = new FileOutputStream(target)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
            }
            files.add(target);
        }
        return files;
    }

    /**
     * Picks the sample size from the long side and the short/long ratio. 3000x4000 has ratio 0.75
     * and long side 4000, so 2. 1080x1920 has ratio 0.5625, giving 1920/1280 = 1. 1000x1999 rounds
     * up to 2000 with ratio 0.5, giving ceil(2000/2560) = 1.
     */
    private static int computeSize(int srcWidth, int srcHeight) {
        srcWidth = srcWidth % 2 == 1 ? srcWidth + 1 : srcWidth;
        srcHeight = srcHeight % 2 == 1 ? srcHeight + 1 : srcHeight;
        int longSide = Math.max(srcWidth, srcHeight);
        int shortSide = Math.min(srcWidth, srcHeight);
        float scale = (float) shortSide / longSide;
        if (scale <= 1 && scale > 0.5625) {
            if (longSide < 1664) {
                return 1;
            } else if (longSide < 4990) {
                return 2;
            } else if (longSide < 10240) {
                return 4;
            }
            return longSide / 1280;
        } else if (scale <= 0.5625 && scale > 0.5) {
            return longSide / 1280 == 0 ? 1 : longSide / 1280;
        }
        return (int) Math.ceil(longSide / (1280.0 / scale));
    }
}
