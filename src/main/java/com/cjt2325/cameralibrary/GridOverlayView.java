/*
 * Draws a rule-of-thirds grid, two vertical and two horizontal lines, over the whole physical
 * screen. The constructor reads the full display size with getRealMetrics, onMeasure forces the
 * view to that size whatever the parent allows, and onDraw places the lines at one and two thirds
 * of those dimensions.
 */
package com.cjt2325.cameralibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

public class GridOverlayView extends View {

    private int center_x;
    private int center_y;
    private int length;
    private int size;

    //需要画的笔
    private Paint mPaint = new Paint();

    int screenWidth;
    int screenHeight;

    public GridOverlayView(Context context) {
        this(context, null);
    }

    public GridOverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //初始化曲线画笔
        // 允许曲线画笔开启抗锯齿
        mPaint.setAntiAlias(true);
        // 允许曲线画笔防抖
        mPaint.setDither(true);
        mPaint.setColor(0xee16ae16);
        // 画笔的粗细像素
        mPaint.setStrokeWidth(4);
        // 曲线的样式为空心线
        mPaint.setStyle(Paint.Style.STROKE);
        //获取屏幕尺寸
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // getRealMetrics includes system bar areas, so the grid spans the entire panel rather than
        // only the app window.
        display.getRealMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the parent's measure specs, so the view always reports the full screen size even
        // inside a smaller container.
        setMeasuredDimension(screenWidth, screenHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // These settings replace the constructor's stroke width and color on every draw, so a
        // width of 3 and this translucent white are what appear.
        mPaint.setAntiAlias(true); //去锯齿
        mPaint.setStrokeWidth(3);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.argb(200, 255, 255, 255));

        //两条竖线
        canvas.drawLine(screenWidth / 3 * 2, 0, screenWidth / 3 * 2, screenHeight, mPaint);
        canvas.drawLine(screenWidth / 3, 0, screenWidth / 3, screenHeight, mPaint);

        //两条横线
        canvas.drawLine(0, screenHeight / 3 * 2, screenWidth, screenHeight / 3 * 2, mPaint);
        canvas.drawLine(0, screenHeight / 3, screenWidth, screenHeight / 3, mPaint);
    }

}
