/*
 * A plain holder with one public field per CropImageView getter, with maxZoomLevel matching
 * getMaxZoom; nothing here fills, copies or checks the values.
 */
package com.abc.unic;

import android.util.Pair;

/**
 * CropImageView 当前的一组属性
 */
public class CropImageViewOptions {
    public CropImageView.ScaleType scaleType;
    public CropImageView.CropShape cropShape;
    public CropImageView.Guidelines guidelines;
    public Pair<Integer, Integer> aspectRatio;
    public boolean fixAspectRatio;
    public boolean showCropOverlay;
    public boolean showProgressBar;
    public boolean autoZoomEnabled;
    public int maxZoomLevel;
}
