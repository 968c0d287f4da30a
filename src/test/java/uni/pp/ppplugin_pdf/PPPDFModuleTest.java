/*
 * Tests PPPDFModule's show with a file path. A missing file is answered with code 201 and nothing
 * opens. A real PDF opens pdfActivity, which asks for read access and then shows the file name and
 * page count. The viewer's print and share buttons report back through the same callback with
 * codes 204 and 203, and module.close finishes the viewer. Answers land in results in arrival
 * order.
 */
package uni.pp.ppplugin_pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fsyang.albc.plugin.R;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PPPDFModuleTest {

    private final List<JSONObject> results = new ArrayList<>();
    /**
     * JUnit builds a new test instance for each test, so each test gets its own host activity and
     * module.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    private final PPPDFModule module = new PPPDFModule();
    private final JSCallback callback = new JSCallback() {
        @Override
        public void invoke(Object data) {
            results.add((JSONObject) data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            results.add((JSONObject) data);
        }
    };

    private void show(String filepath) {
        // A fresh WXSDKInstance bound to the host, whose shadow later shows which activity was
        // started.
        module.mWXSDKInstance = new WXSDKInstance(host, "1");
        JSONObject args = new JSONObject();
        args.put("filepath", filepath);
        module.show(args, callback);
    }

    @Test
    public void missingFileReports201AndOpensNothing() {
        show("/no/such/file.pdf");
        assertEquals(201, results.get(0).getIntValue("code"));
        // No activity is started for a missing file.
        assertEquals(null, shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void viewerShowsPagesReportsPrintAndShareAndCloses() throws Exception {
        File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "report.pdf");
        // Two blank pages make the shown page count 2.
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage());
            document.addPage(new PDPage());
            document.save(pdf);
        }
        show(pdf.getPath());
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(pdfActivity.class.getName(), started.getComponent().getClassName());

        // without read access the viewer opens at once and asks for it; granting it reopens the file
        ActivityController<pdfActivity> controller = Robolectric.buildActivity(pdfActivity.class, started).setup();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions[0]);
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The request code is 1 and both arrays are empty, so the viewer has to recheck the
        // granted permission itself rather than read grantResults.
        controller.get().onRequestPermissionsResult(1, new String[0], new int[0]);
        shadowOf(Looper.getMainLooper()).idle();
        Activity viewer = controller.get();
        assertEquals("report.pdf", ((TextView) viewer.findViewById(R.id.pdfTitle)).getText().toString());
        // The labels show the current page as 1/ and the total as 2.
        assertEquals("1/", ((TextView) viewer.findViewById(R.id.pageTv1)).getText().toString());
        assertEquals("2", ((TextView) viewer.findViewById(R.id.pageTv)).getText().toString());

        viewer.findViewById(R.id.pdfPrint).performClick();
        // The print click answers through the module's callback.
        assertEquals(204, results.get(0).getIntValue("code"));
        viewer.findViewById(R.id.pdfShare).performClick();
        assertEquals(203, results.get(1).getIntValue("code"));
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared stream is a file URI for the same PDF.
        assertEquals(Uri.fromFile(pdf), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // close is called on the module, not on the viewer, and still finishes the viewer.
        module.close();
        assertTrue(viewer.isFinishing());
    }
}
