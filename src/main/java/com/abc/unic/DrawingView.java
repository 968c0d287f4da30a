/*
 * Shows one bitmap in a pannable, zoomable view and lets the user cover parts of it with white
 * freehand strokes or white filled rectangles, optionally over an OpenCV black-and-white version
 * of the image. Strokes and rectangles are drawn into the offscreen bitmap mBitmap through mCanvas
 * in bitmap pixels, while onDraw paints that bitmap to the screen through a scale-then-translate
 * matrix. Each committed shape goes into savePath; undo, redo, the black-and-white switch and
 * rotation all clear mBitmap, redraw a base image and replay the first savePath.size() - undoTimes
 * entries. loadImage must run after layout and before anything draws, and initializePen or
 * initializeRect must run before the pen setters, undo, redo or the conversions, because they
 * create mPaint.
 */
package com.abc.unic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.LinkedList;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.InstallCallbackInterface;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

/**
 * Screen and bitmap coordinates are linked by screen = bitmap * mProportion + translate, so each
 * touch point is stored as (screen - translate) / mProportion. With mProportion 0.5 and
 * mTranslateY 750, a touch at (100, 850) becomes bitmap pixel (200, 200).
 */
public class DrawingView extends View {

    private static final String TAG = "DrawingView";

    /**
     * mBitmap is the drawing surface, created in the first loadImage with the size of the bitmap
     * passed then; mBitmapOrigin keeps that first bitmap as the colour base that resumeFromBMW,
     * convertToBMW and rotateBitmap start from.
     */
    private Bitmap mBitmap, mBitmapOrigin;

    /**
     * Size of mBitmapOrigin; the larger side picks the binarization parameters in convertToBMW.
     */
    private int mBitmapOriginW, mBitmapOriginH;

    /**
     * Size of mBitmap. It is set together with mBitmapOriginW/H from the same bitmap, so the
     * centring offsets in loadImage and reloadImage come out as zero.
     */
    private int mBitmapWidth, mBitmapHeight;

    /**
     * mProportion is screen pixels per bitmap pixel, kept in [0.2, 10] by pinching; mTranslateX/Y
     * is where the bitmap's top-left corner lands on screen.
     */
    private float mProportion = 1.0f, maxTranslateX = 0, maxTranslateY = 0, mTranslateX = 0, mTranslateY = 0;

    /**
     * Draws into mBitmap; it exists only after loadImage.
     */
    private Canvas mCanvas;

    /**
     * 画笔
     */
    private Paint mPaint;

    /**
     * 图片画笔
     */
    private Paint mBitmapPaint;

    /**
     * Stroke being drawn, in bitmap coordinates; this is the copy that gets committed.
     */
    private Path mPath;

    /**
     * 屏幕坐标下的临时路径
     */
    private Path mPathTmp;

    /**
     * Reused by onDraw, which resets it each frame.
     */
    private Matrix matrix;

    /**
     * 撤销操作次数
     */
    private int undoTimes = 0;

    /**
     * 是否执行过撤销或恢复操作
     */
    private boolean mUndoOrRedoPerformed;

    /**
     * 绘图保存集合
     */
    private LinkedList<DrawPath> savePath;

    /**
     * 最后绘图路径
     */
    private DrawPath mLastDrawPath;

    /**
     * 画图块大小
     */
    static final int PEN_SIZE_SMALL = 20, PEN_SIZE_BIG = 50;
    /**
     * 画笔工具类型
     */
    private static final int TOOL_NONE = 0, TOOL_PEN = 1, TOOL_RECT = 2;

    /**
     * Pen size in screen pixels, used as-is for the live preview and divided by mProportion when a
     * stroke is committed.
     */
    private float mPaintBarPenSize;
    /**
     * Only tints the live preview: committed strokes and rectangles are always white.
     */
    private int mPaintBarPenColor;
    /**
     * One of TOOL_NONE, TOOL_PEN or TOOL_RECT; set by initializePen, initializeRect and stopDraw.
     */
    private int mPaintTool;

    /**
     * Gate for single-finger drawing: cleared as soon as a second finger lands and set again on
     * the ACTION_UP that ends that gesture if a tool is chosen, so moves after a pinch do not
     * draw.
     */
    private boolean mSingleTouchDrawMode;

    /**
     * 画填充矩形参数
     */
    private boolean isDrawingRect = false;
    /**
     * mDownX/mDownY hold the press point and mX/mY the latest point, both in screen coordinates.
     */
    private float mDownX, mDownY, mX, mY, mX2, mY2;
    /**
     * Smallest side a rectangle needs, compared in screen pixels for the preview and in bitmap
     * pixels when committing.
     */
    private final int MIN_RECT_LENGTH = 10;

    /**
     * 画线参数
     */
    private boolean isDrawingLine = false;

    /**
     * 放大缩小参数
     */
    private float penCurrentX = 0, penLastX = 0,
            penCurrentY = 0, penLastY = 0;
    /**
     * Reference position of the first finger for two-finger panning; the pan offset is measured
     * from it.
     */
    private float mX1, mY1;
    /**
     * Used twice: a pen point must move at least this far on one axis to extend the stroke, and a
     * two-finger move counts as a pan only while the finger distance changes by no more than this
     * between moves.
     */
    private static final float TOUCH_TOLERANCE = 4;
    /**
     * Base image that undo and redo redraw before replaying shapes: the colour origin or the
     * binarized bitmap, whichever was drawn last.
     */
    private Bitmap mLatestLoadedBitmap;
    private LoaderCallbackInterface mLoaderCallback;
    /**
     * actAsDown defers creating a stroke or preview rectangle until the first move, so a plain tap
     * draws nothing; isOnScaleCalled turns off panning once a pinch zoom has happened, until the
     * next reset.
     */
    private boolean actAsDown = false, isOnScaleCalled = false, isScaling = false, isMultiTouch = false;
    /**
     * Distance between the two fingers at the previous pan check; 0 means not measured yet.
     */
    private float oldLineDistance = 0f;

