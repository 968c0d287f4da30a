/*
 * Hands an existing PDF file to the Android print framework unchanged. Layout reports one document
 * named after the file, with no page count, and always marks the layout as changed. Write streams
 * the file's bytes into the destination the print service supplies. Because the whole file is
 * passed through, every write reports all pages, whatever range was requested.
 */
package com.briralin.uniplugin_print;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Print adapter for a PDF file that already exists: the print service gets the file's bytes as
 * they are.
 */
public class MyPrintAdapter extends PrintDocumentAdapter {
    private Context context;
    private String pdfPath;

    public MyPrintAdapter(Context context, String path) {
        this.context = context;
        this.pdfPath = path;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                         CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }
        PrintDocumentInfo info = new PrintDocumentInfo.Builder(new File(pdfPath).getName())
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .build();
        // true tells the framework the layout changed, so it follows with a write.
        callback.onLayoutFinished(info, true);
    }

    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
                        CancellationSignal cancellationSignal, WriteResultCallback callback) {
        try (InputStream input = new FileInputStream(pdfPath);
             OutputStream output = new FileOutputStream(destination.getFileDescriptor())) {
            byte[] buf = new byte[8192];
            int bytesRead;
            while ((bytesRead = input.read(buf)) > 0) {
                // Checked before each 8 KB chunk is written, so a cancel stops the copy within one
                // chunk.
                if (cancellationSignal.isCanceled()) {
                    callback.onWriteCancelled();
                    return;
                }
                output.write(buf, 0, bytesRead);
            }
            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
        } catch (IOException e) {
            // A missing file or a failed write lands here; try-with-resources has already closed
            // both streams.
            callback.onWriteFailed(e.toString());
        }
    }
}
