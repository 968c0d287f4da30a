package com.briralin.uniplugin_print;

import java.io.File;
import java.io.IOException;

/**
 * Directory and file creation for the exported PDFs.
 */
public class FileUtils {

    /**
     * Creates the directory, with its parents, when it does not exist yet.
     */
    public static void checkDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Creates the empty file, with its parent directories.
     */
    public static void createFile(File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        file.createNewFile();
    }
}
