/*
 * Builds a two-page vertical layout in which a basement scroll view sits above a content scroll
 * view. A negative top margin on the basement moves between -height, where the content fills the
 * view, and 0, where the basement fills it. onInterceptTouchEvent takes a mostly vertical drag
 * only when the visible page is at its scroll edge. onTouchEvent then moves that margin by the
 * damped finger distance. On release, scrollView starts the Scroller, and computeScroll turns each
 * Scroller position into a margin, snapping to 0 or -height near the end. b1Show records which
 * page is showing, and the touch and scroll code all read layoutParams, which is set only in the
 * first global layout pass.
 */
package com.sylarex.newthinker.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

public class BasementView extends LinearLayout {

    /**
     * This single params object belongs to basementLayout and is changed in place. Its topMargin
     * ranges from -height (content page) to 0 (basement page).
     */
    private LayoutParams layoutParams;
    /**
     * The basement page is the one hidden above the view; contentLayout is the page visible at
     * rest.
     */
    private SmartScrollView basementLayout;
    private SmartScrollView contentLayout;

    private Context context;

    public BasementView(Context context) {
        this(context, null);
    }

    public void setBasementLayout(View basement) {
        basementLayout.addView(basement);
    }

    public View getBasementLayout() {
        return basementLayout;
    }

    public void setContentLayout(View content) {
        contentLayout.addView(content);
    }

    public View getContentLayout() {
        return contentLayout;
    }

    /**
     * The finger-down point is recorded only in onInterceptTouchEvent. onTouchEvent's move
     * handling measures from this y as well.
     */
    private float x;
    private float y;
    /**
     * This is returned by both onInterceptTouchEvent and onTouchEvent.
     */
    private boolean isAbsorb;
    /**
     * True while the basement page shows. It is recomputed from topMargin with a few pixels of
     * tolerance and left unchanged while the margin is between the two ends.
     */
    private boolean b1Show;
    /**
     * Set by toB1 and cleared by toF1; only the zero-velocity branch of computeScroll reads it.
     */
    private boolean autoToB1;
    /**
     * The view's own height, captured once in the first layout pass. It is both the page height
     * and the travel of the margin.
     */
    private int height;
    /**
     * Scales the finger distance; a 500 px drag becomes a 300 px margin change.
     */
    private float damping = 0.6f;//默认阻尼系数,数值越大，拉的越长

    protected Scroller scroller;

    /**
     * Holds the damped drag distance rather than a speed: positive means the finger moved down and
     * negative means up. computeScroll uses its sign to choose how to map Scroller positions.
     */
    private double velocity;

    /**
     * Used only by toB1 and toF1; drag releases pass their own 200 or 400 ms.
     */
    private int duration = 400;//滚动时长
    //关于竖直方向总偏移量的描述如下
    //当距离大于等于BasementLayout的高度，则显示BasementLayout，BasementLayout固定显示
    //当距离足够使得ContentLayout能够被拉倒BasementLayout的高度N的位置时，超出N的部分为BasementLayout的偏移量

    /**
     * 布局是否可以拖动
     */
    private boolean dragable = true;

