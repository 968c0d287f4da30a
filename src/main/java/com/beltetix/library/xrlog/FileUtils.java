/*
 * Appends text as one CRLF-ended line to a file, creating the directory first; write errors are
 * printed, not thrown.
 */
package com.beltetix.library.xrlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtils {

    /**
     * 将字符串追加写入 dirPath 下的 fileName
     */
    public static void writeTxtToFile(String content, String dirPath, String fileName) {
        File dir = new File(dirPath);
        // The result is ignored; mkdirs returns false when the directory already exists.
        dir.mkdirs();
        try (FileWriter writer = new FileWriter(new File(dir, fileName), true)) {
            writer.write(content + "\r\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
