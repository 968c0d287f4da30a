/*
 * Shadows PrintManager for Robolectric tests: print stores the adapter in a static field. printed
 * then plays the print service's part: it lays the adapter out on A4, has it write every page into
 * a temporary file, and returns the bytes. Each captured adapter is used once, because printed
 * clears the field. text pulls the plain text out of a PDF with PDFBox.
 */
package com.briralin.uniplugin_print;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Test shadow: keeps the adapter handed to PrintManager (no print service here) and drives it as a service would. */
@Implements(PrintManager.class)
public class PrintCapture {
    /**
     * Static so tests can reach it without a shadow instance; it holds the latest adapter until
     * printed() consumes it.
     */
    static PrintDocumentAdapter adapter;

    @Implementation
    protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
        adapter = documentAdapter;
        // No PrintJob is created, so callers of print get null.
        return null;
    }

    /** Lays the last adapter out on A4, has it write all pages and returns the written bytes. */
    public static byte[] printed() throws IOException {
        assertNotNull("nothing handed to PrintManager", adapter);
        File out = File.createTempFile("printed", ".pdf");
        ParcelFileDescriptor fd = ParcelFileDescriptor.open(out, ParcelFileDescriptor.MODE_READ_WRITE);
        PrintAttributes a4 = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4).build();
        // One flag per callback. They are checked right after the calls, so the adapter must
        // report both layout and write before those calls return.
        boolean[] written = new boolean[2];
        // The old attributes are null, as for a first layout.
        adapter.onLayout(null, a4, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(android.print.PrintDocumentInfo info, boolean changed) {
                written[0] = true;
            }
        }, new Bundle());
        adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, fd, new CancellationSignal(),
                new PrintDocumentAdapter.WriteResultCallback() {
                    @Override
                    public void onWriteFinished(PageRange[] pages) {
                        written[1] = true;
                    }
                });
        // The descriptor is closed before the file is read back.
        fd.close();
        // Cleared so a second printed() with no new print fails at assertNotNull, rather than
        // printing old content again.
        adapter = null;
        assertTrue(written[0] && written[1]);
        return Files.readAllBytes(out.toPath());
    }

    public static String text(byte[] pdf) throws IOException {
        try (PDDocument doc = PDDocument.load(pdf)) {
            return new PDFTextStripper().getText(doc);
        }
    }
}
