/*
 * Opens DealPicDetailPointsActivity through its start helper from a plain host activity, then
 * builds it from the intent the helper started for result. Each case uses solid 200x300 JPEGs in
 * the cache directory: red for the processed image and blue for the raw one. The colour at the
 * middle of the crop view therefore shows which image is displayed. The cases cover a corner drag
 * then next, the default window, the raw toggle, delete, cancel, the permission path, an absent
 * file and an empty path.
 */
package com.abc.unic.multicrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.abc.unic.CropImageView;
import com.abc.unic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DealPicDetailPointsActivityTest {

    /**
     * JUnit creates a new instance for each test, so every test gets a fresh host whose
     * started-intent queue starts empty.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    private String jpeg(String name, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = new File(host.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return f.getPath();
    }

    private DealPicDetailPointsActivity open(String dealed, String raw, RectF rect) {
        DealPicDetailPointsActivity.start(host, dealed, raw, rect, 7);
        // The helper starts the activity for result, so the intent is taken from the for-result
        // queue rather than getNextStartedActivity.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(DealPicDetailPointsActivity.class, intent).setup().get();
    }

    /** Waits for the background load, then checks the colour shown in the middle of the view. */
    private static void waitShown(CropImageView view, int color) throws Exception {
        // Runs up to 500 rounds of draining the main looper and sleeping 10 ms, about five seconds
        // plus drawing time, before failing.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(b));
            int p = b.getPixel(view.getWidth() / 2, view.getHeight() / 2);
            // Only red and blue are compared, and their summed difference must stay below 80 to
            // allow for JPEG shifting solid colours. Pure red against pure blue differs by 510, so
            // the two images can't be confused.
            if (Math.abs(Color.red(p) - Color.red(color)) + Math.abs(Color.blue(p) - Color.blue(color)) < 80) return;
            Thread.sleep(10);
        }
        fail("image not shown");
    }

    private static void touch(CropImageView view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are equal. The drag relies only on the action sequence and the
        // coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void cornerDragThenNextReturnsMovedRect() throws Exception {
        DealPicDetailPointsActivity a = open(jpeg("d.jpg", Color.RED), jpeg("r.jpg", Color.BLUE), new RectF(40, 40, 200, 200));
        CropImageView crop = a.findViewById(R.id.im_crop);
        waitShown(crop, Color.RED);
        // The drag starts on the rect's bottom-right corner (200, 200) and ends 30 px right and 50
        // px down. Only that corner moves, so the returned rect is (40, 40, 230, 250).
        touch(crop, MotionEvent.ACTION_DOWN, 200, 200);
        touch(crop, MotionEvent.ACTION_MOVE, 215, 225);
        touch(crop, MotionEvent.ACTION_MOVE, 230, 250);
        touch(crop, MotionEvent.ACTION_UP, 230, 250);
        a.findViewById(R.id.bt_next).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(new RectF(40, 40, 230, 250), shadowOf(a).getResultIntent().getParcelableExtra("cropRect"));
    }

    @Test
    public void defaultWindowRawToggleAndDelete() throws Exception {
        DealPicDetailPointsActivity a = open(jpeg("d.jpg", Color.RED), jpeg("r.jpg", Color.BLUE), null);
        CropImageView crop = a.findViewById(R.id.im_crop);
        TextView raw = a.findViewById(R.id.bt_picture_raw);
        waitShown(crop, Color.RED);
        RectF window = crop.getCropWindowRect();
        // With no rect given, the activity picks its own window, which must be non-empty and lie
        // inside the view bounds. It is kept to compare with what delete returns.
        assertTrue(!window.isEmpty() && new RectF(0, 0, crop.getWidth(), crop.getHeight()).contains(window));

        // Each click flips the button caption between its two texts and swaps the shown image from
        // red to blue and back.
        raw.performClick();
        assertEquals("取消原图", raw.getText().toString());
        waitShown(crop, Color.BLUE);
        raw.performClick();
        assertEquals("查看原图", raw.getText().toString());
        waitShown(crop, Color.RED);

        a.findViewById(R.id.bt_delete).performClick();
        // Delete finishes with result code 114 and returns the current window unchanged under
        // "cropRect".
        assertEquals(114, shadowOf(a).getResultCode());
        assertEquals(window, shadowOf(a).getResultIntent().getParcelableExtra("cropRect"));
    }

    @Test
    public void unreadableWithoutPermissionAsksThenLoadsOnGrant() throws Exception {
        String path = jpeg("d.jpg", Color.RED);
        String read = Manifest.permission.READ_EXTERNAL_STORAGE;
        // As on a device: the storage file can't be opened until the read permission is granted.
        shadowOf(host.getContentResolver()).registerInputStreamSupplier(Uri.fromFile(new File(path)), () -> {
            // The supplier throws SecurityException while the permission is missing and returns
            // null once it is granted.
            if (host.checkSelfPermission(read) != PackageManager.PERMISSION_GRANTED) throw new SecurityException(read);
            return null;
        });
        DealPicDetailPointsActivity a = open(path, null, null);
        // Opening the file with no permission leads the activity to request READ_EXTERNAL_STORAGE,
        // read back from the shadow.
        assertEquals(read, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(a).grantPermissions(read);
        // Granting in the shadow does not call back into the activity, so
        // onRequestPermissionsResult is invoked by hand before the red image is awaited.
        a.onRequestPermissionsResult(0, new String[]{read}, new int[]{PackageManager.PERMISSION_GRANTED});
        waitShown(a.findViewById(R.id.im_crop), Color.RED);
    }

    @Test
    public void cancelMissingFileAndEmptyPaths() throws Exception {
        DealPicDetailPointsActivity a = open(jpeg("d.jpg", Color.RED), null, new RectF(10, 10, 90, 90));
        // Cancel finishes with RESULT_CANCELED and sets no result intent.
        a.findViewById(R.id.btn_cancel).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        assertNull(shadowOf(a).getResultIntent());

        // This path was never written, so loading fails: the activity shows the load-failure toast
        // and finishes.
        a = open(new File(host.getCacheDir(), "gone.jpg").getPath(), jpeg("r.jpg", Color.BLUE), null);
        assertEquals("加载失败...", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());

        // An empty processed-image path makes start launch nothing, so no for-result intent is
        // queued.
        DealPicDetailPointsActivity.start(host, "", null, null, 7);
        assertNull(shadowOf(host).getNextStartedActivityForResult());
    }
}
