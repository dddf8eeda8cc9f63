/*
 * Shows a guide overlay on top of the screen. It dims the screen, draws a drawable (called the
 * oval) around a chosen target view, and can place a hint view and a confirm view around it. The
 * nested Builder gathers settings into one GuideViewParams. Its create() requires a target view,
 * copies the params into a new GuideView through initParams, gives the click listener to both the
 * overlay and the confirm view, and records the target's window position and size. show() attaches
 * the overlay only when that position was valid and it is not already showing. It adds the hint
 * and confirm children once, then adds itself to the inherited mDecorView. onDraw rebuilds the
 * mask each frame from the position captured at create time.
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
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Settings are copied once from the builder. Numeric direction and draw-type codes choose between
 * layout formulas that are built into the code.
 */
public class GuideView extends BaseGuigeView {

    /**
     * Set from Builder.setType. drawMaskLayer knows the codes 0 to 3 and picks a formula for the
     * oval bounds from them.
     */
    private int drawType;// 画板类型

    private final String TAG = "GuideView";
    /**
     * These hold the bounds from the most recent draw. If drawType is not 0 to 3, no formula
     * assigns them, so they keep their starting zeros and the drawable gets bounds (0,0,0,0).
     */
    private int ovalLeft;
    private int ovalTop;
    private int ovalRight;
    private int ovalBottom;

    /**
     * Each setter writes one field of a single GuideViewParams and returns this so calls can be
     * chained. Nothing is checked until create().
     */
    public static class Builder {
        private GuideViewParams mParams;
        private Context mContext;

        /**
         * The context is kept for resource lookups, and for setTargetView(int), which casts it to
         * AppCompatActivity.
         */
        public Builder(final Context ctx) {
            mParams = new GuideViewParams();
            this.mContext = ctx;
        }

        /**
         * 创建
         */
        public GuideView create() {
            // The target view is the only setting that must be given; every other field keeps its
            // default.
            if (mParams.mTargetView == null) {
                throw new RuntimeException("please set a targetView");
            }

            GuideView guideView = new GuideView(mContext);
            // initParams must run before getTargetViewPosition, because that method reads
            // mTargetView, which initParams sets.
            guideView.initParams(mParams);
            if (mParams.confirmView != null) {
                // The same listener serves the confirm view and the overlay itself. If no listener
                // was set, both get null.
                mParams.confirmView.setOnClickListener(mParams.mClickListener);
            }
            guideView.setOnClickListener(mParams.mClickListener);
            // The target's position is captured only here. If the target has not been laid out yet
            // (width or height 0), hasMeasure stays false and show() does nothing, so build after
            // layout.
            guideView.getTargetViewPosition();
            return guideView;
        }

        /**
         * 设置背景颜色
         */
        public Builder setBackgroundColor(int color) {
            // Stored in the params. initParams always copies it into the view's MASK_LAYER_COLOR
            // field.
            mParams.MASK_LAYER_COLOR = color;
            return this;
        }

        /**
         * 设置确认View的布局参数，更高级的需求用
         */
        public Builder setConfirmLayoutParams(
                RelativeLayout.LayoutParams confirmLayoutParams) {
            // addConfirmView uses this object in place of a new WRAP_CONTENT one. It still adds
            // its bottom and centering rules and its fixed margins to this same object.
            mParams.mConfirmLayoutParams = confirmLayoutParams;
            return this;
        }

        /**
         * 设置确认View
         */
        public Builder setConfirmView(View confirmView) {
            mParams.confirmView = confirmView;
            return this;
        }

        /**
         * 设置整个提示性文字布局的参数，更高级的需求用
         */
        public Builder setHintLayoutParams(
                RelativeLayout.LayoutParams layoutParams) {
            // addHintView uses this object in place of a new WRAP_CONTENT one. The direction rules
            // and margins are added to the object passed in.
            mParams.mHintLayoutParams = layoutParams;
            return this;
        }

        /**
         * 设置提示性文字的View
         */
        public Builder setHintView(View hintView) {
            mParams.mHintView = hintView;
            return this;
        }

        /**
         * 设置提示性文字显示的方向
         */
        public Builder setHintViewDirection(int direction) {
            // addHintView knows the codes 10, 11, 12, 20, 21, 22, 30 and 40. Any other value adds
            // the hint with no rules or margins, so it sits at the parent's top-left.
            mParams.mDirection = direction;
            return this;
        }

