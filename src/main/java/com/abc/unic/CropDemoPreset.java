/*
 * Named crop presets: rectangle, circle, overlay, size limits, centered scaling and custom.
 */
package com.abc.unic;

enum CropDemoPreset {
    RECT,
    CIRCULAR,
    CUSTOMIZED_OVERLAY,
    MIN_MAX_OVERRIDE,
    SCALE_CENTER_INSIDE,
    CUSTOM
}
