/*
 * A custom View that draws one decoded bitmap, fitted and centred by mImageMatrix, under a crop
 * rectangle that touch moves and resizes inside the image's on-screen rect. setImageUriAsync
 * decodes off the main thread and posts the result back. layoutImage runs once both a bitmap and a
 * size exist. Touch handling picks a handle on ACTION_DOWN, moves it on ACTION_MOVE and clears it
 * on release. mCropRect is shared by these paths and by onDraw; only the default setup and
 * dragging report to CropWindowChangeListener.
 */
package com.abc.unic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.abc.unic.multicrop.BitmapUtilsForMulti;

/**
 * 显示一张图片(后台线程从 Uri 加载), 上面盖一个裁剪框: 拖动框内移动, 拖动边和角改变大小.
 * 裁剪框的坐标是本 View 自己的坐标.
 */
public class CropImageView extends View {

    public enum ScaleType {FIT_CENTER}

    public enum CropShape {RECTANGLE}

    public enum Guidelines {OFF, ON_TOUCH, ON}

    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    public interface CropWindowChangeListener {
        void onCropWindowChange(RectF rect);
    }

    /**
     * Bit flags: an edge handle sets one bit and a corner sets two, e.g. LEFT|TOP = 3. MOVE is
     * only ever used alone, and 0 means nothing was hit.
     */
    private static final int LEFT = 1, TOP = 2, RIGHT = 4, BOTTOM = 8, MOVE = 16;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mImageMatrix = new Matrix();
    private final RectF mImageRect = new RectF();
    private final RectF mCropRect = new RectF();
    /**
     * 24 dp in pixels (48 at density 2). It sets the hit slop, the smallest crop size (twice it),
     * the line widths and the length of the corner arms.
     */
    private final float mTouchRadius;

    private Bitmap mBitmap;
    /**
     * Latest Uri asked for; a finished load for any other Uri is dropped.
     */
    private Uri mLoadingUri;
    private Uri mUriForEraseUse;
    /**
     * False until a crop rect is given or the default one is made; once true, layoutImage leaves
     * mCropRect alone.
     */
    private boolean mCropRectSet;
    private int mTouchHandle;
    private float mLastX, mLastY;

    private OnSetImageUriCompleteListener mOnSetImageUriCompleteListener;
    private CropWindowChangeListener mCropWindowChangeListener;

