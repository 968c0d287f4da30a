/*
 * Runs the multi-crop background tasks against a local erase server that each test starts fresh.
 * The host address and token are written into shared preferences so the tasks can reach that
 * server. Test pages are JPEGs drawn on the fly: three dark text bands, optionally crossed by a
 * blue pen line, so each assertion can probe pixels whose colour is known. Every task reports
 * through a listener that stores its answer in an AtomicReference, and await pumps the main looper
 * until that answer lands. Download fills an ImageFileBean in place, cropping turns its chosen
 * boxes into sub images, and the Base64 task turns those results into maps.
 */
package com.abc.unic.multicrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;

import com.abc.unic.EditorActivity;
import com.abc.unic.QuestionPosition;
import com.abc.unic.validate.ValidateImagesTask;
import com.cjt2325.cameralibrary.util.FileUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import erase.EraseServer;

@RunWith(RobolectricTestRunner.class)
public class MultiCropTasksTest {
    /** Dark text bands of the test page: top, bottom. */
    private static final int[][] BANDS = {{30, 50}, {130, 155}, {230, 250}};
    private HttpServer server;
    private Application app;

    @Before
    public void setUp() throws IOException {
        // The listening port is read back from the running server below rather than fixed, so the
        // preferences always point at this test's server.
        server = EraseServer.start(0);
        app = RuntimeEnvironment.getApplication();
        XRSharedPreferencesManager prefs = XRSharedPreferencesManager.init(app);
        // Tasks read the host and token from these preferences, so both must be set before any
        // task is executed; the upload test later blanks the token and expects null answers.
        prefs.put("host_address", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        prefs.put("token", "secret");
        FileUtil.createPaths(app);
    }

    @After
    public void tearDown() {
        // A zero delay stops the server at once, so the next test starts its own server from
        // scratch.
        server.stop(0);
    }

    /** Runs the main looper until the listener has set ref; the answer is ref's only element. */
    public static Object await(AtomicReference<Object[]> ref) throws InterruptedException {
        // Up to 600 rounds of 50 ms, about 30 seconds in all. Each round idles the main looper so
        // that results posted back to the main thread are delivered.
        for (int i = 0; i < 600 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The listener wraps its answer in a one-element array, so a null answer still counts as
        // arrived; if nothing arrives, ref.get() stays null and this dereference fails the test.
        return ref.get()[0];
    }

    /** A 400x300 page of three dark bands, with a blue pen line across it when marked. */
    static String page(String name, boolean marked) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        for (int[] band : BANDS) {
            // The default Paint fills in black, which makes each band a solid dark block across x
            // 40 to 300.
            canvas.drawRect(40, band[0], 300, band[1], paint);
        }
        if (marked) {
            // The line runs from (10, 90) to (390, 110), so at x 200 it sits at y 100, between the
            // first two bands; its blue 220 and red 30 pass isBlue even after JPEG loss.
            paint.setColor(Color.rgb(30, 60, 220));
            paint.setStrokeWidth(6);
            canvas.drawLine(10, 90, 390, 110, paint);
        }
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 95 keeps colours near their drawn values, and the pixel checks use
            // thresholds rather than exact colours to absorb the remaining loss.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file.getAbsolutePath();
    }

    private static boolean isBlue(int c) {
        // The bounds are loose so a JPEG-shifted pen pixel still counts, while white (red 255) and
        // black (blue 0) never do.
        return Color.blue(c) > 150 && Color.red(c) < 120;
    }

    @Test
    public void downloadGivesTheErasedImageAndTheQuestionBoxes() throws Exception {
        ImageFileBean bean = new ImageFileBean(page("raw.jpg", true));
        AtomicReference<Object[]> ref = new AtomicReference<>();
        // The listener receives the same bean the task was given, filled in place.
        new DownloadWorkerTask(bean, app, r -> ref.set(new Object[]{r})).execute();
        assertSame(bean, await(ref));
        assertTrue(bean.getDealedRemoteUrl().startsWith("http://127.0.0.1:" + server.getAddress().getPort() + "/"));
        assertTrue(bean.getDealedLocalPath().startsWith(FileUtil.download_path));
        assertEquals(400, bean.getBitmapWidth());
        assertEquals(300, bean.getBitmapHeight());
        // The raw file is left as it was: the pen pixel at (200, 100) is still blue.
        assertTrue(isBlue(BitmapFactory.decodeFile(bean.getRawLocalPath()).getPixel(200, 100)));
        Bitmap dealed = BitmapFactory.decodeFile(bean.getDealedLocalPath());
        assertEquals(400, dealed.getWidth());
        // Every fifth column across the pen line's full span, and every row from y 85 to 115, must
        // be near white, which shows the pen was erased rather than moved.
        for (int x = 10; x < 390; x += 5) {
            for (int y = 85; y < 116; y++) {
                assertTrue(Color.red(dealed.getPixel(x, y)) > 200);
            }
        }
        List<QuestionPosition> boxes = bean.getQuestionPostionList();
        // One box per band, in the bands' top-to-bottom order.
        assertEquals(BANDS.length, boxes.size());
        for (int i = 0; i < BANDS.length; i++) {
            QuestionPosition box = boxes.get(i);
            // A rectangle drawn to x 300 fills pixels 40 to 299, so each box must enclose those
            // columns and the band's rows. Its bottom must also stay within 20 pixels of the band,
            // which keeps the box tight.
            assertTrue(box.getLeftTop().getX() <= 40 && box.getRightBottom().getX() >= 299);
            assertTrue(box.getLeftTop().getY() <= BANDS[i][0] && box.getRightBottom().getY() >= BANDS[i][1] - 1);
            assertTrue(box.getRightBottom().getY() < BANDS[i][1] + 20);
        }
        // Tried again without a processed image, the bean still holds the last URL: a failed upload ends the task.
        bean.setDealedLocalPath(null);
        XRSharedPreferencesManager.getInstance().put("token", "");
        // Clearing the previous answer makes await wait for this second run, instead of returning
        // the first bean at once.
        ref.set(null);
        new DownloadWorkerTask(bean, app, r -> ref.set(new Object[]{r})).execute();
        await(ref);
        // After the failed run the bean still has no processed path.
        assertNull(bean.getDealedLocalPath());
    }

    /**
     * Builds one crop overlay whose window rectangle is in page pixels; only overlays marked
     * chosen are expected to be cut.
     */
    private CropOverlayViewForWrongPage box(float l, float t, float r, float b, boolean chosen) {
        CropOverlayViewForWrongPage view = new CropOverlayViewForWrongPage(app);
        view.setCropWindowRect(new RectF(l, t, r, b));
        view.setIsChoose(chosen);
        return view;
    }

    @Test
    public void croppingCutsEachChosenBoxFromBothImages() throws Exception {
        // The raw and processed pages differ only in the pen line, so each cut shows which file it
        // came from. Width and height are set by hand because no download ran.
        ImageFileBean done = new ImageFileBean(page("raw.jpg", true), page("dealed.jpg", false));
        done.setBitmapWidth(400);
        done.setBitmapHeight(300);
        done.setCrops(new ArrayList<>(Arrays.asList(
                box(20, 80, 380, 120, true), box(40, 130, 300, 155, false), box(30, 220, 310, 260, true))));
        // Its processed path names a file that was never written, so this bean yields no result,
        // as the size check below expects.
        ImageFileBean notDownloaded = new ImageFileBean(page("raw2.jpg", true), app.getFilesDir() + "/gone.jpg");
        AtomicReference<Object[]> ref = new AtomicReference<>();
        new BitmapCroppingWorkerTaskForMulti_singleThred(app, new ArrayList<>(Arrays.asList(done, notDownloaded)),
                r -> ref.set(new Object[]{r})).execute();
        @SuppressWarnings("unchecked")
        List<CropedResultBean> results = (List<CropedResultBean>) await(ref);
        assertEquals(1, results.size());
        List<CropedImageBean> subs = results.get(0).getSubPaths();
        // Only the two chosen boxes are cut.
        assertEquals(2, subs.size());
        for (CropedImageBean sub : subs) {
            assertTrue(sub.getOriginalPath().startsWith(FileUtil.croped_images_path));
            Bitmap raw = BitmapFactory.decodeFile(sub.getOriginalPath());
            Bitmap erased = BitmapFactory.decodeFile(sub.getErasePath());
            assertEquals(raw.getWidth(), erased.getWidth());
            assertEquals(raw.getHeight(), erased.getHeight());
        }
        // The pen box: blue in the raw cut, white in the processed one; the text box: dark in both.
        Bitmap pen = BitmapFactory.decodeFile(subs.get(0).getOriginalPath());
        // The cut is 380 - 20 = 360 wide and 120 - 80 = 40 high. Point (180, 20) of the cut is
        // page point (200, 100), which lies on the pen line.
        assertEquals(360, pen.getWidth());
        assertEquals(40, pen.getHeight());
        assertTrue(isBlue(pen.getPixel(180, 20)));
        assertTrue(Color.red(BitmapFactory.decodeFile(subs.get(0).getErasePath()).getPixel(180, 20)) > 200);
        // Point (20, 20) of the third box's cut is page point (50, 240), inside the last band.
        assertTrue(Color.red(BitmapFactory.decodeFile(subs.get(1).getErasePath()).getPixel(20, 20)) < 60);
        assertTrue(Color.red(BitmapFactory.decodeFile(subs.get(1).getOriginalPath()).getPixel(20, 20)) < 60);
    }

    @Test
    public void base64MapsDropSubCropsWhoseFilesAreGone() throws Exception {
        String raw = page("raw.jpg", true), dealed = page("dealed.jpg", false);
        // Both sub paths point at whole pages, so each decoded image is 400 wide.
        CropedResultBean result = new CropedResultBean(raw, dealed, "http://e/erase.jpg", "http://e/raw.jpg");
        float[] points = {1, 2, 3, 4, 5, 6, 7, 8};
        result.getSubPaths().add(new CropedImageBean(raw, dealed, points));
        // This sub's processed file does not exist, so the map keeps only the first sub.
        result.getSubPaths().add(new CropedImageBean(raw, app.getFilesDir() + "/gone.jpg", points));
        AtomicReference<Object[]> ref = new AtomicReference<>();
        new Base64ConvertTask(new ArrayList<>(Arrays.asList(result)), r -> ref.set(new Object[]{r})).execute();
        @SuppressWarnings("unchecked")
        Map<String, Object> map = ((List<Map<String, Object>>) await(ref)).get(0);
        assertEquals("http://e/erase.jpg", map.get("eraseImageUrl"));
        assertEquals("http://e/raw.jpg", map.get("originalImageUrl"));
        List<?> subs = (List<?>) map.get("subPaths");
        assertEquals(1, subs.size());
        Map<?, ?> sub = (Map<?, ?>) subs.get(0);
        // The points array is passed through by reference, not copied.
        assertSame(points, sub.get("cropedPoints"));
        for (String key : new String[]{"cropedOriginalBase64", "cropedEraseBase64"}) {
            // Each encoded value must decode back into a loadable image of the full page.
            byte[] bytes = Base64.decode((String) sub.get(key), Base64.DEFAULT);
            assertEquals(400, BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getWidth());
        }
    }

    /** The editor, keeping what the loading task hands it. */
    public static class Editor extends EditorActivity {
        /**
         * Uses the same one-element wrapping as the task listeners, so await(loaded) works
         * unchanged.
         */
        final AtomicReference<Object[]> loaded = new AtomicReference<>();

        @Override
        public void onSetImageUriAsyncComplete(BitmapLoadingWorkerTaskForEditorActivity.Result result) {
            // Does not call super, so recording the result replaces the editor's own handling of
            // it.
            loaded.set(new Object[]{result});
        }
    }

    @Test
    public void editorLoadingHandsTheBitmapOrTheErrorToTheEditor() throws Exception {
        for (String path : new String[]{page("raw.jpg", true), app.getFilesDir() + "/gone.jpg"}) {
            // The activity is built but never created; the test only needs its completion hook.
            Editor editor = Robolectric.buildActivity(Editor.class).get();
            new BitmapLoadingWorkerTaskForEditorActivity(editor, Uri.fromFile(new File(path))).execute();
            BitmapLoadingWorkerTaskForEditorActivity.Result result = (BitmapLoadingWorkerTaskForEditorActivity.Result) await(editor.loaded);
            // For the absent file, the result must have both a null bitmap and an error. For the
            // real page, that pair must not hold.
            assertEquals(path.endsWith("gone.jpg"), result.bitmap == null && result.error != null);
        }
    }

    @Test
    public void uploadAndValidateHandTheAnswerOrNullToTheirListeners() throws Exception {
        ArrayList<ImageFileBean> beans = new ArrayList<>(Arrays.asList(new ImageFileBean(page("raw.jpg", true))));
        byte[] jpeg = Files.readAllBytes(new File(beans.get(0).getRawLocalPath()).toPath());
        // NO_WRAP keeps the Base64 on one line, because a JSON string value cannot hold raw line
        // breaks.
        String json = "{\"imageBase64\":\"" + Base64.encodeToString(jpeg, Base64.NO_WRAP) + "\"}";
        // Both tasks run once per token. A non-empty token expects a JSON answer with question
        // positions, and an empty one expects null.
        for (String token : new String[]{"secret", ""}) {
            XRSharedPreferencesManager.getInstance().put("token", token);
            AtomicReference<Object[]> upload = new AtomicReference<>();
            new UploadWorkerTask(beans, r -> upload.set(new Object[]{r})).execute();
            AtomicReference<Object[]> validate = new AtomicReference<>();
            // Both tasks start before either is awaited, so they run side by side against the same
            // server.
            new ValidateImagesTask(json, r -> validate.set(new Object[]{r})).execute();
            for (Object answer : new Object[]{await(upload), await(validate)}) {
                if (token.isEmpty()) {
                    assertNull(answer);
                } else {
                    assertTrue(((String) answer).contains("\"questionPositionForImageList\":[{"));
                }
            }
        }
    }
}
