/*
 * Checks under Robolectric that PrintPdfModule.managerPrint, given a PDF's path, passes that file
 * on unchanged. It writes a minimal PDF into a live activity's files directory, attaches the
 * module to a WXSDKInstance built on that activity, calls managerPrint, then compares the file's
 * bytes with the bytes PrintCapture.printed() returns.
 */
package uni.yanyu.printpdflibrary;

import static org.junit.Assert.assertArrayEquals;

import android.app.Activity;

import com.briralin.uniplugin_print.PrintCapture;
import com.taobao.weex.WXSDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrintCapture.class)
public class PrintPdfModuleTest {

    @Test
    public void managerPrintHandsTheFileToPrintManager() throws Exception {
        // setup() drives the activity through create, start and resume, so its files directory is
        // usable.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File pdf = new File(activity.getFilesDir(), "in.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4\n%%EOF\n".getBytes());
        PrintPdfModule module = new PrintPdfModule();
        module.mWXSDKInstance = new WXSDKInstance(activity, "1");
        module.managerPrint(pdf.getPath());
        assertArrayEquals(Files.readAllBytes(pdf.toPath()), PrintCapture.printed());
    }
}