    public void setDragable(boolean dragable) {
        this.dragable = dragable;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public BasementView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    private onPageChangedListener listener;

    public void setOnPageChangedListener(onPageChangedListener l) {
        listener = l;
    }

    private onStickyTitleShowedListener onStickyTitleShowedListener;

    public void setOnStickyTitleShowedListener(onStickyTitleShowedListener onStickyTitleShowedListener) {
        this.onStickyTitleShowedListener = onStickyTitleShowedListener;
    }

    public BasementView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setOrientation(VERTICAL);

        this.context = context;
        // Both scroll views are created here but added only after the first layout, when their
        // height is known.
        basementLayout = new SmartScrollView(context);
        contentLayout = new SmartScrollView(context);

        //获得最大高度
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself, so sizes are set once; later size changes of this
                // view do not resize the pages.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                //当布局的宽高属性被设置为具体的值时，在onCreate方法中通过getHeight()
                // 和getWidth()获取布局的宽高为0，
                // 当matchparent时，获取的就是手机屏幕的宽高
                height = BasementView.this.getHeight();

                layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
                // With height 1600, the margin of -1600 places the basement fully above the view,
                // so only the content shows.
                layoutParams.setMargins(0, -height, 0, 0);
                basementLayout.setLayoutParams(layoutParams);
                basementLayout.setEnabled(true);
                basementLayout.setFillViewport(true);//为了让子View填充父类
                basementLayout.setVerticalScrollBarEnabled(false);
                LinearLayout.LayoutParams contentLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
                contentLayout.setLayoutParams(contentLayoutParams);
                contentLayout.setFillViewport(true);
                contentLayout.setVerticalScrollBarEnabled(false);
                /**
                 * 增加布局
                 */
                addView(basementLayout);
                addView(contentLayout);

            }
        });
        scroller = new Scroller(context, new DecelerateInterpolator());

        // Only over-scroll events are handled. They report whether the content's head view has
        // moved above the status bar.
        contentLayout.setScanScrollChangedListener(new SmartScrollView.ISmartScrollChangedListener() {
            @Override
            public void onScrolledToBottom() {

            }

            @Override
            public void onScrolledToTop() {

            }

            @Override
            public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {

                if (onStickyTitleShowedListener != null && contentLayout.getHeadView() != null) {
                    int[] location = new int[2];
                    contentLayout.getHeadView().getLocationInWindow(location);//获取在当前窗口内的绝对坐标
                    int x = location[0];//获取组件当前位置的横坐标
                    int y = location[1];//获取组件当前位置的纵坐标
                    Log.e("onOverScrolled", "onOverScrolled: x = " + x + "  ; y = " + y + " ; getStatusBarHeight = " + getStatusBarHeight(context));
                    // For example, with a 72 px status bar and the head view at window y 50,
                    // onShowed(true) is called.
                    if (y < getStatusBarHeight(context)) {
                        onStickyTitleShowedListener.onShowed(true);
                    } else {
                        onStickyTitleShowedListener.onShowed(false);
                    }
                }
            }
        });
    }

    //是否移动的标识
    private boolean moving;

    /**
     * 模拟Scrollview的computeScroll方法
     */
    @Override
    public void computeScroll() {

        // With height 1600, a margin of -1598 gives 1598 >= 1597, so the content page counts as
        // shown; a margin of -2 counts as the basement page.
        if (Math.abs(layoutParams.topMargin) >= height - 3) {
            b1Show = false;
        } else if (layoutParams.topMargin >= -3) {
            b1Show = true;
        }

        /**
         * scroller.computeScrollOffset()返回true时，表示动画还没有结束
         * 返回false表示动画已经结束
         */
        moving = scroller.computeScrollOffset();

        // While the Scroller runs, each frame converts its current Y into the basement margin.
        // Within 20 px of the final Y, the margin snaps to 0 or -height.
        if (scroller.computeScrollOffset()) {
            int currentY = scroller.getCurrY();//获得mScroller当前的Y值
            if (velocity > 0) {//手指下滑
                if (Math.abs(currentY) + 20 >= Math.abs(scroller.getFinalY())) {
                    if (currentY > -20) {//显示BasementLayout
                        layoutParams.setMargins(0, 0, 0, 0);
                    } else {
                        layoutParams.setMargins(0, -height, 0, 0);
                    }
                } else {
                    // Release from the content page with velocity 200 and height 1600: currY runs
                    // 0 to -200, and the margin becomes currY - 1400, going from -1400 to -1600.
                    // Near the end it snaps to -height. With velocity 800, currY runs 0 to 800,
                    // and the margin goes from -800 up to a snap at 0.
                    layoutParams.setMargins(0, (int) (currentY - Math.abs(velocity - height)), 0, 0);//改变BasementLayout偏移量
                }
            } else if (velocity < 0) {//手指上滑
                if (Math.abs(currentY) + 20 >= Math.abs(scroller.getFinalY())) {
                    if (currentY > -20) {//显示BasementLayout
                        layoutParams.setMargins(0, 0, 0, 0);
                    } else {
                        layoutParams.setMargins(0, -height, 0, 0);
                    }
                } else {
                    // Release from the basement page with velocity -600: currY runs 0 to -1000,
                    // and the margin becomes currY - 600, going from -600 to -1600. With velocity
                    // -200, currY runs 0 to 200 and the margin returns to 0.
                    layoutParams.setMargins(0, (int) (currentY + velocity), 0, 0);
                }
            } else {
                // Handles toB1 and toF1, where velocity is 0. The margin is currY - height. toB1
                // snaps to 0 once currY is within 20 of height, and toF1 snaps to -height once
                // currY drops below 10.
                if (autoToB1 && currentY + 20 > height) {
                    layoutParams.setMargins(0, 0, 0, 0);
                } else if (currentY - 10 < 0) {
                    layoutParams.setMargins(0, -height, 0, 0);
                } else {
                    layoutParams.setMargins(0, currentY - height, 0, 0);
                }

            }

            basementLayout.setLayoutParams(layoutParams);

        }

        // Requests a redraw on every call; this is what calls computeScroll again for the next
        // animation frame.
        postInvalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if (!dragable) {
            return super.onInterceptTouchEvent(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Down is never intercepted, so children still receive the start of the gesture.
                // It resets isAbsorb and records the start point.
                isAbsorb = false;
                x = ev.getX();
                y = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float end_y = ev.getY();
                // distanceY is measured from the down point, not from the previous move event.
                float distanceY = end_y - y;//Y轴实际移动的距离
                int dx = (int) Math.abs((x - ev.getX()));
                int dy = (int) Math.abs((y - ev.getY()));

                Log.e("BM", "onInterceptTouchEvent: v = " + distanceY + " ; b1Show = " + b1Show + " ; y = " + y + "  ; contentLayout.getY() = " + contentLayout.getY() + " ; basementLayout.getBottom() = " + basementLayout.getBottom());

                // On the content page, only a downward, mostly vertical drag is taken, and only
                // once the content is scrolled to its top; otherwise LinearLayout's default
                // decides.
                if (!b1Show) {//B0
                    if (distanceY > 0 && dx < dy) {//手指向下滑动且Y轴移动大于X轴移动
                        if (contentLayout.isScrolledToTop()) {
                            isAbsorb = true;
                        } else {
                            isAbsorb = super.onInterceptTouchEvent(ev);
                        }
                    } else {
                        isAbsorb = false;
                    }
                } else {//B1
                    // On the basement page, an upward vertical drag is taken when the basement is
                    // at its bottom or has nothing to scroll.
                    if (distanceY < 0 && dx < dy) {//手指向上滑动且Y轴移动大于X轴移动

                        Log.e("BM", "onInterceptTouchEvent: basementLayout.isScrolledToBottom() = " + basementLayout.isScrolledToBottom() + "  ; canScroll(basementLayout) = " + canScroll(basementLayout));
                        if (basementLayout.isScrolledToBottom() || !canScroll(basementLayout)) {
                            isAbsorb = true;
                        } else {
                            isAbsorb = super.onInterceptTouchEvent(ev);
                        }
                    } else {
                        isAbsorb = false;
                    }
                }
                break;
        }
        return isAbsorb;
    }

    /**
     * Compares the first child's height with the scroll view's own height: a 2000 px child in a
     * 1600 px view gives true. An empty scroll view gives false.
     */
    public boolean canScroll(ScrollView bl) {
        View child = bl.getChildAt(0);
        if (child != null) {
            int childHeight = child.getHeight();
            return  bl.getHeight() < childHeight; // 子控件高度大于父控件时才可滚动
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.e("BM", "onTouchEvent: ");
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on down claims the gesture, so the following move and up events
                // come to this view.
                isAbsorb = true;// no return here
                velocity = 0;

                if (Math.abs(layoutParams.topMargin) >= height - 3) {
                    b1Show = false;
                } else if (layoutParams.topMargin >= -2) {
                    b1Show = true;
                }

                break;
            case MotionEvent.ACTION_MOVE:

                // Uses the y recorded in onInterceptTouchEvent; a 500 px pull down gives 300.
                velocity = (event.getY() - y) * damping;
                Log.e("BM", "onTouchEvent: v11 = " + velocity);

                // From the content page, the margin follows velocity - height: with 300 and 1600
                // it is -1300. The topMargin < 0 check stops the drag once the basement is fully
                // shown.
                if (!b1Show && layoutParams.topMargin < 0 && velocity > 0) {

                    layoutParams.setMargins(0, (int) (velocity) - height, 0, 0);
                    basementLayout.setLayoutParams(layoutParams);

                } else if (b1Show && velocity < 0) {

                    // From the basement page, the margin equals the upward pull: -300 gives a
                    // margin of -300.
                    layoutParams.setMargins(0, (int) Math.ceil(velocity), 0, 0);
                    basementLayout.setLayoutParams(layoutParams);

                }

                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:


                // From the content page, if at least 75% of the height remains to go, the page
                // animates back with dy = -velocity. Otherwise it animates the rest of the way to
                // the basement. With height 1600, velocity 200 goes back and 800 goes on.
                if (!b1Show && layoutParams.topMargin < 0 && velocity > 0) {
                    if (Math.abs(velocity - height) >= (float) height * 0.75) {
                        scrollView(0, (int) (-velocity), 200);
                    }
                    if (Math.abs(velocity - height) <= (float) height * 0.75) {
                        scrollView(0, (int) Math.abs(velocity - height), 400);
                    }
                } else if (b1Show && velocity < 0) {
                    // From the basement page, a pull of at most 25% of the height animates back,
                    // and a larger pull animates on to the content with dy = -(height + velocity).
                    if (Math.abs(velocity) <= (float) height * 0.25) {
                        scrollView(0, (int) (-velocity), 200);
                    }
                    if (Math.abs(velocity) >= (float) height * 0.25) {
                        scrollView(0, (int) (-(height + velocity)), 400);
                    }
                }

                break;
        }
        return isAbsorb;
    }

    /**
     * 手指抬起后使用动画方式移动到B1或者F1
     *
     * @param sx       起始y
     * @param dy       移动距离
     * @param duration 时长
     */
    public void scrollView(int sx, int dy, int duration) {
        Log.e("滚动", "scrollView: startY = " + sx + " ; endY = " + dy);
        // A positive dy means the motion heads toward the basement page. In that case the
        // basement's inner scroll is also reset to its top before the animation.
        if (listener != null) {
            if (dy > 0) {
                listener.onScrollToBasementPage();
            } else {
                listener.onScrollToContentPage();
            }
        }
        if (dy > 0) {
            basementLayout.fullScroll(ScrollView.FOCUS_UP);
        }
        // Only the Scroller is started here; the layout changes as computeScroll maps its Y values
        // onto the margin.
        scroller.startScroll(0, sx, 0, dy, duration);
        postInvalidate();
    }

    /**
     * 立即显示Basement
     */
    public void toB1() {
        // Zero velocity routes computeScroll to its third branch, where autoToB1 allows the snap
        // to 0.
        velocity = 0;
        if (!b1Show) {
            autoToB1 = true;
            scrollView(0, height, duration);
        }
    }

    /**
     * 立即显示content
     */
    public void toF1() {
        velocity = 0;
        if (b1Show) {
            autoToB1 = false;
            // The Scroller runs from height down to 0, so the margin currY - height moves from 0
            // to -height.
            scrollView(height, -height, duration);
        }
    }

    public boolean isOpenB1() {
        return b1Show;
    }

    public interface onPageChangedListener {
        void onScrollToContentPage();//拖动到Content页面

        void onScrollToBasementPage();//拖动到Basement页面
    }

    public interface onStickyTitleShowedListener {
        void onShowed(boolean isShowed);//是否显示
    }

    /**
     * Reads the platform's status_bar_height dimension; the sticky-title check uses it as the
     * threshold.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

}
