/*
 * Plain holder for a crop shape name, crop window rectangle and initial crop rectangle.
 */
package com.abc.unic.multicrop;

import android.graphics.Rect;
import android.graphics.RectF;

public class RestoreBean {
    String CROP_SHAPE;
    RectF CROP_WINDOW_RECT;
    Rect INITIAL_CROP_RECT;
}
