/*
 * Static checks on pairs of RectF values. One tests whether two rectangles intersect, returning
 * false first for null or inverted ones. The other tests whether their shared area exceeds half of
 * either rectangle.
 */
package com.abc.unic;

import android.graphics.RectF;

public class RectUtils {
    public static boolean isRectFIntersect(RectF rectF, RectF rectF2) {
        if (rectF == null || rectF2 == null) {
            return false;
        }
        // A negative width or height means left > right or top > bottom; such rectangles never
        // count as intersecting.
        if (rectF.width() < 0.0f || rectF.height() < 0.0f || rectF2.width() < 0.0f || rectF2.height() < 0.0f) {
            return false;
        }
        return RectF.intersects(rectF, rectF2);
    }

    public static boolean isOverlapMoreThan50(RectF rectF, RectF rectF2) {
        float left = Math.max(rectF.left, rectF2.left);
        float top = Math.max(rectF.top, rectF2.top);
        float right = Math.min(rectF.right, rectF2.right);
        float bottom = Math.min(rectF.bottom, rectF2.bottom);
        // Overlap that is empty or only touches an edge returns early. For example, [0,10] and
        // [10,20] give left = right = 10.
        if (left >= right || top >= bottom) {
            return false;
        }
        float overlapArea = (right - left) * (bottom - top);
        float area = rectF.width() * rectF.height();
        float area2 = rectF2.width() * rectF2.height();
        // Half of either area is enough. A 4x4 box inside a 100x100 box returns true.
        return overlapArea > area * 0.5f || overlapArea > area2 * 0.5f;
    }
}
