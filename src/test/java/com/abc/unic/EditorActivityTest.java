package com.abc.unic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {

    /** A 240x160 white JPEG with black vertical lines at x 60, 120, 180 and a pink patch at x 75..105, y 110..150. */
    static File examJpeg(Context context) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(240, 160, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        for (int x = 60; x <= 180; x += 60) {
            canvas.drawRect(x - 3, 0, x + 3, 160, paint);
        }
        paint.setColor(Color.rgb(255, 150, 150));
        canvas.drawRect(75, 110, 105, 150, paint);
        File file = new File(context.getCacheDir(), "exam.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** Starts the editor on the intent and idles until it is laid out and has loaded its image. */
    static <T extends Activity> T laidOut(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** One finger from bitmap point (bx0, by0) to (bx1, by1), mapped to the screen as the view fits the image. */
    static void drag(DrawingView view, float bx0, float by0, float bx1, float by1) {
        Bitmap bmp = view.getImageBitmap();
        float p = Math.min(view.getWidth() / (float) bmp.getWidth(), view.getHeight() / (float) bmp.getHeight());
        float ox = (view.getWidth() - bmp.getWidth() * p) / 2, oy = (view.getHeight() - bmp.getHeight() * p) / 2;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, ox + bx0 * p, oy + by0 * p, 0));
        for (int i = 1; i <= 10; i++) {
            float x = ox + (bx0 + (bx1 - bx0) * i / 10) * p, y = oy + (by0 + (by1 - by0) * i / 10) * p;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, i < 10 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, x, y, 0));
        }
    }

    /** Two fingers 180 px apart (past the detector's minimum scaling span) around the view centre, spreading by 2 * spread and moving down by dy, in 8 moves. */
    static void twoFingers(View view, float spread, float dy) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | 1 << 8, 2, 2, 2, 2, 2, 2, 2, 2,
                MotionEvent.ACTION_POINTER_UP | 1 << 8, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            int step = Math.max(0, Math.min(8, i - 1));
            at[0].x = view.getWidth() / 2f - 90 - spread * step / 8;
            at[1].x = view.getWidth() / 2f + 90 + spread * step / 8;
            at[0].y = at[1].y = view.getHeight() / 2f + dy * step / 8;
            int count = i == 0 || i == actions.length - 1 ? 1 : 2;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, actions[i], count, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }

    /** Rows at the middle of each white run down column x. */
    static List<Integer> whiteRuns(Bitmap bmp, int x) {
        List<Integer> runs = new ArrayList<>();
        for (int y = 0, start = -1; y <= bmp.getHeight(); y++) {
            boolean w = y < bmp.getHeight() && white(bmp, x, y);
            if (w && start < 0) start = y;
            if (!w && start >= 0) { runs.add((start + y) / 2); start = -1; }
        }
        return runs;
    }

    static boolean white(Bitmap bmp, int x, int y) {
        int c = bmp.getPixel(x, y);
        return Color.red(c) > 230 && Color.green(c) > 230 && Color.blue(c) > 230;
    }

    static boolean dark(Bitmap bmp, int x, int y) {
        return Color.green(bmp.getPixel(x, y)) < 80;
    }

    @Test
    public void toolsPaintWhiteInBitmapPixelsAndColoursUndoRedoZoomPanRotateWork() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, EditorActivity.class).putExtra("pic_path", examJpeg(context).getPath());
        EditorActivity editor = laidOut(EditorActivity.class, intent);
        DrawingView view = editor.findViewById(R.id.img_screenshot);
        Bitmap bmp = view.getImageBitmap();
        // Opens binarized: the pink patch is white, the lines stay dark.
        assertTrue(white(bmp, 90, 130));
        assertTrue(dark(bmp, 60, 40));

        // The eraser button shows the tool row, and hides it again.
        View brushBig = editor.findViewById(R.id.brush_big);
        assertEquals(View.INVISIBLE, brushBig.getVisibility());
        editor.findViewById(R.id.eraser).performClick();
        assertEquals(View.VISIBLE, brushBig.getVisibility());

        // White rectangle over the first line, small brush stroke across the third.
        editor.findViewById(R.id.rect).performClick();
        drag(view, 45, 20, 75, 60);
        assertTrue(white(bmp, 60, 40));
        assertTrue(dark(bmp, 60, 100));
        editor.findViewById(R.id.brush_small).performClick();
        drag(view, 165, 80, 195, 80);
        assertTrue(white(bmp, 180, 80));
        assertTrue(dark(bmp, 180, 20));

        // Undo removes the stroke, then the rectangle; redo puts the rectangle back.
        editor.findViewById(R.id.undo).performClick();
        editor.findViewById(R.id.undo).performClick();
        assertTrue(dark(bmp, 180, 80));
        assertTrue(dark(bmp, 60, 40));
        editor.findViewById(R.id.redo).performClick();
        assertTrue(white(bmp, 60, 40));
        assertTrue(dark(bmp, 180, 80));

        // Resume colours shows the original pink, with the shapes kept; remove colours binarizes again.
        editor.findViewById(R.id.remove_colors).performClick();
        int pink = bmp.getPixel(90, 130);
        assertTrue(Color.red(pink) > 230 && Color.green(pink) < 200);
        assertTrue(white(bmp, 60, 40));
        editor.findViewById(R.id.remove_colors).performClick();
        assertTrue(white(bmp, 90, 130));

        // Spreading two fingers zooms in about the image centre (row 80): a stroke at row 130 lands nearer it.
        twoFingers(view, 180, 0);
        drag(view, 100, 130, 140, 130);
        List<Integer> runs = whiteRuns(bmp, 120);
        assertEquals(1, runs.size());
        assertTrue(runs.toString(), runs.get(0) > 85 && runs.get(0) < 115);
        // Moving two fingers together pans: the same screen stroke lands higher in the image.
        twoFingers(view, 0, 60);
        drag(view, 100, 130, 140, 130);
        List<Integer> panned = whiteRuns(bmp, 120);
        assertEquals(2, panned.size());
        assertTrue(panned.toString(), panned.get(0) < runs.get(0) - 8);

        editor.findViewById(R.id.eraser).performClick();
        assertEquals(View.INVISIBLE, brushBig.getVisibility());

        // Rotate turns the image 90 degrees.
        editor.findViewById(R.id.iv_rotate).performClick();
        assertEquals(160, view.getImageBitmap().getWidth());
        assertEquals(240, view.getImageBitmap().getHeight());
    }

    @Test
    public void tapsCommitNothingAndThePenKeepsTheCallersColourAndSize() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        EditorActivity editor = laidOut(EditorActivity.class, new Intent(context, EditorActivity.class).putExtra("pic_path", examJpeg(context).getPath()));
        DrawingView view = editor.findViewById(R.id.img_screenshot);
        Bitmap bmp = view.getImageBitmap();
        // A rectangle without size, before and after a real one: undo and redo see the real one alone.
        editor.findViewById(R.id.rect).performClick();
        drag(view, 100, 100, 100, 100);
        drag(view, 45, 20, 75, 60);
        editor.findViewById(R.id.undo).performClick();
        assertTrue(dark(bmp, 60, 40));
        drag(view, 100, 100, 100, 100);
        editor.findViewById(R.id.redo).performClick();
        assertTrue(white(bmp, 60, 40));
        // Replaying a stroke leaves the pen's colour and size as the editor set them.
        editor.findViewById(R.id.brush_small).performClick();
        drag(view, 165, 80, 195, 80);
        editor.findViewById(R.id.undo).performClick();
        editor.findViewById(R.id.redo).performClick();
        assertEquals(Color.parseColor("#33f7931a"), view.getPenColor());
        assertEquals(20, view.getPenSize(), 0);
    }

    @Test
    public void rotateAfterPanFitsTheImageAndTurnsShapesAndColoursWithIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        EditorActivity editor = laidOut(EditorActivity.class, new Intent(context, EditorActivity.class).putExtra("pic_path", examJpeg(context).getPath()));
        DrawingView view = editor.findViewById(R.id.img_screenshot);
        editor.findViewById(R.id.rect).performClick();
        drag(view, 45, 20, 75, 60);
        twoFingers(view, 0, 60);
        editor.findViewById(R.id.iv_rotate).performClick();
        // Turned clockwise: the first line is row 60 with x 100..140 erased, the pink patch is x 10..50, y 75..105.
        Bitmap bmp = view.getImageBitmap();
        assertTrue(white(bmp, 120, 60));
        assertTrue(dark(bmp, 40, 60));
        editor.findViewById(R.id.remove_colors).performClick();
        int pink = bmp.getPixel(30, 90);
        assertTrue(Color.red(pink) > 230 && Color.green(pink) < 200);
        assertTrue(white(bmp, 120, 60));
        // The turned image is fitted afresh, so a stroke lands where it is drawn.
        editor.findViewById(R.id.brush_small).performClick();
        drag(view, 20, 120, 60, 120);
        assertTrue(white(bmp, 40, 120));
    }
}
