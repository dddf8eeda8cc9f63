/*
 * Draws a bar chart: white horizontal grid lines, an x-axis line, a label centred under each
 * column, and for each value a stretched bitmap bar with the value divided by 100 printed above
 * it. setData supplies values, labels and the scale. start() runs a two-second HistogramAnimation
 * whose applyTransformation rewrites aniProgress from the progress array and invalidates, so each
 * frame redraws the bars. Bar heights scale against maxValue, ten times the largest value given to
 * setData.
 */
package com.sylarex.newthinker.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.queeclink.home.R;

public class HistogramView extends View {

    private Bitmap bitmap;
    private HistogramAnimation ani;
    /**
     * Source values the animation copies into aniProgress: a copy of the values given to setData.
     */
    private int[] progress = new int[]{2000, 5000, 6000, 8000, 500, 6000, 9000};
    private int[] aniProgress;
    private String[] xWeeks;
    /**
     * A value of 2 enables the growing ramp; any other value jumps bars straight to full values.
     */
    private int flag;
    private Paint xLinePaint;
    private Paint hLinePaint;
    private Paint titlePaint;
    private Paint paint;
    private final int TRUE = 0x01;
    private int type = TRUE;
    private int[] text;
    private int titleTextSize = 10;
    private float maxValue = 100;

    /**
     * Linear scan starting from the first element, e.g. {3, 9, 4} gives 9; an empty array throws
     * on value[0].
     */
    private int getMaxValue(int[] value) {
        //先取出第一个值作为标准
        int maxNum = value[0];
        //遍历数组获取数组中的最大值
        for (int i = 1; i < value.length; i++) {
            //判断最大值
            if (maxNum < value[i]) {
                maxNum = value[i];
            }
        }
        return maxNum;
    }

    public HistogramView(Context context) {
        super(context);
        init();
    }

