/*
 * Tests PrintModule's generatePDF, doPrint and printPDF, plus PrintTempActivity, using a plain
 * Activity as host and PrintCapture to catch print jobs. Each call answers through a callback that
 * appends to results, so results.get(n) is the nth answer. PDF output is checked by extracting its
 * text and, for zoomed prints, the font size of the first text run. Printing is checked by
 * comparing the bytes handed to PrintManager with the expected file.
 */
package com.briralin.uniplugin_print;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrintCapture.class)
public class PrintModuleTest {
    /**
     * The HTML holds one paragraph, whose text the PDF checks look for.
     */
    private static final String HTML = "<html><head><title>T</title></head><body><p>Hello 打印</p></body></html>";
    private final List<Object> results = new ArrayList<>();
    private final UniJSCallback callback = new UniJSCallback() {
        // Both invoke kinds append, so answers are counted the same way whichever one the module
        // uses.
        public void invoke(Object data) { results.add(data); }
        public void invokeAndKeepAlive(Object data) { results.add(data); }
    };
    private Activity activity;
    private PrintModule module;

    @Before
    public void setUp() {
        // Output paths are under getExternalFilesDir, so external storage is marked mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        module = new PrintModule();
        // The module's instance is tied to the host activity, whose started intents are later read
        // from its shadow.
        module.mWXSDKInstance = new WXSDKInstance(activity, "1");
    }

    /**
     * Builds the two-key argument object that the module methods take.
     */
    private JSONObject args(String key, Object value, String key2, Object value2) {
        JSONObject o = new JSONObject();
        o.put(key, value);
        o.put(key2, value2);
        return o;
    }

    /** Starts the PrintTempActivity the module asked for and returns what it handed to PrintManager. */
    private byte[] printTempActivity() throws IOException {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrintTempActivity.class.getName(), intent.getComponent().getClassName());
        // Runs the activity through setup with the module's intent. The idle then runs anything it
        // posted to the main thread before the captured adapter is read.
        Robolectric.buildActivity(PrintTempActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return PrintCapture.printed();
    }

    @Test
    public void generatePdfWritesTheHtmlTextAndCallsBack() throws IOException {
        // A leading slash on file_name still puts the file directly in the external files folder,
        // as the expected path shows.
        module.generatePDF(args("web_content", HTML, "file_name", "/a.pdf"), callback);
        shadowOf(Looper.getMainLooper()).idle();
        String path = new File(activity.getExternalFilesDir(null), "a.pdf").getPath();
        // Compared as parsed JSON, so key order does not matter.
        assertEquals(JSONObject.parseObject("{\"code\":\"success\",\"path\":\"" + path + "\"}"), results.get(0));
        assertTrue(PrintCapture.text(Files.readAllBytes(new File(path).toPath())).contains("Hello 打印"));

        module.generatePDF(args("web_content", HTML, "file_name", "b.pdf"), callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new File(activity.getExternalFilesDir(null), "b.pdf").getPath(), ((JSONObject) results.get(1)).getString("path"));

        // Null arguments are answered at once, with no looper idle, using the empty-content code.
        module.generatePDF(null, callback);
        assertEquals("打印内容为空", ((JSONObject) results.get(2)).getString("code"));
    }

    @Test
    public void generatePdfCallsBackFailedWhenTheFileCannotBeMade() throws IOException {
        // A plain file named report blocks creating report/a.pdf, because its parent cannot be a
        // folder.
        new File(activity.getExternalFilesDir(null), "report").createNewFile();
        module.generatePDF(args("web_content", HTML, "file_name", "report/a.pdf"), callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("failed", ((JSONObject) results.get(0)).getString("code"));
    }

    @Test
    public void doPrintRendersTempPdfThenPrintsIt() throws IOException {
        // A text_zoom of 200 is expected to print the text at 24 pt.
        module.doPrint(args("web_content", HTML, "text_zoom", 200), callback);
        shadowOf(Looper.getMainLooper()).idle();
        byte[] temp = Files.readAllBytes(new File(activity.getExternalFilesDir(null), "temp.pdf").toPath());
        assertTrue(PrintCapture.text(temp).contains("Hello 打印"));
        List<Float> sizes = new ArrayList<>();
        try (PDDocument doc = PDDocument.load(temp)) {
            // writeString is overridden without calling super, so only font sizes are collected;
            // the text itself was checked above.
            new PDFTextStripper() {
                @Override
                protected void writeString(String s, List<TextPosition> positions) {
                    sizes.add(positions.get(0).getFontSizeInPt());
                }
            }.getText(doc);
        }
        assertEquals(24f, sizes.get(0), 0.01f);
        // The printed bytes must be exactly the temp.pdf written first.
        assertArrayEquals(temp, printTempActivity());
    }

    @Test
    public void printPdfPrintsTheFileThroughMyPrintAdapter() throws IOException {
        File pdf = new File(activity.getFilesDir(), "in.pdf");
        // A blank one-page PDF is enough, because only the bytes are compared.
        try (PDDocument doc = new PDDocument()) {
            doc.addPage(new PDPage());
            doc.save(pdf);
        }
        // The second key has no role here; args always takes two pairs.
        module.printPDF(args("file_name", pdf.getPath(), "unused", null), callback);
        assertArrayEquals(Files.readAllBytes(pdf.toPath()), printTempActivity());
    }

    @Test
    public void printTempActivityPrintsHtmlAtItsTextZoom() throws IOException {
        // The intent is built directly, skipping the module, with the same zoom of 200.
        Intent intent = PrintTempActivity.newDoPrintIntent(activity, 200, HTML, null);
        Robolectric.buildActivity(PrintTempActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        List<Float> sizes = new ArrayList<>();
        try (PDDocument doc = PDDocument.load(PrintCapture.printed())) {
            String text = new PDFTextStripper() {
                @Override
                protected void writeString(String s, List<TextPosition> positions) throws IOException {
                    sizes.add(positions.get(0).getFontSizeInPt());
                    // Unlike the doPrint test, this calls super, so getText also returns the text.
                    super.writeString(s, positions);
                }
            }.getText(doc);
            assertTrue(text.contains("Hello 打印"));
        }
        assertEquals(24f, sizes.get(0), 0.01f);
    }
}
