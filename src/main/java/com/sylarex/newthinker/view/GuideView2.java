/*
 * Draws a dim layer over the whole canvas with a drawable placed relative to a target view, and
 * lays out a hint view inside itself. Builder collects settings into GuideViewParams. create()
 * copies them in through initParams, attaches the click listener and records the target's window
 * position with getTargetViewPosition. show() goes ahead only once that position is recorded
 * (hasMeasure) and the view is not already showing; it then adds the hint view once and attaches
 * itself to mDecorView. drawType (1, 2 or 3) picks matching placement rules in both addHintView
 * and drawMaskLayer.
 */
package com.sylarex.newthinker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 功能：高亮引导层
 */
public class GuideView2 extends BaseGuigeView {

    private final String TAG = "GuideView";
    private Paint mBackgroundPaint;
    private Paint mTransparentPaint;

    private View mTargetView;
    private View mHintView;

    private int[] mTargetViewLocation = new int[2];
    private int mScreenWidth;
    private int mScreenHeight;

    private int mHintViewDirection;

    private int mTargetViewWidth;
    private int mTargetViewHeight;

    /**
     * Copied into mBackgroundPaint in the constructor; initParams later replaces the field value
     * and the paint color.
     */
    private int MASK_LAYER_COLOR = 0xD9000000;

    private RelativeLayout.LayoutParams mHintLayoutParams;
    private Drawable ovalView;
    /**
     * Placement mode from Builder.setType. Only 1, 2 and 3 are handled; any other value leaves the
     * hint view with default gravity and margins, and the drawable with whatever bounds it already
     * had.
     */
    private int drawType;

    public GuideView2(Context context) {
        this(context, null);
    }

    public GuideView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Log.i(TAG, " --- GuideView");
        // Screen size is read once at construction; case 1 of addHintView uses the height for its
        // bottom margin.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;

