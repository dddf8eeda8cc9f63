/*
 * Draws a battery icon that is horizontal when orientation is 0 and vertical otherwise, filled in
 * proportion to mPower. The constructor reads color, orientation and power from the Battery
 * styleable by indexes 0, 1 and 2. onMeasure stores the real width and height, and onDraw chooses
 * one of two draw routines. Each routine sizes everything from one twentieth of the long side.
 * setPower and setColor store a value and invalidate to trigger a redraw.
 */
package com.sylarex.newthinker.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.queeclink.home.R;

public class BatteryView extends View {
    private int mPower = 100;// 电池电量
    private int mColor;// 画笔颜色
    private int width;
    private int height;
    // 电池方向，0为水平，其他为垂直
    private int orientation;

    public BatteryView(Context context) {
        super(context);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Battery);
        // 获取自定义属性和默认值
        mColor = ta.getColor(0, Color.WHITE);// 默认颜色为白色
        orientation = ta.getInt(1, 0);// 默认方向为水平
        mPower = ta.getInt(2, 100); // 默认显示电量
        // Before measurement these return 0; onMeasure later supplies the sizes that drawing uses.
        width = getMeasuredWidth();// 获取控件宽度
        height = getMeasuredHeight();// 获取控件高度
        ta.recycle();// 回收资源
    }

    // 记录测量后的宽高
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (orientation == 0) {// 水平
            drawHorizontalBattery(canvas);
        } else {// 垂直
            drawVerticalBattery(canvas);
        }
    }

    private void drawHorizontalBattery(Canvas canvas) {
        Paint paint = new Paint();
        // With width 200: block is 10, framePadding is 5 and the frame stroke is 10.
        float block = (float) width / 20;
        float framePadding = block / 2;
        float frameBorder = block;
        float electricityOffset;
        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL);
        // At 0 power a one-block sliver is still drawn. At 50 power the offset is (200 - 20) * 50
        // / 100 = 90, so the fill spans x 10 to 100.
        if (mPower == 0) {// 电池没电
            electricityOffset = block;
        } else {
            electricityOffset = (width - block * 2) * mPower / 100;
            Log.e("offset", "drawHorizontalBattery: " + electricityOffset);
        }
        RectF fillRect = new RectF(block, block, block + electricityOffset, height - block);
        // Below 20 the fill is red.
        if (mPower < 20) {
            paint.setColor(Color.RED);
        } else {
            paint.setColor(Color.GREEN);
        }
        canvas.drawRect(fillRect, paint);
        // 画电池接头
        RectF terminalRect = new RectF(width - block, height * 0.25F, width, height * 0.75F);
        paint.setColor(Color.WHITE);
        canvas.drawRect(terminalRect, paint);

        // 接着画电池外框
        paint.setColor(mColor);
        paint.setStyle(Paint.Style.STROKE);// 设置空心
        paint.setStrokeWidth(frameBorder);// 设置画笔的粗细
        // Insetting by half the stroke puts the stroke's outer edge on the view's edges; the right
        // side stops before the terminal block.
        RectF frameRect = new RectF(framePadding, framePadding, width - block - framePadding, height
                - framePadding);
        paint.setColor(mColor);
        canvas.drawRect(frameRect, paint);// 画方形
    }

    private void drawVerticalBattery(Canvas canvas) {
        Paint paint = new Paint();
        // 设置画笔的颜色
        paint.setColor(mColor);
        // 设置是空心
        paint.setStyle(Paint.Style.STROKE);
        // 1、首先画电池的外框
        float D4 = (float) height / 20;
        float X4 = D4 / 2;
        float PD = (int) (D4 + 0.5f);// 四舍五入

        paint.setStrokeWidth(D4);
        // 设置画笔的粗细
        RectF frameRect = new RectF(X4, PD + X4, width - X4, height - X4);
        // 画方形
        canvas.drawRect(frameRect, paint);// 画方形
        paint.setStrokeWidth(0);
        // rh is the empty part above the fill. At 70 power: (400 - 20 - 40) * 30 / 100 = 102, so
        // the fill starts at y 20 + 20 + 102 = 142.
        float rh = (height - PD - D4 * 2) * (100 - mPower) / 100;
        RectF fillRect = new RectF(D4, PD + D4 + rh, width - D4, height - D4);
        paint.setStyle(Paint.Style.FILL); // 设置实心
        canvas.drawRect(fillRect, paint); // 画方形
        // The cap spans the middle half of the width, from the top down to PD.
        RectF capRect = new RectF(width / 4F, 0, width * 0.75F, PD);
        // 画另一个小方形
        canvas.drawRect(capRect, paint);// 画方形
    }

    /**
     * 设置当前电量
     *
     * @param power 电池电量
     */
    public void setPower(int power) {
        mPower = power;
        // A negative power is shown as full, 100.
        if (mPower < 0) {
            mPower = 100;
        }
        invalidate();
    }

    /**
     * 设置电池外框和电量的颜色
     */
    public void setColor(int color) {
        mColor = color;
        invalidate();//重绘
    }

    public int getPower() {
        return mPower;
    }
}