        /**
         * 设置提示性文字距离的间距
         */
        public Builder setHintViewMargin(int margin) {
            // A non-zero value replaces all four per-side hint margins in initParams. Zero keeps
            // whatever the per-side setters gave.
            mParams.mHintViewMargin = margin;
            return this;
        }

        /**
         * 设置提示性文字距离的间距底部
         */
        public Builder setHintViewMarginBottom(int margin) {
            mParams.mHintViewMarginBottom = margin;
            return this;
        }

        /**
         * 设置提示性文字距离的间距左部
         */
        public Builder setHintViewMarginLeft(int margin) {
            mParams.mHintViewMarginLeft = margin;
            return this;
        }

        /**
         * 设置提示性文字距离的间距右部
         */
        public Builder setHintViewMarginRight(int margin) {
            mParams.mHintViewMarginRight = margin;
            return this;
        }

        /**
         * 设置提示性文字距离的间距上部
         */
        public Builder setHintViewMarginTop(int margin) {
            mParams.mHintViewMarginTop = margin;
            return this;
        }

        /**
         * 设置提示性文字和透明圆形之间的间距
         */
        public Builder setHintViewSpace(int space) {
            // The params default is 20, and initParams always copies this value. It is the gap
            // between the hint and the oval in the addHintView formulas.
            mParams.mHintViewSpace = space;
            return this;
        }

        /**
         * 设置OnClick事件
         */
        public Builder setOnClickListener(View.OnClickListener clickListener) {
            mParams.mClickListener = clickListener;
            return this;
        }

        /**
         * 设置透明圆形背景drawable
         *
         * @param resId 透明圆形背景 资源ID
         */
        public Builder setOvalView(int resId) {
            // Resource ID 0 stores a null drawable, so drawMaskLayer draws only the dim layer with
            // no oval.
            if (resId == 0) {
                GuideViewParams.setOvalView(mParams,null);
            } else {
                GuideViewParams.setOvalView(mParams,mContext.getResources().getDrawable(resId));
            }
            return this;
        }

        /**
         * 设置透明图层的绘制范围
         *
         * @param margin 四周边界的间距
         */
        public Builder setTransparentMargin(int margin) {
            // A non-zero overall margin wins over the per-side values. For example, margin 8 with
            // marginLeft 3 leaves a left margin of 8 after initParams.
            mParams.mTransparentMargin = margin;
            return this;
        }

        /**
         * 透明图层的绘制范围底部边界的间距
         */
        public Builder setTransparentMarginBottom(int bottomMargin) {
            mParams.mTransparentMarginBottom = bottomMargin;
            return this;
        }

        /**
         * 透明图层的绘制范围左边界的间距
         */
        public Builder setTransparentMarginLeft(int leftMargin) {
            mParams.mTransparentMarginLeft = leftMargin;
            return this;
        }

        /**
         * 透明图层的绘制范围右边界的间距
         */
        public Builder setTransparentMarginRight(int rightMargin) {
            mParams.mTransparentMarginRight = rightMargin;
            return this;
        }

        /**
         * 透明图层的绘制范围上边界的间距
         */
        public Builder setTransparentMarginTop(int topMargin) {
            mParams.mTransparentMarginTop = topMargin;
            return this;
        }

        /**
         * 设置透明圆形四周往外扩张的间距
         *
         * @param radius 四周往外扩张的间距
         */
        public Builder setTransparentOvalPadding(int radius) {
            // A non-zero value replaces all four per-side paddings in initParams, just as the
            // overall margin does.
            mParams.mTransparentPadding = radius;
            return this;
        }

        /**
         * 透明圆形底部边界往外扩张的间距
         */
        public Builder setTransparentOvalPaddingBottom(
                int bottomRadius) {
            mParams.mTransparentPaddingBottom = bottomRadius;
            return this;
        }

        /**
         * 透明圆形左边界往外扩张的间距
         */
        public Builder setTransparentOvalPaddingLeft(
                int leftRadius) {
            mParams.mTransparentPaddingLeft = leftRadius;
            return this;
        }

