/*
 * Two static image helpers: one writes a bitmap to disk and reports success as a boolean, the
 * other re-encodes an image file as Base64 text.
 */
package com.abc.unic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class FileUtils {

    /**
     * 保存图片为 fileName + ".jpg"，目录不存在则创建
     *
     * @return 是否保存成功
     */
    public static boolean saveBitmap(String fileName, Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        File file = new File(fileName + ".jpg");
        file.getParentFile().mkdirs();
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
            // Returns what compress reports; closing the buffered stream flushes it, and any
            // exception is printed and turned into false.
            return bitmap.compress(format, quality, bos);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Decodes the image at path and gives its JPEG bytes as Base64 text without line breaks.
     */
    public static String encodeBase64FileByBitmap(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 JPEG, so even a PNG source comes back as JPEG bytes.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
