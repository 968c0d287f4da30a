/*
 * Writes each log body to its own text file in a fixed folder in external storage. The folder is
 * created first if needed, and the write runs on a fresh thread so the logging caller does not
 * wait for file I/O.
 */
package com.beltetix.library.xrlog;

import android.os.Environment;

import java.io.File;

public class XRFilePrinter implements XRLogPrinter {

    @Override
    public void print(XRLogConfig config, int level, final String tag, final String printString) {
        final String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "CuotiPlus" + File.separator + "Log";
        File dir = new File(storagePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        //开启线程写入日志
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The file name joins the tag and the current millisecond time, so calls made in
                // different milliseconds write to different files.
                FileUtils.writeTxtToFile(printString, storagePath, tag + System.currentTimeMillis() + ".txt");
            }
        }).start();
    }
}
