/*
 * Drives DemoActivity's first three buttons with PrintCapture shadowing PrintManager, so print
 * jobs are caught and their bytes compared. The export button must write a PDF holding the sample
 * text, and the second button must print exactly that file. The third button prints a page that
 * must contain the same text.
 */
package com.briralin.uniplugin_print;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrintCapture.class)
public class DemoActivityTest {

    @Test
    public void buttonsExportPrintThePdfAndPrintTheSamplePage() throws Exception {
        // External storage is marked mounted because the exported PDF is read from
        // getExternalFilesDir.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DemoActivity activity = Robolectric.buildActivity(DemoActivity.class).setup().get();
        // The buttons are the children of the content view's first child, in order.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

        buttons.getChildAt(0).performClick();
        // Idling the main looper lets the export finish and show its toast before the checks run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("导出成功", ShadowToast.getTextOfLatestToast());
        byte[] pdf = Files.readAllBytes(new File(activity.getExternalFilesDir(null), "mypdf.pdf").toPath());
        assertTrue(PrintCapture.text(pdf).contains("如图"));

        buttons.getChildAt(1).performClick();
        // printed() lays out and writes the adapter the click handed over, and the output must
        // match the exported file byte for byte.
        assertArrayEquals(pdf, PrintCapture.printed());

        buttons.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PrintCapture.text(PrintCapture.printed()).contains("如图"));
    }
}