    private final int IGNORE_MOVE_COUNTS = 2;
    /**
     * Counts down from IGNORE_MOVE_COUNTS; two-finger moves are ignored until it reaches zero.
     */
    private int ignoreMoveCountForMultiTouchToTranslate = IGNORE_MOVE_COUNTS;
    /**
     * Receives only the events that have two or more pointers.
     */
    private ScaleGestureDetector scaleGestureDetector;

    /**
     * 高斯模糊使用
     *
     * 图片宽高分界线
     */
    int sideSizeThreshold = 1500;
    /**
     * 高斯模糊使用
     *
     * 低于sideSizeThreshold的模糊值，最小值：1
     */
    int blurValueUnderSideSizeThreshold = 1;
    /**
     * 二值化使用
     *
     * 低于sideSizeThreshold的像素值，必须为(大于1的)奇数：（ 3、5、7、9、11、13、）
     */
    int pixelValueUnderSideSizeThreshold = 21;
    /**
     * 高斯模糊使用
     *
     * 高于等于sideSizeThreshold的模糊值，最小值：1
     */
    int blurValueAboveSideSizeThreshold = 3;
    /**
     * 二值化使用
     *
     * 高于等于sideSizeThreshold的像素值，必须为(大于1的)奇数：（ 3、5、7、9、11、13、）
     */
    int pixelValueAboveSideSizeThreshold = 99;

    /**
     * 设置图片宽高分界线
     *
     * @param sideSizeThreshold
     */
    public void setSideSizeThreshold(int sideSizeThreshold) {
        // -1 leaves the current value; any other number is stored without a range check. The four
        // setters below follow the same rule.
        if (sideSizeThreshold != -1) {
            this.sideSizeThreshold = sideSizeThreshold;
        }
    }

    /**
     * 设置低于sideSizeThreshold的模糊值
     *
     * @param blurValueUnderSideSizeThreshold
     */
    public void setBlurValueUnderSideSizeThreshold(int blurValueUnderSideSizeThreshold) {
        if (blurValueUnderSideSizeThreshold != -1) {
            this.blurValueUnderSideSizeThreshold = blurValueUnderSideSizeThreshold;
        }
    }

    /**
     * 设置低于sideSizeThreshold的像素值
     *
     * @param pixelValueUnderSideSizeThreshold
     */
    public void setPixelValueUnderSideSizeThreshold(int pixelValueUnderSideSizeThreshold) {
        if (pixelValueUnderSideSizeThreshold != -1) {
            this.pixelValueUnderSideSizeThreshold = pixelValueUnderSideSizeThreshold;
        }
    }

    /**
     * 设置高于等于sideSizeThreshold的模糊值
     *
     * @param blurValueAboveSideSizeThreshold
     */
    public void setBlurValueAboveSideSizeThreshold(int blurValueAboveSideSizeThreshold) {
        if (blurValueAboveSideSizeThreshold != -1) {
            this.blurValueAboveSideSizeThreshold = blurValueAboveSideSizeThreshold;
        }
    }

    /**
     * 设置高于等于sideSizeThreshold的像素值
     *
     * @param pixelValueAboveSideSizeThreshold
     */
    public void setPixelValueAboveSideSizeThreshold(int pixelValueAboveSideSizeThreshold) {
        if (pixelValueAboveSideSizeThreshold != -1) {
            this.pixelValueAboveSideSizeThreshold = pixelValueAboveSideSizeThreshold;
        }
    }

    /**
     * 重置多指模式所需变量
     */
    private void resetStatusOfMultiTouch() {
        // Called on single-finger ACTION_DOWN and ACTION_UP, so every new gesture starts with
        // panning allowed again and its first two moves skipped.
        oldLineDistance = 0;
        isOnScaleCalled = false;
        isScaling = false;
        ignoreMoveCountForMultiTouchToTranslate = IGNORE_MOVE_COUNTS;
    }

    /**
     * 放大缩小控制方法
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The scale is clamped to [0.2, 10], then the translation moves by half the size
            // change so the bitmap's centre stays put on screen. For a 1000x800 bitmap going from
            // 1.0 to 1.2, the change is 0.2, so mTranslateX drops by 100 and mTranslateY by 80,
            // cancelling the 100 and 80 the centre would otherwise have moved.
            float beforProportion = mProportion;
            mProportion *= detector.getScaleFactor();
            mProportion = Math.max(0.2f, Math.min(mProportion, 10.0f));
            float changProportion = (mProportion - beforProportion);
            float changeProportionX = changProportion * mBitmapWidth / 2;
            float changeProportionY = changProportion * mBitmapHeight / 2;
            mTranslateX -= changeProportionX;
            mTranslateY -= changeProportionY;
            // Setting isOnScaleCalled stops two-finger panning for the rest of the gesture.
            isOnScaleCalled = true;
            isScaling = true;
            invalidate();
            return true;
        }

    }

    /**
     * 绘图路径集合
     */
    private class DrawPath {
        /**
         * 路径
         */
        Path path;