    private ScaleType mScaleType = ScaleType.FIT_CENTER;
    private CropShape mCropShape = CropShape.RECTANGLE;
    private Guidelines mGuidelines = Guidelines.ON_TOUCH;
    private Pair<Integer, Integer> mAspectRatio = new Pair<>(1, 1);
    private boolean mFixAspectRatio = false;
    private boolean mShowCropOverlay = true;
    private boolean mShowProgressBar = false;
    private boolean mAutoZoomEnabled = false;
    private int mMaxZoom = 1;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchRadius = 24 * context.getResources().getDisplayMetrics().density;
    }

    /**
     * 后台线程解码图片, 完成(或失败)后在主线程回调 OnSetImageUriCompleteListener.
     */
    public void setImageUriAsync(final Uri uri) {
        mLoadingUri = uri;
        final Context context = getContext();
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                Exception error = null;
                try {
                    // Decoded to at least the screen's pixel size, then turned by EXIF; a failure
                    // in either leaves bitmap null and reaches the listener as the error, while
                    // the previous bitmap stays shown.
                    bitmap = BitmapUtilsForMulti.decodeSampledBitmap(context, uri, metrics.widthPixels, metrics.heightPixels).bitmap;
                    bitmap = BitmapUtilsForMulti.rotateBitmapByExif(bitmap, context, uri).bitmap;
                } catch (Exception e) {
                    error = e;
                }
                final Bitmap result = bitmap;
                final Exception resultError = error;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Compares references, so only the exact Uri object given last is applied;
                        // the listener isn't called for a dropped load.
                        if (uri != mLoadingUri) return;//已经换了别的图片
                        if (result != null) {
                            mBitmap = result;
                            layoutImage();
                        }
                        if (mOnSetImageUriCompleteListener != null) {
                            mOnSetImageUriCompleteListener.onSetImageUriComplete(CropImageView.this, uri, resultError);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 原图的 Uri, 擦除时使用
     */
    public void setmUriForEraseUse(Uri uri) {
        mUriForEraseUse = uri;
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        mOnSetImageUriCompleteListener = listener;
    }

    public void setCropWindowChangeListener(CropWindowChangeListener listener) {
        mCropWindowChangeListener = listener;
    }

    public RectF getCropWindowRect() {
        return new RectF(mCropRect);
    }

    public void setCropWindowRect(RectF rect) {
        // Taken as is, in view coordinates, and not clamped to the image; no
        // CropWindowChangeListener call follows.
        mCropRect.set(rect);
        mCropRectSet = true;
        invalidate();
    }

    public ScaleType getScaleType() {
        return mScaleType;
    }

    public CropShape getCropShape() {
        return mCropShape;
    }

    public Guidelines getGuidelines() {
        return mGuidelines;
    }

    public Pair<Integer, Integer> getAspectRatio() {
        return mAspectRatio;
    }

    public boolean isFixAspectRatio() {
        return mFixAspectRatio;
    }

    public boolean isShowCropOverlay() {
        return mShowCropOverlay;
    }

    public boolean isShowProgressBar() {
        return mShowProgressBar;
    }

    public boolean isAutoZoomEnabled() {
        return mAutoZoomEnabled;
    }

    public int getMaxZoom() {
        return mMaxZoom;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view size; a crop rect already set keeps its coordinates.
        layoutImage();
    }

    /**
     * 图片居中缩放到 View 内; 没有给过裁剪框时, 默认框取图片内缩 10%.
     */
    private void layoutImage() {
        // Whichever comes last, the load result or the first nonzero size, does the layout.
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) return;
        // Example: a 1000x500 bitmap in an 800x800 view scales by 0.8 to 800x400 and is centred at
        // top 200, so mImageRect is (0,200,800,600) and the default crop is (80,240,720,560).
        mImageMatrix.setRectToRect(new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        mImageRect.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        mImageMatrix.mapRect(mImageRect);
        if (!mCropRectSet) {
            mCropRect.set(mImageRect);
            mCropRect.inset(mImageRect.width() * 0.1f, mImageRect.height() * 0.1f);
            mCropRectSet = true;
            if (mCropWindowChangeListener != null) mCropWindowChangeListener.onCropWindowChange(getCropWindowRect());
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchHandle = findHandle(x, y);
                mLastX = x;
                mLastY = y;
                // Returning false when no handle is hit lets the touch go to other views; a hit
                // stops the parent from intercepting the drag.
                if (mTouchHandle != 0 && getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                invalidate();
                return mTouchHandle != 0;
            case MotionEvent.ACTION_MOVE:
                if (mTouchHandle == 0) return false;
                // Moves by the change since the last event, so any amount that moveHandle clamps
                // away is lost rather than leaving the rect behind the finger.
                moveHandle(x - mLastX, y - mLastY);
                mLastX = x;
                mLastY = y;
                invalidate();
                if (mCropWindowChangeListener != null) mCropWindowChangeListener.onCropWindowChange(getCropWindowRect());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouchHandle = 0;
                invalidate();
                return true;
        }
        return false;
    }

    /**
     * 按下点落在哪条边/哪个角(可同时两条边), 都不在而在框内则是移动整个框.
     */
    private int findHandle(float x, float y) {
        RectF r = mCropRect;
        float t = mTouchRadius;
        // inX and inY widen the rect by the radius, so an edge counts only near its own span. With
        // t = 48 and rect (100,100,500,400), a touch at (110,395) hits LEFT and BOTTOM = 9; a
        // touch at (300,250) hits no edge but is inside, so MOVE.
        boolean inX = x > r.left - t && x < r.right + t, inY = y > r.top - t && y < r.bottom + t;
        int handle = 0;
        // Because of else-if, LEFT wins over RIGHT when both are within reach, and TOP wins over
        // BOTTOM.
        if (inY && Math.abs(x - r.left) < t) handle |= LEFT;
        else if (inY && Math.abs(x - r.right) < t) handle |= RIGHT;
        if (inX && Math.abs(y - r.top) < t) handle |= TOP;
        else if (inX && Math.abs(y - r.bottom) < t) handle |= BOTTOM;
        if (handle == 0 && r.contains(x, y)) handle = MOVE;
        return handle;
    }

    private void moveHandle(float dx, float dy) {
        // The limits are the image's screen rect, or the whole view before a bitmap exists.
        RectF b = mBitmap != null ? mImageRect : new RectF(0, 0, getWidth(), getHeight());
        RectF r = mCropRect;
        float min = mTouchRadius * 2;
        if (mTouchHandle == MOVE) {
            // The delta is clamped so the whole rect stays inside b: with r.left 100 and b.left 0,
            // a dx of -150 becomes -100.
            dx = Math.max(b.left - r.left, Math.min(b.right - r.right, dx));
            dy = Math.max(b.top - r.top, Math.min(b.bottom - r.bottom, dy));
            r.offset(dx, dy);
            return;
        }
        // Each dragged edge stays within b and at least min from the opposite edge: with r.right
        // 500 and min 96, left can't pass 404.
        if ((mTouchHandle & LEFT) != 0) r.left = Math.max(b.left, Math.min(r.right - min, r.left + dx));
        if ((mTouchHandle & RIGHT) != 0) r.right = Math.min(b.right, Math.max(r.left + min, r.right + dx));
        if ((mTouchHandle & TOP) != 0) r.top = Math.max(b.top, Math.min(r.bottom - min, r.top + dy));
        if ((mTouchHandle & BOTTOM) != 0) r.bottom = Math.min(b.bottom, Math.max(r.top + min, r.bottom + dy));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap != null) canvas.drawBitmap(mBitmap, mImageMatrix, mPaint);
        if (!mShowCropOverlay || mCropRect.isEmpty()) return;
        RectF r = mCropRect;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0x88000000);//框外变暗
        // Four bands darken the area outside the rect; the side bands span only top to bottom, so
        // no area is darkened twice.
        canvas.drawRect(0, 0, getWidth(), r.top, mPaint);
        canvas.drawRect(0, r.bottom, getWidth(), getHeight(), mPaint);
        canvas.drawRect(0, r.top, r.left, r.bottom, mPaint);
        canvas.drawRect(r.right, r.top, getWidth(), r.bottom, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(mTouchRadius / 12);
        canvas.drawRect(r, mPaint);
        if (mGuidelines == Guidelines.ON || (mGuidelines == Guidelines.ON_TOUCH && mTouchHandle != 0)) {
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(r.left + r.width() * i / 3, r.top, r.left + r.width() * i / 3, r.bottom, mPaint);
                canvas.drawLine(r.left, r.top + r.height() * i / 3, r.right, r.top + r.height() * i / 3, mPaint);
            }
        }
        mPaint.setStrokeWidth(mTouchRadius / 4);//四个角加粗
        float c = mTouchRadius;
        // Each row holds a corner and the signs pointing into the rect, so both arms of each L run
        // inward by the radius.
        for (float[] p : new float[][]{{r.left, r.top, 1, 1}, {r.right, r.top, -1, 1}, {r.left, r.bottom, 1, -1}, {r.right, r.bottom, -1, -1}}) {
            canvas.drawLine(p[0], p[1], p[0] + c * p[2], p[1], mPaint);
            canvas.drawLine(p[0], p[1], p[0], p[1] + c * p[3], mPaint);
        }
    }
}
