/*
 * Robolectric tests of CameraWxModule as the Weex host drives it. show starts MainActivity, which
 * starts the editor the arguments choose, and the editor's result flows back through MainActivity
 * to the JS callback. Helpers shared with EditorActivityTest build the exam image, lay out the
 * editor and drag strokes in bitmap coordinates. The tests check the answer codes (400 after save,
 * 401 after back), the saved file's name and pixels, the landscape editor and its threshold, and
 * rotating a JPEG in place, including the error for a missing file.
 */
package com.abc.unic;

import static com.abc.unic.EditorActivityTest.dark;
import static com.abc.unic.EditorActivityTest.drag;
import static com.abc.unic.EditorActivityTest.examJpeg;
import static com.abc.unic.EditorActivityTest.laidOut;
import static com.abc.unic.EditorActivityTest.white;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraWxModuleTest {

    private Activity host;
    private CameraWxModule module;
    /**
     * Every callback here appends to this list, so answers.get(n) is the n-th answer in arrival
     * order.
     */
    private final List<Object> answers = new ArrayList<>();
    private final JSCallback callback = new JSCallback() {
        public void invoke(Object data) { answers.add(data); }
        public void invokeAndKeepAlive(Object data) { answers.add(data); }
    };

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        module = new CameraWxModule();
        module.mWXSDKInstance = new WXSDKInstance(host, "id");
    }

    /**
     * Set by show and read by returnToMain, so a test must call show before returnToMain.
     */
    private MainActivity main;
    private Intent editorIntent;

    /** show as the host calls it; returns the editor that the started MainActivity opened. */
    private Activity show(JSONObject args) throws Exception {
        // the host keeps no reference to the callback while the screens are open
        module.show(args, new JSCallback() {
            public void invoke(Object data) { answers.add(data); }
            public void invokeAndKeepAlive(Object data) { answers.add(data); }
        });
        // Requesting a collection right after show means a callback held only weakly would likely
        // be gone before the editor answers.
        System.gc();
        // Robolectric starts no activities itself, so the intent recorded on the host is built
        // into MainActivity by hand; MainActivity's own next started intent names the editor.
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        editorIntent = shadowOf(main).getNextStartedActivity();
        // The editor class is read from the intent, so each test gets whichever editor the
        // module's arguments picked.
        return laidOut(Class.forName(editorIntent.getComponent().getClassName()).asSubclass(Activity.class), editorIntent);
    }

    private void returnToMain(Activity editor) {
        // Delivers the editor's result code and data to MainActivity as a real activity result
        // would; the answer checks that follow depend on it.
        shadowOf(main).receiveResult(editorIntent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    @Test
    public void editStrokeAndSaveAnswer400WithAJpegWhiteUnderTheStroke() throws Exception {
        JSONObject args = new JSONObject();
        args.put("action", "edit");
        args.put("pic_path", examJpeg(host).getPath());
        EditorActivity editor = (EditorActivity) show(args);
        editor.findViewById(R.id.eraser).performClick();
        editor.findViewById(R.id.brush_big).performClick();
        // Drags along bitmap row 80 from x 0 to 240, across all three black lines of the exam
        // image, with the big brush.
        drag(editor.findViewById(R.id.img_screenshot), 0, 80, 240, 80);
        editor.findViewById(R.id.save).performClick();
        assertTrue(editor.isFinishing());
        returnToMain(editor);

        assertEquals(1, answers.size());
        JSONObject answer = (JSONObject) answers.get(0);
        assertEquals(400, answer.getIntValue("code"));
        String path = answer.getString("pic_path");
        // Expects a draw_ file with an eight-digit date stamp and a six-digit time stamp under
        // Pictures/JCamera.
        assertTrue(path, path.matches(".*/Pictures/JCamera/draw_\\d{8}_\\d{6}\\.jpg"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        // At x 60, 120 and 180 the lines must be white on the stroke's row 80 but still dark at
        // row 20, away from the stroke.
        for (int x = 60; x <= 180; x += 60) {
            assertTrue(white(saved, x, 80));
            assertTrue(dark(saved, x, 20));
        }
        // MainActivity finishes as well once the answer is sent.
        assertTrue(main.isFinishing());
    }

    @Test
    public void landscapeOpensTheLandscapeEditorWithThresholdsAndBackAnswers401() throws Exception {
        JSONObject args = new JSONObject();
        args.put("action", "edit");
        args.put("orientation", "landscape");
        // The threshold argument is expected unchanged on the landscape DrawingView.
        args.put("pixel_value_under_side_size_threshold", 31);
        args.put("pic_path", examJpeg(host).getPath());
        EditorActivityLandscape editor = (EditorActivityLandscape) show(args);
        DrawingView view = editor.findViewById(R.id.img_screenshot);
        assertEquals(31, view.pixelValueUnderSideSizeThreshold);
        editor.findViewById(R.id.back).performClick();
        returnToMain(editor);

        JSONObject answer = (JSONObject) answers.get(0);
        assertEquals(401, answer.getIntValue("code"));
        // Back answers with an empty path rather than leaving the key out.
        assertEquals("", answer.getString("pic_path"));
    }

    @Test
    public void rotatingImageTurnsTheJpegAndReportsAnUnreadableFile() throws Exception {
        File file = new File(host.getCacheDir(), "r.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40x20 JPEG; after rotatingImage it decodes as 20x40, so the file is rewritten in
            // place a quarter turn round.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        JSONObject args = new JSONObject();
        args.put("pic_path", file.getPath());
        module.rotatingImage(args, callback);
        Bitmap turned = BitmapFactory.decodeFile(file.getPath());
        assertEquals(20, turned.getWidth());
        assertEquals(40, turned.getHeight());
        // The answer reports the same path it was given.
        assertEquals(file.getPath(), ((JSONObject) answers.get(0)).getString("pic_path"));

        // Reuses args with a path that has no file, so decoding fails and the second answer
        // carries an error instead of a path.
        args.put("pic_path", new File(host.getCacheDir(), "none.jpg").getPath());
        module.rotatingImage(args, callback);
        assertEquals("bitmap is null", ((JSONObject) answers.get(1)).getString("error"));
    }
}