        /**
         * 透明圆形右边界往外扩张的间距
         */
        public Builder setTransparentOvalPaddingRight(
                int rightRadius) {
            mParams.mTransparentPaddingRight = rightRadius;
            return this;
        }

        /**
         * 透明圆形上边界往外扩张的间距
         */
        public Builder setTransparentOvalPaddingTop(int topRadius) {
            mParams.mTransparentPaddingTop = topRadius;
            return this;
        }

        /**
         * 设置绘制的区域的位置参照View
         */
        public Builder setTargetView(View targetView) {
            mParams.mTargetView = targetView;
            return this;
        }

        /**
         * 设置绘制的区域的位置参照View
         */
        public Builder setTargetView(int resId) {
            // The context must be an AppCompatActivity. The lookup runs at call time, so the view
            // must already be in that activity's content. If it is not found, the target is null
            // and create() throws.
            mParams.mTargetView = ((AppCompatActivity) mContext).findViewById(resId);
            return this;
        }


        /**
         * Becomes drawType, which picks the formula for the oval bounds in drawMaskLayer.
         */
        public Builder setType(int type) {
            mParams.type = type;
            return this;
        }

        /**
         * If the target was not measured at create time, show() does nothing and the new overlay
         * is simply dropped.
         */
        public void show() {
            create().show();
        }

        /**
         * A plain holder for the settings. GuideView.initParams can read its package-private
         * fields because both sit inside the same top-level class.
         */
        private static class GuideViewParams {
            RelativeLayout.LayoutParams mHintLayoutParams;
            RelativeLayout.LayoutParams mConfirmLayoutParams;
            View confirmView;
            View mHintView;
            int mHintViewSpace = 20;
            int mTransparentMargin;
            int mTransparentMarginLeft;
            int mTransparentMarginRight;
            int mTransparentMarginTop;
            int mTransparentMarginBottom;
            int mTransparentPadding;
            int mTransparentPaddingLeft;
            int mTransparentPaddingRight;
            int mTransparentPaddingTop;
            int mTransparentPaddingBottom;
            int mHintViewMargin;
            int mHintViewMarginLeft;
            int mHintViewMarginRight;
            int mHintViewMarginTop;
            int mHintViewMarginBottom;
            View mTargetView;
            View.OnClickListener mClickListener;
            int mDirection;
            int type;

            private Drawable ovalView;

            /**
             * initParams always copies this field. So this default replaces the view's own default
             * of 0xd9000000 even when setBackgroundColor is never called.
             */
            int MASK_LAYER_COLOR = 0xcc1d1c1c;

            public GuideViewParams() {

            }

            /**
             * Static accessor pair for the private ovalView field, used by Builder.setOvalView and
             * GuideView.initParams.
             */
            static Drawable getOvalView(GuideViewParams params){
                return params.ovalView;
            }
            static void setOvalView(GuideViewParams params,Drawable drawable){
                params.ovalView = drawable;
            }
        }
    }

    /**
     * These are the view's copies of the builder settings, all filled by initParams. The default
     * of 0 here is always replaced by the params value, which defaults to 20.
     */
    private int mHintViewSpace = 0;
    private int mHintViewMargin;
    private int mHintViewMarginLeft;
    private int mHintViewMarginRight;
    private int mHintViewMarginTop;
    private int mHintViewMarginBottom;
    private int mHintViewDirection;
    private int mTransparentMargin;
    private int mTransparentMarginLeft;
    private int mTransparentMarginRight;
    private int mTransparentMarginTop;
    private int mTransparentMarginBottom;
    private int mTransparentPadding;
    private int mTransparentPaddingLeft;
    private int mTransparentPaddingRight;
    private int mTransparentPaddingTop;
    private int mTransparentPaddingBottom;

    private int mTargetViewWidth;// 目标View的宽
    private int mTargetViewHeight;// 目标View的高
    /**
     * Filled by getLocationInWindow: index 0 is x and index 1 is y, in window pixels. Every
     * position formula adds its offsets to these two values.
     */
    private int[] mTargetViewLocation = new int[2];//参照目标的位置

    private Paint mTransparentPaint;
    private Paint mBackgroundPaint;
    /**
     * Replaced by initParams, which also sets the paint color to the new value.
     */
    private int MASK_LAYER_COLOR = 0xd9000000;

