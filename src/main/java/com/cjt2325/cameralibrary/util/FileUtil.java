package com.cjt2325.cameralibrary.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Folders of the multi-crop flow, under the app's own files dir, and file helpers.
 */
public class FileUtil {
    public static String compress_path;
    public static String croped_images_path;
    public static String download_path;

    /**
     * Sets the three folders under the app's files dir and makes them.
     */
    public static void createPaths(Context context) {
        File root = context.getFilesDir();
        compress_path = new File(root, "compress").getAbsolutePath();
        croped_images_path = new File(root, "croped_images").getAbsolutePath();
        download_path = new File(root, "download").getAbsolutePath();
        new File(compress_path).mkdirs();
        new File(croped_images_path).mkdirs();
        new File(download_path).mkdirs();
    }

    /**
     * Writes the bitmap as a JPEG to path.
     */
    public static void saveBitmapToTargetPath(Bitmap bitmap, String path) throws IOException {
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }

    /**
     * Copies src to dst; false when it fails.
     */
    public static boolean copyFile(File src, File dst) {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