        mBackgroundPaint = new Paint();
        mTransparentPaint = new Paint();
        mBackgroundPaint.setColor(MASK_LAYER_COLOR);
    }


    /**
     * 添加引导层的提示信息View
     */
    private void addHintView() {
        // The inherited hasAddHintView flag makes repeated show() calls add the hint view at most
        // once; with no hint view nothing is added and the flag stays false.
        if (hasAddHintView) {
            return;
        }

        if (mHintView == null) {
            return;
        }
        // Falls back to WRAP_CONTENT params when none were supplied; setMargins below changes a
        // supplied params object in place.
        ViewGroup.MarginLayoutParams hintViewParams = mHintLayoutParams == null ? new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT) : mHintLayoutParams;

        switch (drawType) {
            case 1:
                setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                // Case 1 centres the hint horizontally and lifts it a third of the screen height
                // from the bottom, e.g. a 1920 px screen gives a 640 px bottom margin.
                hintViewParams.setMargins(0, 0, 0, mScreenHeight / 3);
                break;
            case 2:
                // Cases 2 and 3 read ovalView's size, so these types need setOvalView called with
                // a non-zero id.
                int ovalWidth = ovalView.getMinimumWidth();
                setGravity(Gravity.RIGHT | Gravity.BOTTOM);
                hintViewParams.setMargins(0, 0, 50 + ovalWidth, 80);
                break;
            case 3:
                setGravity(Gravity.LEFT | Gravity.TOP);
                // Left margin = target x + 70 and top margin = target y + 70 + drawable height,
                // e.g. a target at (100, 400) with a 120 px tall drawable gives margins (170,
                // 590). This puts the hint below the drawable's case-3 bounds, which span 410 to
                // 530.
                hintViewParams.setMargins(mTargetViewLocation[0] + 70, 70 + mTargetViewLocation[1] + ovalView.getMinimumHeight(), 0, 0);
                break;
        }


        addView(mHintView, hintViewParams);
        // Set only after addView, so an early return above leaves it false.
        hasAddHintView = true;
    }

    private void drawMaskLayer(Canvas canvas) {

        // A fresh bitmap the size of the canvas is allocated on every draw; the mask and drawable
        // are composed there, then copied onto the view's canvas in one step.
        Bitmap bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);

        // Fills the whole bitmap with the mask paint before the drawable goes on top.
        c.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), mBackgroundPaint);
        PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
        mTransparentPaint.setXfermode(porterDuffXfermode);
        mTransparentPaint.setAntiAlias(true);
        if (ovalView != null) {
            int minimumHeight = ovalView.getMinimumHeight();
            int minimumWidth = ovalView.getMinimumWidth();
            switch (drawType) {
                case 1:
                    // Case 1 places the drawable's bottom-left corner at the target's location
                    // plus 70 px each way, e.g. a target at (100, 400) with a 120x80 drawable
                    // gives bounds (170, 390, 290, 470).
                    ovalView.setBounds(mTargetViewLocation[0] + 70, 70 + mTargetViewLocation[1] - minimumHeight, 70 + mTargetViewLocation[0] + minimumWidth, 70 + mTargetViewLocation[1]);
                    break;
                case 2:
                    int width = mTargetView.getWidth();
                    int height = mTargetView.getHeight();
                    // Case 2 aligns the drawable to the target's bottom-right, 50 px in from its
                    // right edge and 70 px up from its bottom. It uses the target's current size,
                    // not the cached mTargetViewWidth/Height.
                    ovalView.setBounds(mTargetViewLocation[0] + width - minimumWidth - 50, mTargetViewLocation[1] + height - minimumHeight - 70, mTargetViewLocation[0] + width - 50, mTargetViewLocation[1] + height - 70);
                    break;
                case 3:
                    // Case 3 keeps left at x + 70 and centres the drawable vertically on y + 70,
                    // e.g. an 80 px tall drawable with y = 400 spans 430 to 510.
                    ovalView.setBounds(mTargetViewLocation[0] + 70, mTargetViewLocation[1] + 70 - minimumHeight / 2, (70 + mTargetViewLocation[0] + minimumWidth), mTargetViewLocation[1] + minimumHeight / 2 + 70);
                    break;
            }

            ovalView.draw(c);
        }

        canvas.drawBitmap(bitmap, 0, 0, null);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        Log.i(TAG, " --- onDraw");
        drawMaskLayer(canvas);
    }

    public boolean isShowing() {
        return isShowing;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * Only a target with non-zero width and height is located; otherwise hasMeasure is cleared so
     * show() does nothing. Window coordinates are written into mTargetViewLocation in place.
     */
    public void getTargetViewPosition() {
        if (mTargetView.getWidth() > 0 && mTargetView.getHeight() > 0) {
            mTargetView.getLocationInWindow(mTargetViewLocation);
            // Size is cached only the first time a non-zero size is seen; later calls keep the
            // first values.
            if (mTargetViewWidth == 0 || mTargetViewHeight == 0) {
                mTargetViewWidth = mTargetView.getWidth();
                mTargetViewHeight = mTargetView.getHeight();
            }


            // Requires x >= 0 but y strictly > 0, so a target at the very top of the window (y =
            // 0) never counts as measured.
            if (mTargetViewLocation[0] >= 0 && mTargetViewLocation[1] > 0) {
                hasMeasure = true;
            }
        } else {
            hasMeasure = false;
        }
    }


    public void initParams(Builder.GuideViewParams guideViewParams) {
        Log.i(TAG, "initParams");

        mTargetView = guideViewParams.mTargetView;

        mHintView = guideViewParams.mHintView;
        mHintViewDirection = guideViewParams.mDirection;
        MASK_LAYER_COLOR = guideViewParams.MASK_LAYER_COLOR;
        mBackgroundPaint.setColor(MASK_LAYER_COLOR);
        mHintLayoutParams = guideViewParams.mHintLayoutParams;
        ovalView = Builder.GuideViewParams.getOvalView(guideViewParams);
        drawType = guideViewParams.type;

    }

    /**
     * 展示引导层
     */
    public void show() {
        // No-op while already showing or before the target has been measured.
        if (isShowing || !hasMeasure) {
            return;
        }
        setBackgroundColor(Color.TRANSPARENT);//设置可以穿透的画布背景颜色
        addHintView();
        // The hint view is added before this view joins mDecorView, so both appear together.
        mDecorView.addView(this);
        isShowing = true;
    }


    public static class Builder {
        private Context mContext;
        private GuideViewParams mParams;

        public Builder(Context context) {
            mParams = new GuideViewParams();
            mContext = context;
        }


        /**
         * Throws without a target. The position is read immediately, so a target not yet laid out
         * leaves hasMeasure false and a following show() returns without attaching.
         */
        public GuideView2 create() {
            if (mParams.mTargetView == null) {
                throw new RuntimeException("please set a targetView");
            }

            GuideView2 guideView = new GuideView2(mContext);
            guideView.initParams(mParams);
            guideView.setOnClickListener(mParams.mClickListener);
            guideView.getTargetViewPosition();
            return guideView;
        }

        /**
         * An id of 0 clears the drawable, which leaves drawMaskLayer drawing the mask alone.
         */
        public Builder setOvalView(int id) {

            if (id != 0) {
                Drawable drawable = mContext.getResources().getDrawable(id);
                GuideViewParams.setOvalView(mParams, drawable);
            } else {
                GuideViewParams.setOvalView(mParams, null);
            }
            return this;
        }

        /**
         * 设置蒙版颜色
         *
         * @param color
         * @return
         */
        public Builder setBackgroundColor(int color) {
            mParams.MASK_LAYER_COLOR = color;
            return this;
        }


        /**
         * 设置提示信息的View
         *
         * @param hintView
         * @return
         */
        public Builder setHintView(View hintView) {
            mParams.mHintView = hintView;
            return this;
        }

        /**
         * 控制引导层点击事件
         *
         * @param clickListener
         * @return
         */
        public Builder setOnClickListener(View.OnClickListener clickListener) {
            mParams.mClickListener = clickListener;
            return this;
        }

        /**
         * 要高亮显示的目标View
         *
         * @param targetView
         * @return
         */
        public Builder setTargetView(View targetView) {
            mParams.mTargetView = targetView;
            return this;
        }

        public Builder setType(int type) {
            mParams.type = type;
            return this;
        }

        /**
         * Shortcut for create().show(); it has the same not-yet-measured no-op behaviour.
         */
        public void show() {
            create().show();
        }

        /**
         * Holds builder settings until create() copies them into the view; the drawable is reached
         * only through the static accessors below.
         */
        private static class GuideViewParams {
            int type;
            View mHintView;
            View mTargetView;
            int mDirection;
            View.OnClickListener mClickListener;
            /**
             * Default mask color, used unless setBackgroundColor is called.
             */
            int MASK_LAYER_COLOR = 0xCC1D1C1C;
            RelativeLayout.LayoutParams mHintLayoutParams;
            private Drawable ovalView;

            static void setOvalView(GuideViewParams guideViewParams, Drawable drawable) {
                guideViewParams.ovalView = drawable;
            }

            static Drawable getOvalView(GuideViewParams guideViewParams) {
                return guideViewParams.ovalView;
            }
        }
    }

}