        /**
         * 画笔类型
         */
        int paintTool;

        /**
         * 画笔颜色
         */
        int paintColor;

        /**
         * 画笔大小
         */
        float paintWidth;

        /**
         * 画笔位置
         */
        float left, top, right, bottom;

        /**
         * Pen entry: the path is in bitmap coordinates and the width is already divided by
         * mProportion, so replaying it needs no view state.
         */
        DrawPath(Path path, int paintColor, float paintWidth) {
            paintTool = DrawingView.TOOL_PEN;
            this.path = path;
            this.paintColor = paintColor;
            this.paintWidth = paintWidth;
        }

        /**
         * Rectangle entry: bounds in bitmap pixels; replay ignores colour and width and fills it
         * white.
         */
        DrawPath(float left, float top, float right, float bottom) {
            paintTool = DrawingView.TOOL_RECT;
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        int getPaintColor() {
            return paintColor;
        }

        float getPaintWidth() {
            return paintWidth;
        }

        int getPaintTool() {
            return paintTool;
        }

        float getLeft() {
            return left;
        }

        float getTop() {
            return top;
        }

        float getRight() {
            return right;
        }

        float getBottom() {
            return bottom;
        }
    }

    public DrawingView(Context context) {
        this(context, null);
    }

    public DrawingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * init runs first; it builds savePath, matrix and mBitmapPaint and starts the OpenCV load,
     * while mPaint and the bitmaps stay null until initializePen/initializeRect and loadImage.
     */
    public DrawingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    /**
     * mBitmapPaint draws the bitmap in onDraw and, with a dash effect, the rectangle preview.
     */
    private void init(Context context) {
        mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mBitmapPaint.setAntiAlias(true);
        mBitmapPaint.setDither(true);
        mBitmapPaint.setColor(Color.parseColor("#f7931a"));
        mBitmapPaint.setStyle(Paint.Style.STROKE);
        mBitmapPaint.setStrokeJoin(Paint.Join.ROUND);
        mBitmapPaint.setStrokeCap(Paint.Cap.ROUND);
        mBitmapPaint.setStrokeWidth(3);
        // Drawing stays off until a tool is initialized.
        mSingleTouchDrawMode = false;
        savePath = new LinkedList<DrawPath>();
        matrix = new Matrix();
        initOpenCV(context);
    }

    static final String DRAW_COLOR = "#33f7931a";

