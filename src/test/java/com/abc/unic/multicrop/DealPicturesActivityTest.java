/*
 * Runs the multi-page crop flow against a local erase server. CameraWxModule.show receives two
 * page images, the server address and a token; MainActivity is built from the intent show started,
 * and DealPicturesActivity from the intent MainActivity started. A page counts as ready once the
 * adapter's view for it holds three boxes. Results flow back by feeding DealPicturesActivity's
 * result into MainActivity by hand, after which the JS callback gets a JSONObject carrying a code
 * and, on success, the crop data. Other cases cover paging, the raw toggle, adding and removing
 * boxes, the back and redo dialogs, the single-path factory and a retried download.
 */
package com.abc.unic.multicrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.abc.unic.CameraWxModule;
import com.abc.unic.MainActivity;
import com.abc.unic.R;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import erase.EraseServer;

@RunWith(RobolectricTestRunner.class)
public class DealPicturesActivityTest {
    private HttpServer server;
    /**
     * Every value passed to either callback method is appended in call order, so callbacks.get(0)
     * is the first reply.
     */
    private final List<Object> callbacks = new ArrayList<>();
    // Held here as the host holds it: CameraWxModule.map keeps only a weak reference.
    private final JSCallback callback = new JSCallback() {
        public void invoke(Object data) {
            callbacks.add(data);
        }

        public void invokeAndKeepAlive(Object data) {
            callbacks.add(data);
        }
    };
    private MainActivity main;
    private Intent dealIntent;
    private DealPicturesActivity deal;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server on a free port, stopped in tearDown.
        server = EraseServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    // A page of three dark text bands on white.
    private String jpeg(String name) throws Exception {
        // Draws three 240x60 black bands starting at y = 40, 160 and 280 on a 300x400 white page.
        // The loop ends when top reaches 400.
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        Canvas canvas = new Canvas(bitmap);
        for (int top = 40; top < 400; top += 120) {
            canvas.drawRect(30, top, 270, top + 60, paint);
        }
        // A throwaway activity supplies the files directory.
        File file = new File(Robolectric.setupActivity(Activity.class).getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file.getAbsolutePath();
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 60 seconds. Each round advances the main looper's clock by 100 ms so
        // that posted and delayed work runs, then sleeps 20 ms so background threads can progress.
        // The final assert fails on timeout.
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end && !done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    // CameraWxModule.show as the host calls it, then MainActivity and DealPicturesActivity as started.
    private void startCrop() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        CameraWxModule module = new CameraWxModule();
        module.mWXSDKInstance = new WXSDKInstance(host, "id");
        JSONObject args = new JSONObject();
        args.put("action", "crop");
        // Both page paths travel as one string joined by "///". The "1/2" title checked later
        // shows they became two pages.
        args.put("pic_path", jpeg("a.jpg") + "///" + jpeg("b.jpg"));
        // This address has no trailing slash, unlike the preference value set directly in
        // theSinglePathFactoryShowsThatPage.
        args.put("host_address", "http://127.0.0.1:" + server.getAddress().getPort());
        args.put("token", "t");
        module.show(args, callback);
        // Each step builds from the intent the previous activity queued. MainActivity must
        // therefore start DealPicturesActivity during setup, or dealIntent is null.
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        dealIntent = shadowOf(main).getNextStartedActivity();
        deal = Robolectric.buildActivity(DealPicturesActivity.class, dealIntent).setup().get();
        // Waiting for page 0's boxes means every test begins with the first download done.
        page(0);
    }

    private ImagesAdapter adapter() {
        return (ImagesAdapter) ((ViewPager) deal.findViewById(R.id.view_pager)).getAdapter();
    }

    // The page once its processed image is shown with the server's boxes.
    private CropImageViewForMulti page(int i) throws InterruptedException {
        // The adapter can be null and the page view absent until the pager fills, so both are
        // checked before the boxes are counted.
        waitFor(() -> adapter() != null && adapter().getCurrentImageView(i) != null
                && adapter().getCurrentImageView(i).getCropOverList().size() == 3);
        return adapter().getCurrentImageView(i);
    }

    private String text(int id) {
        return ((TextView) deal.findViewById(id)).getText().toString();
    }

    private void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up 50 ms apart at one point form a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void choosingABoxAndNextGivesItsCropsToTheJsCallback() throws Exception {
        startCrop();
        assertEquals("1/2", text(R.id.tv_title));
        CropImageViewForMulti page = page(0);
        // Next is disabled while no box is chosen and becomes enabled after one is.
        assertFalse(deal.findViewById(R.id.tv_next).isEnabled());
        RectF box = page.getCropOverList().get(1).getCropWindowRect();
        // The tap lands 5 px above the bottom of the middle box, inside it. It chooses that box
        // and raises the error count to 1.
        tap(page, box.centerX(), box.bottom - 5);
        assertEquals("错题数:1", text(R.id.tv_error_count));
        assertTrue(deal.findViewById(R.id.tv_next).isEnabled());

        deal.findViewById(R.id.tv_next).performClick();
        waitFor(deal::isFinishing);
        // Robolectric does not hand the result to MainActivity itself. It is fed in with the same
        // intent MainActivity started.
        shadowOf(main).receiveResult(dealIntent, shadowOf(deal).getResultCode(), shadowOf(deal).getResultIntent());
        waitFor(() -> !callbacks.isEmpty());

        JSONObject result = (JSONObject) callbacks.get(0);
        assertEquals(Activity.RESULT_OK, result.get("code"));
        List<Map<String, Object>> data = (List<Map<String, Object>>) result.get("data");
        assertEquals(1, data.size());
        List<Map<String, Object>> subs = (List<Map<String, Object>>) data.get(0).get("subPaths");
        assertEquals(1, subs.size());
        // The inverse matrix maps the box from view coordinates to image coordinates, so its
        // rounded size predicts the pixel size of both the erase crop and the original crop.
        page.getImageInverseMatrix().mapRect(box);
        for (String key : new String[]{"cropedEraseBase64", "cropedOriginalBase64"}) {
            byte[] bytes = Base64.decode((String) subs.get(0).get(key), Base64.DEFAULT);
            Bitmap crop = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            assertEquals(Math.round(box.width()), crop.getWidth());
            assertEquals(Math.round(box.height()), crop.getHeight());
        }
        // Once it has forwarded the result, MainActivity finishes.
        assertTrue(main.isFinishing());
    }

    @Test
    public void pagesRawImageBoxEditingAndRedo() throws Exception {
        startCrop();
        deal.findViewById(R.id.tv_next_image).performClick();
        assertEquals("2/2", text(R.id.tv_title));
        page(1);
        deal.findViewById(R.id.tv_pre_image).performClick();
        assertEquals("1/2", text(R.id.tv_title));

        CropImageViewForMulti before = page(0);
        // Toggling raw rebuilds the page, so a different view instance is fetched, with its first
        // box hidden.
        deal.findViewById(R.id.tv_picture_raw).performClick();
        assertEquals("取消原图", text(R.id.tv_picture_raw));
        CropImageViewForMulti raw = adapter().getCurrentImageView(0);
        assertNotSame(before, raw);
        assertEquals(View.INVISIBLE, raw.getCropOverList().get(0).getVisibility());
        deal.findViewById(R.id.tv_picture_raw).performClick();
        assertEquals("查看原图", text(R.id.tv_picture_raw));

        // +框选错题 opens the crop window; its RESULT_OK adds a chosen box, 114 removes the boxes it covers.
        deal.findViewById(R.id.btn_select_error).performClick();
        Intent window = shadowOf(deal).getNextStartedActivity();
        assertEquals(DealPicDetailPointsActivity.class.getName(), window.getComponent().getClassName());
        RectF rect = adapter().getCurrentImageView(0).getCropOverList().get(2).getCropWindowRect();
        // Returning the third box's rect with RESULT_OK keeps three boxes and sets the error count
        // to 1. Returning it with 114 leaves two boxes and a count of 0.
        shadowOf(deal).receiveResult(window, Activity.RESULT_OK, new Intent().putExtra("cropRect", rect));
        assertEquals(3, adapter().getCurrentImageView(0).getCropOverList().size());
        assertEquals("错题数:1", text(R.id.tv_error_count));
        shadowOf(deal).receiveResult(window, 114, new Intent().putExtra("cropRect", rect));
        assertEquals(2, adapter().getCurrentImageView(0).getCropOverList().size());
        assertEquals("错题数:0", text(R.id.tv_error_count));

        // Both confirms on this one screen: back finishes, redo answers 500 (a second screen would
        // leave its download blocking AsyncTask's serial executor for the next test).
        deal.findViewById(R.id.tv_back).performClick();
        // Back by itself only opens a confirm dialog; the activity finishes once btn_confirm is
        // clicked.
        assertFalse(deal.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(deal.isFinishing());
        deal.findViewById(R.id.tv_redo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // Redo's confirm sets result 500, and MainActivity passes that code on to the callback
        // once the result is fed in.
        assertEquals(500, shadowOf(deal).getResultCode());
        shadowOf(main).receiveResult(dealIntent, 500, null);
        assertEquals(500, ((JSONObject) callbacks.get(0)).get("code"));
    }

    @Test
    public void theSinglePathFactoryShowsThatPage() throws Exception {
        // Here show is skipped, so the address (with a trailing slash) and the token are put into
        // preferences directly before newInstance builds a one-path intent.
        XRSharedPreferencesManager.init(RuntimeEnvironment.getApplication())
                .put("host_address", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        XRSharedPreferencesManager.getInstance().put("token", "t");
        deal = Robolectric.buildActivity(DealPicturesActivity.class,
                DealPicturesActivity.newInstance(RuntimeEnvironment.getApplication(), jpeg("a.jpg"))).setup().get();
        page(0);
        assertEquals("1/1", text(R.id.tv_title));
    }

    @Test
    public void rebuildingALoadedPageFetchesTheNextOne() throws Exception {
        startCrop();
        // Toggling raw on the loaded first page rebuilds it. The test then waits for page 1's
        // three boxes without navigating to that page.
        deal.findViewById(R.id.tv_picture_raw).performClick();
        page(1);
    }

    @Test
    public void aPageWhoseDownloadFailedLoadsWhenSelectedAgain() throws Exception {
        startCrop();
        // With an empty token, the server rejects the second page's download. The latest dialog
        // being hidden marks that attempt as over.
        XRSharedPreferencesManager.getInstance().put("token", "");
        deal.findViewById(R.id.tv_next_image).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        XRSharedPreferencesManager.getInstance().put("token", "t");
        // With the token restored, going back and forward again must start a new download and show
        // page 1's boxes.
        deal.findViewById(R.id.tv_pre_image).performClick();
        deal.findViewById(R.id.tv_next_image).performClick();
        page(1);
    }
}
