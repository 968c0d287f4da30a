/*
 * A page of the multi-crop screen that draws one bitmap scaled to fit and centred, with
 * question-box overlay views stacked over it as full-page children. The fit matrix and its inverse
 * are rebuilt whenever the bitmap or the view size changes. The getters return the matrix fields
 * themselves, so callers see later rebuilds. Boxes arrive in image pixels. Once a bitmap is set
 * and the view has a nonzero size, each box whose hasMatrix flag is false is mapped into page
 * coordinates and flagged, so it is mapped only once.
 */
package com.abc.unic.multicrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Size;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 多图裁剪的单页: 图片按比例居中显示, 错题框 (CropOverlayViewForWrongPage) 铺满整页叠在图片上.
 * 图片像素坐标的框在布局后经图片矩阵换算为本页坐标.
 */
public class CropImageViewForMulti extends FrameLayout {

    private Bitmap mBitmap;
    private final Matrix mImageMatrix = new Matrix();
    private final Matrix mImageInverseMatrix = new Matrix();
    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * clearCropOverViews replaces this list rather than clearing it, so a list obtained earlier
     * from getCropOverList keeps its old boxes.
     */
    private ArrayList<CropOverlayViewForWrongPage> mCropOverList = new ArrayList<>();
    /**
     * Applied to each box as it is added, so boxes added while the overlays are hidden stay
     * hidden.
     */
    private boolean mCropOverViewsVisible = true;
    private int mLoadedSampleSize = 1;

    public CropImageViewForMulti(Context context) {
        this(context, null);
    }

    public CropImageViewForMulti(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default; without this the bitmap would never be painted.
        setWillNotDraw(false);
    }

    /**
     * If the view is not laid out yet, the matrix stays identity until onSizeChanged, and box
     * mapping waits for both.
     */
    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        updateImageMatrix();
        invalidate();
    }

    /**
     * A null list just empties the page; the loop runs over a copy, so it does not depend on the
     * caller's list while boxes are re-parented.
     */
    public void setCropOverlayViews(List<CropOverlayViewForWrongPage> list) {
        clearCropOverViews();
        if (list != null) {
            for (CropOverlayViewForWrongPage view : new ArrayList<>(list)) {
                addCropOverlayView(view);
            }
        }
    }

    public ArrayList<CropOverlayViewForWrongPage> getCropOverList() {
        return mCropOverList;
    }

    /**
     * The box is detached from any earlier parent first, because addView throws for a child that
     * still has one; it is then sized to the full page so its coordinates equal the page's, and it
     * is mapped at once if the page is ready.
     */
    public void addCropOverlayView(CropOverlayViewForWrongPage view) {
        // 框可能还挂在被销毁的旧页上
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mCropOverList.add(view);
        view.setVisibility(mCropOverViewsVisible ? VISIBLE : INVISIBLE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mapCropOverViews();
    }

    /**
     * The box keeps its hasMatrix flag and page-coordinate rect, so adding it to another page does
     * not map it again.
     */
    public void removeCropOverlayView(CropOverlayViewForWrongPage view) {
        mCropOverList.remove(view);
        removeView(view);
    }

    public void clearCropOverViews() {
        for (CropOverlayViewForWrongPage view : mCropOverList) {
            removeView(view);
        }
        mCropOverList = new ArrayList<>();
    }

    /**
     * Uses INVISIBLE rather than GONE; invisible children also receive no touch events.
     */
    public void setCropOverViewsVisible(boolean visible) {
        mCropOverViewsVisible = visible;
        for (CropOverlayViewForWrongPage view : mCropOverList) {
            view.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }

    /** 图片像素到本页坐标的矩阵 */
    public Matrix getImageMatrix() {
        return mImageMatrix;
    }

    /** 本页坐标到图片像素的矩阵 */
    public Matrix getImageInverseMatrix() {
        return mImageInverseMatrix;
    }

    public int getmLoadedSampleSize() {
        return mLoadedSampleSize;
    }

    public Size getImageViewSize() {
        return new Size(getWidth(), getHeight());
    }

    /**
     * A 0x0 size means no bitmap is set.
     */
    public Size getBitmapSize() {
        return mBitmap == null ? new Size(0, 0) : new Size(mBitmap.getWidth(), mBitmap.getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Boxes already mapped keep their old page coordinates; only unmapped ones use the new
        // matrix.
        updateImageMatrix();
    }

    // 按比例缩放并居中 (fit center)
    private void updateImageMatrix() {
        mImageMatrix.reset();
        if (mBitmap != null && getWidth() > 0 && getHeight() > 0) {
            // Example: a 1000x500 bitmap in a 400x400 page gives scale min(0.4, 0.8) = 0.4, a
            // 400x200 image shifted by (0, 100) to centre it vertically.
            float scale = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
            mImageMatrix.setScale(scale, scale);
            mImageMatrix.postTranslate((getWidth() - mBitmap.getWidth() * scale) / 2f,
                    (getHeight() - mBitmap.getHeight() * scale) / 2f);
        }
        // With a positive scale, or with the identity left by reset, the matrix is invertible, so
        // the inverse is always set here.
        mImageMatrix.invert(mImageInverseMatrix);
        // This lets boxes added before layout be mapped as soon as the size is known.
        mapCropOverViews();
    }

    // 尚未换算的框 (hasMatrix 为 false) 在图片与尺寸都就绪后换算一次
    private void mapCropOverViews() {
        // Returns until both a bitmap and a nonzero size exist, so image-pixel rects are never
        // mapped through an identity matrix.
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        for (CropOverlayViewForWrongPage view : mCropOverList) {
            // Example: with scale 0.4 and offset (0, 100), image rect (100, 50, 600, 300) becomes
            // (40, 120, 240, 220).
            if (!view.hasMatrix) {
                // getCropWindowRect returns a copy, so it is mapped in place and written back.
                RectF rect = view.getCropWindowRect();
                mImageMatrix.mapRect(rect);
                view.setCropWindowRect(rect);
                view.hasMatrix = true;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap != null) {
            // The layout draws itself before its children, so the boxes paint over the bitmap.
            canvas.drawBitmap(mBitmap, mImageMatrix, mBitmapPaint);
        }
    }
}
