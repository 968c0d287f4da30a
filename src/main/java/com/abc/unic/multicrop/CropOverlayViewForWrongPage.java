package com.abc.unic.multicrop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * One question box drawn over a page. A tap inside the box chooses or unchooses it, a tap on its
 * "编辑" tag (top-right corner) asks to edit it. Touches outside the box pass to the views below.
 */
public class CropOverlayViewForWrongPage extends View {

    public interface ClickCallBack {
        void onEdit(RectF cropRect);

        void onAdd(RectF cropRect);
    }

    /**
     * false: the rect is in image pixels and the page maps it through its image matrix once laid
     * out; true: the rect is in this view's coordinates.
     */
    public boolean hasMatrix = false;

    private final RectF mCropWindowRect = new RectF();
    private boolean isChoose = false;
    private ClickCallBack clickCallBack;
    private boolean mFixAspectRatio = false;
    private int mAspectRatioX = 1;
    private int mAspectRatioY = 1;

    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mDownX, mDownY;

    public CropOverlayViewForWrongPage(Context context) {
        this(context, null);
    }

    public CropOverlayViewForWrongPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(2 * density);
        mTextPaint.setTextSize(14 * density);
        mTextPaint.setColor(Color.WHITE);
    }

    public RectF getCropWindowRect() {
        return new RectF(mCropWindowRect);
    }

    public void setCropWindowRect(RectF rect) {
        mCropWindowRect.set(rect);
        invalidate();
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setIsChoose(boolean choose) {
        isChoose = choose;
        invalidate();
    }

    public void setClickCallBack(ClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    public boolean isFixAspectRatio() {
        return mFixAspectRatio;
    }

    public int getAspectRatioX() {
        return mAspectRatioX;
    }

    public int getAspectRatioY() {
        return mAspectRatioY;
    }

    /**
     * The "编辑" tag at the box's top-right corner.
     */
    private RectF getEditRect() {
        float w = mTextPaint.measureText("编辑") + mTextPaint.getTextSize();
        float h = mTextPaint.getTextSize() * 1.6f;
        return new RectF(mCropWindowRect.right - w, mCropWindowRect.top, mCropWindowRect.right, mCropWindowRect.top + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Chosen boxes are red with a light red fill, the others blue and hollow.
        int color = isChoose ? Color.RED : Color.BLUE;
        mBorderPaint.setColor(color);
        if (isChoose) {
            mFillPaint.setColor(Color.argb(48, 255, 0, 0));
            canvas.drawRect(mCropWindowRect, mFillPaint);
        }
        canvas.drawRect(mCropWindowRect, mBorderPaint);
        RectF edit = getEditRect();
        mFillPaint.setColor(color);
        canvas.drawRect(edit, mFillPaint);
        canvas.drawText("编辑", edit.left + mTextPaint.getTextSize() / 2, edit.bottom - mTextPaint.getTextSize() * 0.45f, mTextPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                return mCropWindowRect.contains(mDownX, mDownY);
            case MotionEvent.ACTION_UP:
                // A tap, not a drag: the finger stayed near where it went down.
                if (Math.abs(event.getX() - mDownX) > 20 || Math.abs(event.getY() - mDownY) > 20) {
                    return true;
                }
                if (getEditRect().contains(mDownX, mDownY)) {
                    if (clickCallBack != null) {
                        clickCallBack.onEdit(getCropWindowRect());
                    }
                } else {
                    setIsChoose(!isChoose);
                    if (clickCallBack != null) {
                        clickCallBack.onAdd(getCropWindowRect());
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
