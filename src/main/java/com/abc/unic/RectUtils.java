package com.abc.unic;

import android.graphics.RectF;

public class RectUtils {
    public static boolean isRectFIntersect(RectF rectF, RectF rectF2) {
        if (rectF == null || rectF2 == null) {
            return false;
        }
        // A rect with negative width or height is inverted, so it never counts as intersecting.
        if (rectF.width() < 0.0f || rectF.height() < 0.0f || rectF2.width() < 0.0f || rectF2.height() < 0.0f) {
            return false;
        }
        return RectF.intersects(rectF, rectF2);
    }

    /**
     * True when the shared area exceeds half of either rect's area, e.g. two 10x10 squares offset
     * by 4 share 60 > 50.
     */
    public static boolean isOverlapMoreThan50(RectF rectF, RectF rectF2) {
        boolean z = false;
        float max = Math.max(rectF.left, rectF2.left);
        float max2 = Math.max(rectF.top, rectF2.top);
        float min = Math.min(rectF.right, rectF2.right);
        float min2 = Math.min(rectF.bottom, rectF2.bottom);
        if (max >= min || max2 >= min2) {
            return false;
        }
        float f = (min - max) * (min2 - max2);
        float width = rectF.width() * rectF.height();
        float width2 = rectF2.width() * rectF2.height();
        if (f > width * 0.5f || f > width2 * 0.5f) {
            z = true;
        }
        return z;
    }
}