    private void init() {
        ani = new HistogramAnimation();
        ani.setDuration(2000);
        xLinePaint = new Paint();
        hLinePaint = new Paint();
        titlePaint = new Paint();
        paint = new Paint();
        xLinePaint.setColor(Color.WHITE);
        hLinePaint.setColor(Color.WHITE);
        titlePaint.setColor(Color.WHITE);
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.column);
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int w = getWidth();
        final int h = getHeight();
        int baseLine = dp(50);
        int gap = dp(5);
        // The bottom dp(50) is kept for labels; the x-axis sits gap below the plot area.
        int maxHeight = h - baseLine;
        int ylineTop = maxHeight + gap;
        int xlineLeft = 0;
        int xlineRight = w;
        //绘制x轴的横线
        canvas.drawLine(xlineLeft, ylineTop, xlineRight, ylineTop, xLinePaint);
        int lines = 10;
        int yMaxHeight = maxHeight - gap;
        // Ten grid lines start at dp(10) and are spaced yGap apart, e.g. h = 300 px at density 1
        // gives maxHeight 250, yMaxHeight 245, yGap 24 and lines at 10, 34, … 226.
        int yGap = yMaxHeight / lines;
        hLinePaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < lines; i++) {
            //绘制y轴的横线
            canvas.drawLine(xlineLeft, dp(10) + i * yGap, xlineRight, dp(10) + i * yGap, hLinePaint);
        }
        String titleText;
        if (xWeeks != null && xWeeks.length > 0) {
            //居右显示
            titlePaint.setTextAlign(Paint.Align.RIGHT);
            //设置文字大小
            titlePaint.setTextSize(sp(12));
            //设置抗锯齿
            titlePaint.setAntiAlias(true);
            //设置充满
            titlePaint.setStyle(Paint.Style.FILL);
            int titleGap = dp(20);
            //减去两边留白的距离
            int titleWidthGap = w - dp(10) * 2;
            //权重距离=控件宽度/X轴刻度数
            int sliceWidth = titleWidthGap / this.xWeeks.length;
            //留白距离
            int textLineLeft = dp(10);
            for (int i = 0; i < xWeeks.length; i++) {
                Rect rect = new Rect();
                titleText = xWeeks[i];
                titlePaint.getTextBounds(titleText, 0, titleText.length(), rect);
                //绘制每个柱状图所处的位置
                canvas.drawText(titleText, i * sliceWidth + textLineLeft + sliceWidth / 2 + rect.width() / 2, titleGap + maxHeight, titlePaint);
            }
            // aniProgress must be set whenever xWeeks is non-empty, since its length is read here;
            // seven bars get a larger value label.
            if (aniProgress.length == 7) {
                titleTextSize = 12;
            } else {
                titleTextSize = 10;
            }
            if (aniProgress != null && aniProgress.length > 0) {
                for (int i = 0; i < aniProgress.length; i++) {
                    int value = aniProgress[i];
                    Log.e("aniProgress", "onDraw: " + aniProgress[i] + "\n");
                    //设置抗锯齿
                    paint.setAntiAlias(true);
                    //绘制实线
                    paint.setStyle(Paint.Style.FILL);
                    //设置文字大小
                    paint.setTextSize(sp(1));
                    //设置颜色
                    paint.setColor(Color.WHITE);
                    //定位的矩形
                    Rect rect = new Rect();
                    // Each bar is inset 10 px from both sides of its slice.
                    rect.left = i * sliceWidth + textLineLeft + 10;
                    rect.right = (i + 1) * sliceWidth + textLineLeft - 10;
                    //绘制一个矩形内的柱状图的高度
                    int top = (int) (yMaxHeight - ((float) value / (float) maxValue) * yMaxHeight);
                    rect.top = top + dp(10);
                    rect.bottom = maxHeight + dp(5);
                    //实际绘制的地方
                    canvas.drawBitmap(bitmap, null, rect, paint);

                    // The label shows the value divided by 100, e.g. 850 becomes "8.5".
                    double v = value / 100.0;
                    titleText = "" + v;
                    Rect textBounds = new Rect();
                    //设置文本的大小
                    titlePaint.setTextSize(sp(titleTextSize));
                    //设置文本的矩形
                    titlePaint.getTextBounds(titleText, 0, titleText.length(), textBounds);
                    //绘制数字
                    canvas.drawText("" + v, i * sliceWidth + textLineLeft + sliceWidth / 2 + textBounds.width() / 2, top + dp(5), titlePaint);

                }
            }
        }
    }


    private class HistogramAnimation extends Animation {
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Below the end of the animation and with flag 2, each bar grows in proportion to
            // elapsed time; otherwise progress values are copied in unscaled.
            if (interpolatedTime < 1.0f && flag == 2) {
                for (int i = 0; i < aniProgress.length; i++) {
                    aniProgress[i] = (int) (progress[i] * interpolatedTime);
                }
            } else {
                for (int i = 0; i < aniProgress.length; i++) {
                    aniProgress[i] = progress[i];
                }
            }
            invalidate();
        }
    }

    public void setData(int[] aniProgress, String[] xWeeks,int type) {
        this.xWeeks = xWeeks;
        this.aniProgress = aniProgress;
        this.progress = aniProgress.clone();
        this.type = type;
        // An all-zero maximum would divide by zero in onDraw, so 10000 is used instead.
        maxValue = getMaxValue(aniProgress) * 10f;
        if (maxValue == 0) {
            maxValue = 10000;
        }
        postInvalidate();
    }

    public void start(int flag) {
        this.flag = flag;
        this.startAnimation(ani);
    }

    public HistogramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Rounds to the nearest pixel, e.g. density 1.5 and 5 dp gives 7.5 + 0.5 = 8.
     */
    private int dp(int value) {
        return (int) (getContext().getResources().getDisplayMetrics().density * value + 0.5f);
    }

    private int sp(int value) {
        return (int) (getContext().getResources().getDisplayMetrics().scaledDensity * value + 0.5f);
    }

}
