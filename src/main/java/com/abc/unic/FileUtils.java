package com.abc.unic;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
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
            return bitmap.compress(format, quality, bos);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