    /**
     * Loads the OpenCV native library that convertToBMW needs.
     */
    public void initOpenCV(Context context) {
        mLoaderCallback = new BaseLoaderCallback(context) {
            @Override
            public void onManagerConnected(int status) {
                switch (status) {
                    case LoaderCallbackInterface.SUCCESS: {
                        // 成功
                        break;
                    }
                    default: {
                        // 失败
                        super.onManagerConnected(status);
                    }
                    break;
                }
            }

            @Override
            public void onPackageInstall(final int operation, InstallCallbackInterface callback) {
            }
        };


        // initDebug tries the library packaged with the app; only when that fails is the
        // asynchronous route used, whose result arrives in onManagerConnected. A success status
        // does nothing further, and other statuses go to BaseLoaderCallback's own handling.
        if (!OpenCVLoader.initDebug()) {
            // 加载失败
            OpenCVLoader.initAsync("3.4.1", context, mLoaderCallback);
        } else {
            mLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rebuilt each frame: scale first, then translate, so the translation is in screen pixels.
        matrix.reset();
        matrix.postScale(mProportion, mProportion);
        matrix.postTranslate(mTranslateX, mTranslateY);
        canvas.drawBitmap(mBitmap, matrix, mBitmapPaint);
        // Preview rectangle in screen coordinates while a rectangle drag is active; the corners
        // are sorted so any drag direction works.
        if (isDrawingRect && mPaintTool == TOOL_RECT) {
            float left = mDownX > mX ? mX : mDownX;
            float right = mDownX > mX ? mDownX : mX;
            float top = mDownY > mY ? mY : mDownY;
            float bottom = mDownY > mY ? mDownY : mY;
            boolean hasSize = false;
            // After sorting both sides are non-negative, so the test reduces to a side under 10
            // px; a drag from (100, 100) to (105, 300) is 5 px wide and shows no preview.
            if ((bottom - top) < MIN_RECT_LENGTH && (bottom - top) > -MIN_RECT_LENGTH) {
                hasSize = false;
            } else if ((right - left) < MIN_RECT_LENGTH && (right - left) > -MIN_RECT_LENGTH) {
                hasSize = false;
            } else {
                hasSize = true;
            }
            if (hasSize) {
                // Dashes of 8 px on and 8 px off; the effect stays set on mBitmapPaint afterwards.
                mBitmapPaint.setPathEffect(new DashPathEffect(new float[]{8, 8}, 0));
                canvas.drawRect(left, top, right, bottom, mBitmapPaint);
            }
        }

        // Live stroke in screen coordinates with the chosen colour and unscaled size; it is
        // dropped on ACTION_UP, when the committed copy in mBitmap takes over.
        if (isDrawingLine && mPaintTool == TOOL_PEN && mPathTmp != null) {
            mPaint.setColor(mPaintBarPenColor);
            mPaint.setStrokeWidth(mPaintBarPenSize);
            canvas.drawPath(mPathTmp, mPaint);
            mPaint.setStrokeWidth(mPaintBarPenSize);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Two or more pointers zoom or pan and cancel single-finger drawing and the rectangle
        // preview; a stroke in progress is discarded on the next ACTION_UP.
        if (event.getPointerCount() > 1) {
            mSingleTouchDrawMode = false;
            isDrawingRect = false;
            isMultiTouch = true;
            scaleGestureDetector.onTouchEvent(event);
            // getAction() equals ACTION_MOVE here because move events carry no pointer index bits;
            // pointer-down and pointer-up events only reach the scale detector.
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (ignoreMoveCountForMultiTouchToTranslate > 0) {
                    /**
                     * 多指模式下忽略前几个ACTION_MOVE事件，避免跳跃
                     */
                    ignoreMoveCountForMultiTouchToTranslate--;
                } else if (!isOnScaleCalled) {
                    /**
                     * 多指模式下不放大缩小时移动
                     */
                    float px1 = event.getX(0);
                    float py1 = event.getY(0);
                    float px2 = event.getX(1);
                    float py2 = event.getY(1);
                    // The pan offset follows the first finger only, measured from mX1/mY1.
                    float offsetX = px1 - mX1;
                    float offsetY = py1 - mY1;
                    float newLineDistance = (float) Math.sqrt(Math.pow((px2 - px1), 2) + Math.pow((py2 - py1), 2));
                    // The first eligible move only records the finger distance.
                    if (oldLineDistance == 0) {
                        oldLineDistance = newLineDistance;
                    } else {
                        float changeLineDistance = newLineDistance - oldLineDistance;
                        oldLineDistance = newLineDistance;
                        // A distance change above 4 px between moves is read as a pinch: nothing
                        // moves and mX1/mY1 keep their old value, so the next accepted move pans
                        // by the whole offset since then.
                        if (!(changeLineDistance > TOUCH_TOLERANCE) && !(changeLineDistance < -TOUCH_TOLERANCE)) {
                            /**
                             * 判断一段时间内线段长是否在可控范围内改变，如果在可控范围内才执行
                             */
                            if (offsetX >= 5 || offsetY >= 5 || offsetX <= -5 || offsetY <= -5) {
                                // Offsets under 5 px on both axes are not applied, yet the
                                // reference still moves on below, so slow drags of a few pixels
                                // per event do not pan.
                                mTranslateX += offsetX;
                                mTranslateY += offsetY;
                            }
                            mX1 = px1;
                            mY1 = py1;
                            mX2 = px2;
                            mY2 = py2;
                        }
                    }
                }
            }
        } else {
            // Single pointer: press, draw or commit.
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A new press clears the two-finger state and records the start point for both
                    // tools.
                    resetStatusOfMultiTouch();
                    mX1 = event.getX();
                    mY1 = event.getY();
                    mX = x;
                    mY = y;
                    mDownX = x;
                    mDownY = y;
                    if (mPaintTool == TOOL_PEN || mPaintTool == TOOL_RECT) {
                        actAsDown = true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moves before a tool is set, or after a two-finger gesture until the next up,
                    // are consumed without redrawing.
                    if (!mSingleTouchDrawMode) {
                        return true;
                    }

                    if (mPaintTool == TOOL_PEN || mPaintTool == TOOL_RECT) {
                        // First move after a press: start the stroke in both screen and bitmap
                        // coordinates, or switch the rectangle preview on.
                        if (actAsDown) {
                            actAsDown = false;
                            if (mPaintTool == TOOL_PEN) {
                                mPathTmp = new Path();
                                mPathTmp.reset();
                                mPathTmp.moveTo(mDownX, mDownY);
                                mPath = new Path();
                                mPath.reset();
                                mPath.moveTo(
                                        (mDownX - mTranslateX) / mProportion,
                                        (mDownY - mTranslateY) / mProportion);
                                isDrawingLine = true;
                            } else if (mPaintTool == TOOL_RECT) {
                                isDrawingRect = true;
                            }
                        }
                        if (mPaintTool == TOOL_PEN && isDrawingLine) {
                            // Each step uses the previous point as control and the midpoint as
                            // end, which smooths the curve; steps under 4 px on both axes are
                            // skipped, though mX/mY still advance below. The same curve goes into
                            // mPath in bitmap coordinates.
                            float dx = Math.abs(x - mX);
                            float dy = Math.abs(y - mY);
                            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                                mPathTmp.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                                mPath.quadTo((mX - mTranslateX) / mProportion, (mY - mTranslateY) / mProportion,
                                        ((x + mX) / 2 - mTranslateX) / mProportion, ((y + mY) / 2 - mTranslateY) / mProportion);
                            }
                        }
                    }
                    mX = x;
                    mY = y;
                    break;
                case MotionEvent.ACTION_UP:
                    resetStatusOfMultiTouch();
                    // Up after a two-finger gesture: drawing comes back if a tool is set, and any
                    // unfinished stroke is thrown away.
                    if (!mSingleTouchDrawMode) {
                        if (isMultiTouch) {
                            isMultiTouch = false;
                            if (mPaintTool != TOOL_NONE) {
                                mSingleTouchDrawMode = true;
                            }
                        }
                        mPathTmp = null;
                        mPath = null;
                        return true;
                    }
                    mX = x;
                    mY = y;

                    // mPath is null after a tap, since no move created it, so only real strokes
                    // commit. The last segment is closed with a straight line to the release
                    // point.
                    if (mPaintTool == TOOL_PEN && mPath != null) {
                        /**
                         * 满足画笔条件和有画笔路径后，用白色画笔把路径画到画布上
                         */
                        mPath.lineTo((x - mTranslateX) / mProportion, (y - mTranslateY) / mProportion);
                        mPaint.setColor(Color.WHITE);
                        // Width is divided by the scale so the stroke keeps its on-screen size:
                        // pen size 20 at mProportion 0.5 becomes 40 bitmap pixels.
                        mPaint.setStrokeWidth(mPaintBarPenSize / mProportion);
                        mCanvas.drawPath(mPath, mPaint);
                        mPaint.setColor(Color.parseColor(DRAW_COLOR));
                        /**
                         * 记录路线
                         */
                        mLastDrawPath = new DrawPath(mPath, Color.WHITE, mPaint.getStrokeWidth());
                        // The scaled width has already been stored in the entry; only now is the
                        // paint put back to the screen size for the preview.
                        mPaint.setStrokeWidth(mPaintBarPenSize);
                        isDrawingLine = false;
                        mPathTmp = null;
                    } else if (mPaintTool == TOOL_RECT) {
                        isDrawingRect = false;
                        // Sort the corners from the press and release points, then map them to
                        // bitmap pixels.
                        float left = mDownX > x ? x : mDownX;
                        float right = mDownX > x ? mDownX : x;
                        float top = mDownY > y ? y : mDownY;
                        float bottom = mDownY > y ? mDownY : y;
                        left = (left - mTranslateX) / mProportion;
                        right = (right - mTranslateX) / mProportion;
                        top = (top - mTranslateY) / mProportion;
                        bottom = (bottom - mTranslateY) / mProportion;

                        /**
                         * 画矩形至画布上
                         */
                        boolean hasSize = false;
                        // The size test runs in bitmap pixels, so it depends on zoom: a 15 px drag
                        // commits at mProportion 0.5 (30 bitmap px) but not at 2 (7.5 bitmap px),
                        // even though its preview was shown.
                        if ((bottom - top) < MIN_RECT_LENGTH && (bottom - top) > -MIN_RECT_LENGTH) {
                            hasSize = false;
                        } else if ((right - left) < MIN_RECT_LENGTH && (right - left) > -MIN_RECT_LENGTH) {
                            hasSize = false;
                        } else {
                            hasSize = true;
                        }
                        if (hasSize) {
                            // Rectangles are solid white fills; the paint returns to stroke style
                            // afterwards because the pen shares it.
                            mPaint.setStyle(Paint.Style.FILL);
                            mPaint.setColor(Color.WHITE);
                            mCanvas.drawRect(left, top, right, bottom, mPaint);
                            mPaint.setStyle(Paint.Style.STROKE);
                            mPaint.setColor(Color.parseColor(DRAW_COLOR));
                            mLastDrawPath = new DrawPath(left, top, right, bottom);
                        }

                    }

                    // A tap, or a rectangle too small to draw, commits nothing: nothing is recorded
                    // and the undone entries stay redoable.
                    if (mLastDrawPath == null) {
                        break;
                    }
                    // Undo or redo since the last commit: the undoTimes tail entries are removed
                    // before appending, so they can no longer be redone. With 5 entries and
                    // undoTimes 2, the list drops to 3, grows to 4, and undoTimes returns to 0.
                    if (mUndoOrRedoPerformed) {
                        /**
                         * 撤销后新增动作会丢弃已撤销的路径
                         */
                        for (int i = 0; i < undoTimes; i++) {
                            savePath.removeLast();
                        }
                    }
                    savePath.add(mLastDrawPath);
                    mLastDrawPath = null;
                    mUndoOrRedoPerformed = false;
                    undoTimes = 0;
                    mPath = null;
                    break;
            }
        }
        // Redraws for every event that did not return early above.
        invalidate();
        return true;
    }