    /**
     * Screen size in pixels, read from the display metrics when the view is constructed.
     */
    private int mScreenWidth;
    private int mScreenHeight;


    private View mTargetView;
    private Drawable ovalView;

    private View confirmView;
    private View mHintView;
    private RelativeLayout.LayoutParams mHintLayoutParams;
    private RelativeLayout.LayoutParams mConfirmLayoutParams;

    public GuideView(Context context) {
        this(context, null);
    }

    public GuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Log.i(TAG, " --- GuideView");

        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        mScreenWidth = metric.widthPixels; // 屏幕宽度（像素）
        mScreenHeight = metric.heightPixels; // 屏幕高度（像素）
        mBackgroundPaint = new Paint();
        mTransparentPaint = new Paint();
        // The paint takes the field's value at construction time; initParams sets it again to the
        // builder's MASK_LAYER_COLOR.
        mBackgroundPaint.setColor(MASK_LAYER_COLOR);
    }

    /**
     * 添加确认View
     */
    private void addConfirmView() {

        // The inherited flag makes sure the confirm view is added at most once.
        if (hasAddConfirmView) {
            return;
        }
        Log.i(TAG, " --- addConfirmView");
        if (confirmView != null) {
            RelativeLayout.LayoutParams layoutParams = mConfirmLayoutParams != null ? mConfirmLayoutParams
                    : new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(CENTER_HORIZONTAL);
            // A fixed bottom margin of 180 px replaces any margins already in caller-supplied
            // layout params.
            layoutParams.setMargins(0, 0, 0, 180);
            addView(confirmView, layoutParams);
            hasAddConfirmView = true;
        }
    }

    /**
     * 添加提示View
     */
    private void addHintView() {

        // The inherited flag makes sure the hint view is added at most once.
        if (hasAddHintView) {
            return;
        }
        Log.i(TAG, " --- addHintView");
        if (mHintView != null) {
            RelativeLayout.LayoutParams layoutParams = mHintLayoutParams != null ? mHintLayoutParams
                    : new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // With no oval drawable (setOvalView(0)) the oval counts as 0 by 0, as in drawMaskLayer.
            int ovalWidth = ovalView != null ? ovalView.getMinimumWidth() : 0;
            int ovalHeight = ovalView != null ? ovalView.getMinimumHeight() : 0;
            // 根据direction组装hintView
            switch (mHintViewDirection) {
                // Every formula uses getMinimumWidth/Height of the hint and oval, not their
                // measured sizes, so a hint with no minimum size counts as 0. In case 10, the top
                // margin is target y + space + marginTop; for example, y 500 with space 20 gives
                // 520.
                case 10:
                    layoutParams.addRule(ALIGN_PARENT_LEFT);
                    layoutParams.addRule(ALIGN_PARENT_TOP);
                    layoutParams.setMargins(
                            0,
                            mTargetViewLocation[1] + mHintViewSpace + mHintViewMarginTop,
                            mTargetViewLocation[0] - mHintView.getMinimumWidth() - mHintViewSpace - mHintViewMarginRight,
                            0);
                    break;
                case 11:
                    layoutParams.addRule(ALIGN_PARENT_LEFT);
                    layoutParams.addRule(ALIGN_PARENT_TOP);
                    // The left edge moves left by the hint width plus the amount the oval is wider
                    // than the target. Example: x 300, hint width 100, oval width 120, padLeft 10,
                    // target width 80, space 20 gives 300-100-50-20 = 130.
                    layoutParams.setMargins(
                            mTargetViewLocation[0] - mHintView.getMinimumWidth() - (ovalWidth + mTransparentPaddingLeft - mTargetViewWidth) - mHintViewSpace - mHintViewMarginRight,
                            mTargetViewLocation[1] + mHintViewSpace + mHintViewMarginTop - (ovalHeight + mTransparentPaddingTop - mTargetViewHeight),
                            0,
                            0);
                    break;
                // Same left margin as case 11. The top margin instead moves down by how much
                // taller the oval is than the target, plus space and marginTop.
                case 12:
                    layoutParams.addRule(ALIGN_PARENT_LEFT);
                    layoutParams.addRule(ALIGN_PARENT_TOP);
                    layoutParams.setMargins(
                            mTargetViewLocation[0] - mHintView.getMinimumWidth() - (ovalWidth + mTransparentPaddingLeft - mTargetViewWidth) - mHintViewSpace - mHintViewMarginRight,
                            mTargetViewLocation[1] + ovalHeight + mTransparentPaddingTop - mTargetViewHeight + mHintViewSpace + mHintViewMarginTop,
                            0,
                            0);
                    break;
                // Only a top margin is set, so the hint starts at the parent's left edge, just
                // below the target's top plus the spacing.
                case 20:
                    layoutParams.addRule(ALIGN_PARENT_LEFT);
                    layoutParams.addRule(ALIGN_PARENT_TOP);
                    layoutParams.setMargins(
                            0,
                            mTargetViewLocation[1] + mHintViewSpace + mHintViewMarginTop,
                            0,
                            0);
                    break;
                // The left edge is tied to the oval's right side (x + oval width + padRight),
                // pulled back by the hint width and space, then pushed right by marginLeft. The
                // top matches case 11, minus marginBottom.
                case 21:
                    layoutParams.addRule(ALIGN_PARENT_LEFT);
                    layoutParams.addRule(ALIGN_PARENT_TOP);
                    layoutParams.setMargins(
                            mTargetViewLocation[0] + (ovalWidth + mTransparentPaddingRight) - (mHintView.getMinimumWidth() + mHintViewSpace) + mHintViewMarginLeft,
                            mTargetViewLocation[1] + mHintViewSpace + mHintViewMarginTop - (ovalHeight + mTransparentPaddingTop - mTargetViewHeight) - mHintViewMarginBottom,
                            0,
                            0);
                    break;
                // Like case 21, but the left edge subtracts marginRight, and the top is placed
                // below the oval, also adding mTransparentMarginTop.
                case 22:
                    layoutParams.addRule(ALIGN_PARENT_LEFT);
                    layoutParams.addRule(ALIGN_PARENT_TOP);
                    layoutParams.setMargins(
                            mTargetViewLocation[0] + (ovalWidth + mTransparentPaddingRight) - mHintView.getMinimumWidth() - mHintViewSpace - mHintViewMarginRight,
                            mTargetViewLocation[1] + ovalHeight + mTransparentPaddingTop - mTargetViewHeight + mHintViewSpace + mHintViewMarginTop + mTransparentMarginTop,
                            0,
                            0);
                    break;
                // The top margin is y - oval height - padTop - hint height - space - marginBottom.
                // For example, 500-120-10-60-20 = 290. It can go negative for targets near the
                // top.
                case 30://绘制区域顶部，水平居中
                    layoutParams.addRule(CENTER_HORIZONTAL);
                    layoutParams.addRule(ALIGN_PARENT_TOP);
                    layoutParams.setMargins(
                            0,
                            mTargetViewLocation[1] - ovalHeight - mTransparentPaddingTop - mHintView.getMinimumHeight() - mHintViewSpace - mHintViewMarginBottom,
                            0,
                            0);
                    break;
                // The top margin is y + target height + padBottom + space + marginTop, plus the
                // hint's own height as well.
                case 40:
                    layoutParams.addRule(CENTER_HORIZONTAL);
                    layoutParams.addRule(ALIGN_PARENT_TOP);
                    layoutParams.setMargins(
                            0,
                            mTargetViewLocation[1] + mTargetViewHeight + mTransparentPaddingBottom + mHintView.getMinimumHeight() + mHintViewSpace + mHintViewMarginTop,
                            0,
                            0);
                    break;
                // Directions with no case get none of the rules or margins above.
                default:
                    break;
            }
            addView(mHintView, layoutParams);
            hasAddHintView = true;
        }
    }

    /**
     * Reads the target's window position and size. It sets hasMeasure, which show() requires.
     */
    public void getTargetViewPosition() {
        // 是否已经测量完毕
        if (mTargetView.getWidth() <= 0 || mTargetView.getHeight() <= 0) {
            hasMeasure = false;
        } else {
            // The position is read only when both dimensions are positive. Otherwise the array
            // keeps its previous values.
            mTargetView.getLocationInWindow(mTargetViewLocation);
            // 获取目标View的宽、高
            if (mTargetViewWidth == 0 || mTargetViewHeight == 0) {
                mTargetViewWidth = mTargetView.getWidth();
                mTargetViewHeight = mTargetView.getHeight();
            }
            // x may be 0 but y must be strictly positive, so a target at y = 0 never counts as
            // measured.
            if (mTargetViewLocation[0] >= 0 && mTargetViewLocation[1] > 0) {
                hasMeasure = true;
            }
        }
    }

    /**
     * Copies every builder setting into the view. The overall padding and margin values then
     * override the per-side values.
     */
    public void initParams(Builder.GuideViewParams params) {
        Log.i(TAG, "initParams");
        mTargetView = params.mTargetView;
        mHintView = params.mHintView;
        mHintViewSpace = params.mHintViewSpace;
        mTransparentPadding = params.mTransparentPadding;
        mTransparentPaddingLeft = params.mTransparentPaddingLeft;
        mTransparentPaddingTop = params.mTransparentPaddingTop;
        mTransparentPaddingRight = params.mTransparentPaddingRight;
        mTransparentPaddingBottom = params.mTransparentPaddingBottom;
        mTransparentMargin = params.mTransparentMargin;
        mTransparentMarginLeft = params.mTransparentMarginLeft;
        mTransparentMarginRight = params.mTransparentMarginRight;
        mTransparentMarginTop = params.mTransparentMarginTop;
        mTransparentMarginBottom = params.mTransparentMarginBottom;
        mHintViewMargin = params.mHintViewMargin;
        mHintViewMarginLeft = params.mHintViewMarginLeft;
        mHintViewMarginRight = params.mHintViewMarginRight;
        mHintViewMarginTop = params.mHintViewMarginTop;
        mHintViewMarginBottom = params.mHintViewMarginBottom;
        mHintViewDirection = params.mDirection;
        MASK_LAYER_COLOR = params.MASK_LAYER_COLOR;
        mBackgroundPaint.setColor(MASK_LAYER_COLOR);
        mHintLayoutParams = params.mHintLayoutParams;
        mConfirmLayoutParams = params.mConfirmLayoutParams;
        ovalView = Builder.GuideViewParams.getOvalView(params);
        confirmView = params.confirmView;
        drawType = params.type;
        // Zero means "not set", so the per-side paddings stand. Any non-zero value, including a
        // negative one, replaces all four sides.
        if (mTransparentPadding != 0) {
            mTransparentPaddingLeft = mTransparentPadding;
            mTransparentPaddingRight = mTransparentPadding;
            mTransparentPaddingTop = mTransparentPadding;
            mTransparentPaddingBottom = mTransparentPadding;
        }

        if (mTransparentMargin != 0) {
            mTransparentMarginLeft = mTransparentMargin;
            mTransparentMarginRight = mTransparentMargin;
            mTransparentMarginTop = mTransparentMargin;
            mTransparentMarginBottom = mTransparentMargin;
        }

        if (mHintViewMargin != 0) {
            mHintViewMarginLeft = mHintViewMargin;
            mHintViewMarginRight = mHintViewMargin;
            mHintViewMarginTop = mHintViewMargin;
            mHintViewMarginBottom = mHintViewMargin;
        }
    }

    /**
     * 画圆或者矩形的地方
     *
     * @param canvas
     */
    private void drawMaskLayer(Canvas canvas) {
        // A new view-sized ARGB_8888 bitmap is allocated on every draw call. The mask and oval are
        // composed on it, then copied to the canvas.
        Bitmap bitmap = Bitmap.createBitmap(canvas.getWidth(),
                canvas.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(bitmap);
        // 绘制遮罩背景
        bitmapCanvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(),
                mBackgroundPaint);

        PorterDuffXfermode mode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
        mTransparentPaint.setXfermode(mode);
        // 去除锯齿
        mTransparentPaint.setAntiAlias(true);
        int halfOvalWidth = 0;
        int halfOvalHeight = 0;
        // With no drawable, the half sizes stay 0, the bounds are not recomputed, and only the dim
        // rectangle is drawn.
        if (ovalView != null) {
            // Integer halves drop a pixel when the size is odd. A minimum width of 121 gives a
            // half of 60, so 2 × half = 120.
            halfOvalHeight = ovalView.getMinimumHeight() / 2;
            halfOvalWidth = ovalView.getMinimumWidth() / 2;
            // Type 0 starts at the target's top-left corner and spans to the target's horizontal
            // center plus half the oval width. Example: x 300, width 80, oval width 120, no
            // padding gives left 300 and right 300+40+60 = 400.
            if (drawType == 0) {
                ovalLeft = mTargetViewLocation[0] - mTransparentPaddingLeft + mTransparentMarginLeft;
                ovalTop = mTargetViewLocation[1] - mTransparentPaddingTop + mTransparentMarginTop;
                ovalRight = mTargetViewLocation[0] + mTargetViewWidth / 2 + halfOvalWidth + mTransparentPaddingRight;
                ovalBottom = mTargetViewLocation[1] + mTargetViewHeight + mTransparentPaddingBottom;

            } else if (drawType == 1) {
                // Type 1 lines the oval's right edge up with the target's right edge. Its size is
                // the oval's own even-rounded size. Example: x 300, width 80, oval width 120 gives
                // left 260 and right 380.
                ovalLeft = mTargetViewLocation[0] + mTargetViewWidth - 2 * halfOvalWidth - mTransparentPaddingLeft + mTransparentMarginLeft;
                ovalTop = mTargetViewLocation[1] - mTransparentPaddingTop + mTransparentMarginTop;
                ovalRight = mTargetViewLocation[0] + mTargetViewWidth + mTransparentPaddingRight - mTransparentMarginRight;
                ovalBottom = mTargetViewLocation[1] + 2 * halfOvalHeight + mTransparentPaddingBottom - mTransparentMarginBottom;

            } else if (drawType == 2) {
                // Type 2 centers the oval's top on the target's vertical center (y + height/2 -
                // half oval height). The bottom stays at the target's bottom plus padding, minus
                // marginBottom.
                ovalLeft = mTargetViewLocation[0] - mTransparentPaddingLeft + mTransparentMarginLeft;
                ovalTop = mTargetViewLocation[1] - halfOvalHeight + mTargetViewHeight / 2 - mTransparentPaddingTop;
                ovalRight = mTargetViewLocation[0] + mTargetViewWidth / 2 + halfOvalWidth + mTransparentPaddingRight;
                ovalBottom = mTargetViewLocation[1] + mTargetViewHeight + mTransparentPaddingBottom - mTransparentMarginBottom;

            } else if (drawType == 3) {
                // Type 3 starts half an oval width left of the target. It then spans to the
                // target's right edge and vertically from its center to its bottom.
                ovalLeft = mTargetViewLocation[0] - halfOvalWidth - mTransparentPaddingLeft;
                ovalTop = mTargetViewLocation[1] - halfOvalHeight + mTargetViewHeight / 2 - mTransparentPaddingTop;
                ovalRight = mTargetViewLocation[0] + mTargetViewWidth + mTransparentPaddingRight;
                ovalBottom = mTargetViewLocation[1] + mTargetViewHeight + mTransparentPaddingBottom;

            }

            // The bounds are window coordinates drawn onto the view's own bitmap. They line up
            // with the target only when the overlay's origin matches the window origin.
            ovalView.setBounds(ovalLeft, ovalTop, ovalRight, ovalBottom);
            ovalView.draw(bitmapCanvas);
        }
        // Copies the composed bitmap onto the view's canvas at the view's origin.
        canvas.drawBitmap(bitmap, 0, 0, null);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Every frame rebuilds the mask from the stored target position. Moving the target after
        // create() is not reflected.
        Log.i(TAG, " --- onDraw");
        drawMaskLayer(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Log.i(TAG, " --- onLayout");
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.i(TAG, " --- onMeasure");
        // Only logs and then defers to the parent's measuring.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * This does nothing unless create() found a valid target position. The isShowing guard stops
     * the overlay being added to the decor view twice.
     */
    public void show() {
        if (!isShowing && hasMeasure) {
            // Makes the view's own background clear, so only the mask drawn in onDraw covers the
            // screen.
            this.setBackgroundColor(Color.TRANSPARENT);
            addHintView();
            addConfirmView();
            // Children are added first, so they are in place when the overlay joins the inherited
            // mDecorView.
            mDecorView.addView(this);
            isShowing = true;
        }
    }

    /**
     * Reflects only show(). Nothing shown here resets the flag.
     */
    public boolean isShowing() {
        return isShowing;
    }
}
