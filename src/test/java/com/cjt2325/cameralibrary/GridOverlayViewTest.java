/*
 * Checks GridOverlayView against the device's real display metrics. The view measures to the full
 * display whatever spec it is given, and draws a rule-of-thirds grid in a light colour over the
 * canvas.
 */
package com.cjt2325.cameralibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GridOverlayViewTest {

    @Test
    public void measuresToTheDisplayAndDrawsFourThirdsLines() {
        Context context = RuntimeEnvironment.getApplication();
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        GridOverlayView view = new GridOverlayView(context);
        // An exact 10 by 10 spec shows that the view ignores the spec and takes the display size.
        int spec = View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY);
        view.measure(spec, spec);
        assertEquals(w, view.getMeasuredWidth());
        assertEquals(h, view.getMeasuredHeight());

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        view.draw(new Canvas(bitmap));
        // The first two points lie on the vertical lines at one and two thirds of the width, the
        // other two on the horizontal lines at one and two thirds of the height. Each is taken
        // away from any crossing.
        int[][] onLines = {{w / 3, h / 6}, {w / 3 * 2, h / 6}, {w / 6, h / 3}, {w / 6, h / 3 * 2}};
        for (int[] p : onLines) {
            // Red above 150 on a black ground means a light line was drawn there.
            assertTrue(Color.red(bitmap.getPixel(p[0], p[1])) > 150);
        }
        // (w/6, h/6) and the centre lie between lines, so they must stay black.
        assertEquals(Color.BLACK, bitmap.getPixel(w / 6, h / 6));
        assertEquals(Color.BLACK, bitmap.getPixel(w / 2, h / 2));
    }
}