    /**
     * 停止绘画
     */
    public void stopDraw() {
        // Drawing stops, but mPaint and the saved shapes are kept.
        mSingleTouchDrawMode = false;
        isDrawingRect = false;
        mPaintTool = TOOL_NONE;
    }


    /**
     * 初始化画笔
     */
    public void initializePen() {
        // Builds a fresh mPaint on each call; its colour and width are set at each use from the
        // pen fields or from saved entries.
        mSingleTouchDrawMode = true;
        mPaint = null;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setFilterBitmap(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        mPaintTool = TOOL_PEN;
    }

    /**
     * 初始化矩形
     */
    public void initializeRect() {
        // Same paint set-up as initializePen, with the rectangle tool selected.
        mSingleTouchDrawMode = true;
        mPaint = null;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setFilterBitmap(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        mPaintTool = TOOL_RECT;
    }

    /**
     * 转二进制图片
     */
    public void convertToBMW() {
        // The whole drawing bitmap is wiped first, because reloadImage draws over whatever is
        // already there.
        mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        Mat mSrc = new Mat();
        Mat mGray = null;
        Mat mBlur = null;
        Mat mMeld = null;

        int blurValue = 1;
        int pixelValue = 21;
        // The larger side picks the parameter set, and the test is strict: a 2000x1000 image uses
        // the above values (blur 3, block 99 by default), while a side of exactly 1500 still gets
        // the under values.
        if (mBitmapOriginW > sideSizeThreshold || mBitmapOriginH > sideSizeThreshold) {
            blurValue = blurValueAboveSideSizeThreshold;
            pixelValue = pixelValueAboveSideSizeThreshold;
        } else {
            blurValue = blurValueUnderSideSizeThreshold;
            pixelValue = pixelValueUnderSideSizeThreshold;
        }
        // Utils.bitmapToMat yields a four-channel RGBA Mat, which is why doGray converts from
        // RGBA.
        Utils.bitmapToMat(mBitmapOrigin, mSrc);
        mGray = doGray(mSrc);
        mBlur = doBlur(mGray, blurValue);
        // The sharpened image is built from the gray image and its blur, with the gray Mat as the
        // base.
        mMeld = doMeld(mGray, mBlur);

        // The binarized bitmap becomes mLatestLoadedBitmap, so later undo and redo redraw it
        // instead of the colour image. The Mats are released only after doBi has copied the result
        // into a Bitmap.
        reloadImage(doBi(mBitmapOrigin, mMeld, pixelValue));
        mSrc.release();
        mGray.release();
        mBlur.release();
        mMeld.release();

        // Replays only the entries not undone, in the order they were made.
        if (savePath != null && savePath.size() > 0) {
            int pathQueueLen = savePath.size();
            if (pathQueueLen >= undoTimes) {
                for (int i = 0; i < pathQueueLen - undoTimes; i++) {
                    DrawPath drawPath = savePath.get(i);
                    int currentTool = drawPath.getPaintTool();
                    if (currentTool == TOOL_PEN) {
                        mPaint.setColor(drawPath.getPaintColor());
                        mPaint.setStrokeWidth(drawPath.getPaintWidth());
                        mCanvas.drawPath(drawPath.path, mPaint);
                    } else if (currentTool == TOOL_RECT) {
                        float right = drawPath.getRight();
                        float left = drawPath.getLeft();
                        float bottom = drawPath.getBottom();
                        float top = drawPath.getTop();
                        mPaint.setStyle(Paint.Style.FILL);
                        mPaint.setColor(Color.WHITE);
                        mCanvas.drawRect(left, top, right, bottom, mPaint);
                        mPaint.setStyle(Paint.Style.STROKE);
                        mPaint.setColor(Color.parseColor(DRAW_COLOR));
                    }
                }
            }
        }

        invalidate();
    }

    /**
     * 恢复二进制图片
     */
    public void resumeFromBMW() {
        // Same wipe and replay as convertToBMW, over the colour origin, which also becomes the
        // base for undo and redo.
        mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        reloadImage(mBitmapOrigin);
        if (savePath != null && savePath.size() > 0) {
            int pathQueueLen = savePath.size();
            if (pathQueueLen >= undoTimes) {
                for (int i = 0; i < pathQueueLen - undoTimes; i++) {
                    DrawPath drawPath = savePath.get(i);
                    int currentTool = drawPath.getPaintTool();
                    if (currentTool == TOOL_PEN) {
                        mPaint.setColor(drawPath.getPaintColor());
                        mPaint.setStrokeWidth(drawPath.getPaintWidth());
                        mCanvas.drawPath(drawPath.path, mPaint);
                    } else if (currentTool == TOOL_RECT) {
                        float right = drawPath.getRight();
                        float left = drawPath.getLeft();
                        float bottom = drawPath.getBottom();
                        float top = drawPath.getTop();
                        mPaint.setStyle(Paint.Style.FILL);
                        mPaint.setColor(Color.WHITE);
                        mCanvas.drawRect(left, top, right, bottom, mPaint);
                        mPaint.setStyle(Paint.Style.STROKE);
                        mPaint.setColor(Color.parseColor(DRAW_COLOR));
                    }
                }
            }
        }
        invalidate();
    }

    @Override
    public void setBackgroundColor(int color) {
        // Fills mBitmap with the colour in the default SRC_OVER mode, so an opaque colour hides
        // the image and shapes; mCanvas is needed, so loadImage must have run.
        mCanvas.drawColor(color);
        super.setBackgroundColor(color);
    }

    /**
     * 设置画笔大小
     *
     * @param size
     */
    public void setPenSize(float size) {
        // Size in screen pixels; mPaint is needed, so call after initializePen or initializeRect.
        mPaintBarPenSize = size;
        mPaint.setStrokeWidth(size);
    }

    /**
     * 获取画笔大小
     */
    public float getPenSize() {
        return mPaintBarPenSize;
    }

    /**
     * 设置画笔颜色
     *
     * @param color
     */
    public void setPenColor(int color) {
        // Tints only the live preview; committed shapes stay white.
        mPaintBarPenColor = color;
        mPaint.setColor(color);
    }

    /**
     * 获取画笔颜色
     */
    public int getPenColor() {
        return mPaintBarPenColor;
    }

    /**
     * Returns the live drawing bitmap itself, not a copy.
     */
    public Bitmap getImageBitmap() {
        return mBitmap;
    }

    /**
     * 载入图片
     *
     * @param bitmap
     */
    public void loadImage(Bitmap bitmap) {
        // Only the first call, or the first after releaseBitmaps, sets the sizes and creates
        // mBitmap and mCanvas; later calls draw onto the existing canvas.
        if (mBitmapOrigin == null) {
            /**
             * 初始化图片和画布以及比例，
             */
            mBitmapWidth = bitmap.getWidth();
            mBitmapHeight = bitmap.getHeight();
            mBitmapOrigin = bitmap;
            mBitmapOriginW = bitmap.getWidth();
            mBitmapOriginH = mBitmapOrigin.getHeight();
            mBitmap = Bitmap.createBitmap(mBitmapWidth, mBitmapHeight, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);

        }
        mLatestLoadedBitmap = bitmap;
        // The offset is zero because both sizes come from the first bitmap, so any bitmap is drawn
        // at the top-left corner of mBitmap without clearing it.
        mCanvas.drawBitmap(bitmap, (mBitmapWidth - mBitmapOriginW) / 2,
                (mBitmapHeight - mBitmapOriginH) / 2, mBitmapPaint);


        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // Fits the whole bitmap on its limiting axis and centres it on the other, dropping any
        // earlier pan. A 2000x1000 bitmap in a 1000x2000 view gets mProportion 0.5, mTranslateX 0
        // and mTranslateY 750. The view must already be laid out, because its
        // width and height are read here.
        if (mBitmapWidth / (float) viewWidth <= mBitmapHeight / (float) viewHeight) {
            /**
             * 图片宽高比小于等于屏幕宽高比，则以屏幕高度为基准，让图片水平居中显示
             */
            mProportion = viewHeight / (float) mBitmapHeight;
            mTranslateX = -(mBitmapWidth * mProportion - viewWidth) / 2;
            mTranslateY = 0;
        } else {
            /**
             * 图片宽高比大于屏幕宽高比，则以屏幕宽度为基准，让图片垂直居中显示
             */
            mProportion = viewWidth / (float) mBitmapWidth;
            mTranslateY = -(mBitmapHeight * mProportion - viewHeight) / 2;
            mTranslateX = 0;
        }
        invalidate();
    }

    /**
     * 从新加载画布
     *
     * @param bitmap
     */
    public void reloadImage(Bitmap bitmap) {
        // Draws over the current content; callers that need a clean base clear mCanvas first.
        mLatestLoadedBitmap = bitmap;
        mCanvas.drawBitmap(bitmap, (mBitmapWidth - mBitmapOriginW) / 2,
                (mBitmapHeight - mBitmapOriginH) / 2, mBitmapPaint);
        invalidate();
    }

    /**
     * 释放bitmap资源
     */
    public void releaseBitmaps() {
        // Afterwards mCanvas still points at the recycled mBitmap; because mBitmapOrigin is null,
        // the next loadImage builds a new bitmap and canvas.
        if (mBitmapOrigin != null) {
            mBitmapOrigin.recycle();
            mBitmapOrigin = null;
        }

        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }

        if (mLatestLoadedBitmap != null) {
            mLatestLoadedBitmap.recycle();
            mLatestLoadedBitmap = null;
        }

    }

    /**
     * 撤销操作
     */
    public void undo() {
        if (savePath != null && savePath.size() > 0) {
            int pathQueueLen = savePath.size();
            // undoTimes counts undone entries from the end of savePath. Once it would pass the
            // list size it is set back and nothing is redrawn: with 3 entries and undoTimes
            // already 3, another undo leaves it at 3.
            undoTimes++;
            /**
             * 如果撤销次数大于路径数的话撤销次数无效保持原次数不变
             */
            if (pathQueueLen < undoTimes) {
                undoTimes = pathQueueLen;
                return;
            }
            mUndoOrRedoPerformed = true;
            // Wipe, redraw the current base, then replay entries 0 to size - undoTimes - 1; with 5
            // entries and undoTimes 2, entries 0, 1 and 2 are drawn.
            mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            reloadImage(mLatestLoadedBitmap);
            for (int i = 0; i < pathQueueLen - undoTimes; i++) {
                DrawPath drawPath = savePath.get(i);
                int currentTool = drawPath.getPaintTool();
                if (currentTool == TOOL_PEN) {
                    mPaint.setColor(drawPath.getPaintColor());
                    mPaint.setStrokeWidth(drawPath.getPaintWidth());
                    mCanvas.drawPath(drawPath.path, mPaint);
                } else if (currentTool == TOOL_RECT) {
                    float right = drawPath.getRight();
                    float left = drawPath.getLeft();
                    float bottom = drawPath.getBottom();
                    float top = drawPath.getTop();
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(Color.WHITE);
                    mCanvas.drawRect(left, top, right, bottom, mPaint);
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setColor(Color.parseColor(DRAW_COLOR));
                }
            }
            invalidate();
        }
    }

    /**
     * 恢复操作
     */
    public void redo() {
        if (savePath != null && savePath.size() > 0) {
            // Redo at undoTimes 0 does nothing; otherwise one more entry is replayed than before.
            undoTimes--;
            if (undoTimes < 0) {
                undoTimes = 0;
                return;
            }
            // Marks the state so the next commit discards the entries still undone.
            mUndoOrRedoPerformed = true;
            mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            reloadImage(mLatestLoadedBitmap);
            int pathQueueLen = savePath.size();
            for (int i = 0; i < pathQueueLen - undoTimes; i++) {
                DrawPath drawPath = savePath.get(i);
                int currentTool = drawPath.getPaintTool();
                if (currentTool == TOOL_PEN) {
                    mPaint.setColor(drawPath.getPaintColor());
                    mPaint.setStrokeWidth(drawPath.getPaintWidth());
                    mCanvas.drawPath(drawPath.path, mPaint);
                } else if (currentTool == TOOL_RECT) {
                    float right = drawPath.getRight();
                    float left = drawPath.getLeft();
                    float bottom = drawPath.getBottom();
                    float top = drawPath.getTop();
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(Color.WHITE);
                    mCanvas.drawRect(left, top, right, bottom, mPaint);
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setColor(Color.parseColor(DRAW_COLOR));
                }
            }
            invalidate();
        }
    }

    /**
     * 灰度化
     *
     * @param mat
     * @return
     */
    private Mat doGray(Mat mat) {
        // On failure the error is logged and the released Mat is still returned, so the pipeline
        // goes on without an exception.
        Mat mGray = new Mat();
        try {
            // 灰度化
            Imgproc.cvtColor(mat, mGray, Imgproc.COLOR_RGBA2GRAY);
        } catch (Exception e) {
            mGray.release();
            Log.e(TAG, "doGray 失败： " + e.getMessage());
        }
        return mGray;
    }

    /**
     * 高斯模糊
     *
     * @param mat
     * @return
     */
    private Mat doBlur(Mat mat, int value) {
        // The kernel is value x value with sigma 0, so OpenCV derives sigma from the kernel size;
        // OpenCV accepts only odd positive sizes, and others end in the catch. A value of 1 leaves
        // the image effectively unchanged.
        Mat mBlur = new Mat();
        try {
            // 高斯模糊
            Imgproc.GaussianBlur(mat, mBlur, new Size(value, value), 0);
        } catch (Exception e) {
            mBlur.release();
            Log.e(TAG, "doBlur 失败： " + e.getMessage());
        }
        return mBlur;
    }

    /**
     * 锐化
     *
     * @param mat
     * @return
     */
    private Mat doMeld(Mat mat, Mat mat2) {
        // Computes 1.5 * mat - 0.5 * mat2, saturated to 0..255, which sharpens edges: gray 100
        // with blur 80 gives 150 - 40 = 110.
        Mat mMeld = new Mat();
        try {
            // 锐化
            Core.addWeighted(mat, 1.5, mat2, -0.5, 0, mMeld);
        } catch (Exception e) {
            mMeld.release();
            Log.e(TAG, "doMeld 失败： " + e.getMessage());
        }
        return mMeld;
    }

    /**
     * 二进制化
     *
     * @param bitmap
     * @param mat
     * @return
     */
    private Bitmap doBi(Bitmap bitmap, Mat mat, int value) {
        // Each pixel becomes 255 when brighter than the mean of its value x value neighbourhood
        // minus 21, else 0; OpenCV needs value to be odd and above 1. The result is copied into a
        // new bitmap with the size and config of the given bitmap, and null is returned on
        // failure.
        Mat mBi = new Mat();
        Bitmap newBitmap = null;
        try {
            // 二进制化
            Imgproc.adaptiveThreshold(mat, mBi, 255, Imgproc.ADAPTIVE_THRESH_MEAN_C,
                    Imgproc.THRESH_BINARY, value, 21);
            newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
            Utils.matToBitmap(mBi, newBitmap);
            mBi.release();
            // Logs all five parameter fields currently in effect.
            Log.i("CJT", "DrawingView sideSizeThreshold: " + sideSizeThreshold + " , blurValueUnderSideSizeThreshold: " + blurValueUnderSideSizeThreshold + " , pixelValueUnderSideSizeThreshold: " + pixelValueUnderSideSizeThreshold + " , blurValueAboveSideSizeThreshold: " + blurValueAboveSideSizeThreshold + " , pixelValueAboveSideSizeThreshold: " + pixelValueAboveSideSizeThreshold);
        } catch (Exception e) {
            Log.e(TAG, "doBi 失败： " + e.getMessage());
            mBi.release();
            return null;
        }
        return newBitmap;
    }

    /**
     * Angle in degrees; positive values turn clockwise on screen.
     */
    public void rotateBitmap(int angle) {
        Matrix mt = new Matrix();
        //图片缩放
        mt.postScale(1, 1);
        //旋转角度
        mt.postRotate(angle);
        // The rotated copy must be made before releaseBitmaps, which recycles mBitmapOrigin.
        // Releasing also nulls it, so loadImage rebuilds the canvas with the rotated width and
        // height.
        boolean converted = mLatestLoadedBitmap != mBitmapOrigin;
        Bitmap bitmap = mBitmapOrigin;
        // Rotated, filtered copy of the colour origin, not of the binarized image.
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mt, true);
        // The saved shapes turn with the image: createBitmap moves the rotated image to the
        // origin, so the same shift is added before their bitmap coordinates are mapped.
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // For a 90 degree turn of a 400x300 image the bounds map to (-300, 0, 0, 400), so the
        // shift is +300 on x and the old top-left (0, 0) lands at (300, 0), the top-right of the
        // new 300x400 image.
        mt.mapRect(bounds);
        mt.postTranslate(-bounds.left, -bounds.top);
        // Every entry is moved, undone ones too, so redo still lines up. A rectangle becomes the
        // box around its mapped corners, which is exact for right-angle turns.
        for (DrawPath drawPath : savePath) {
            if (drawPath.getPaintTool() == TOOL_PEN) {
                drawPath.path.transform(mt);
            } else {
                RectF rect = new RectF(drawPath.left, drawPath.top, drawPath.right, drawPath.bottom);
                mt.mapRect(rect);
                drawPath.left = rect.left;
                drawPath.top = rect.top;
                drawPath.right = rect.right;
                drawPath.bottom = rect.bottom;
            }
        }
        // loadImage also refits zoom and pan to the new size, discarding the current view.
        releaseBitmaps();
        loadImage(newBitmap);
        // The colour image stays the origin; the binarized state is made again from it, and the
        // visible shapes are replayed on top.
        if (converted) {
            convertToBMW();
        } else {
            resumeFromBMW();
        }
    }

}
