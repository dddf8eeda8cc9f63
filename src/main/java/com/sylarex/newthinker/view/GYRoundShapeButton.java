/*
 * A touchable button view that draws one of two drawables, a normal image or a pressed image,
 * filling its whole current size. The pressed flag is set by touch handling, cleared by lifting
 * the finger or by moving more than 40 raw pixels between events, and cleared again from outside
 * through refreshBackground. In edit state, dragging a barSize-by-barSize square at the
 * bottom-right corner changes the stored width and height. The first onMeasure sets the starting
 * size, and every later measure reuses the stored size. The two main constructors choose the
 * drawable pair from a KeyType or a FunctionKeyType. Fields such as barSize, viewRect,
 * defaultWidth, defaultHeight, isEditState and viewId are inherited from BaseView.
 */
package com.sylarex.newthinker.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.sylarex.newthinker.been.FunctionKeyType;
import com.gl.KeyType;
import com.queeclink.home.R;

public class GYRoundShapeButton extends BaseView {
    /**
     * Drawn while the button is not pressed; chosen by the constructor from the key type.
     */
    private Drawable upDrawable;
    /**
     * Drawn while the pressed flag is set.
     */
    private Drawable downDrawable;
    /**
     * View-local position of the last point applied to a resize. It is set on ACTION_DOWN and
     * after each resize step, so each move adds only the change since the previous step.
     */
    private float mLastMotionX;
    private float mLastMotionY;

    /**
     * Raw screen position from the previous touch event, updated on every ACTION_MOVE. Because of
     * this, the 40-pixel press-cancel test compares consecutive events, not the distance from the
     * first touch.
     */
    private float mLastMotionXX;
    private float mLastMotionYY;
    /**
     * Area where a touch-down counts as a press. It is always the whole view, (0, 0, width,
     * height), and is rewritten on every measure.
     */
    private Rect playRect;
    /**
     * Decides which drawable onDraw uses. Touch events and refreshBackground change it.
     */
    private boolean isPlayDown = false;
    /**
     * When false, onTouchEvent consumes every event without changing any state.
     */
    private boolean canClick;
    /**
     * True after construction, so the first onMeasure computes the size; cleared there so later
     * measures keep the stored size.
     */
    private boolean isFirst;
    /**
     * Set on ACTION_DOWN inside the corner square while in edit state, and cleared on ACTION_UP in
     * edit state; while set, moves resize the view.
     */
    private boolean canMoveRB;
    /**
     * Bottom-right resize square of side barSize. Its right and bottom edges always equal width
     * and height.
     */
    private Rect moveRectRB = new Rect();
    /**
     * Current size used by onMeasure and onDraw, and changed by corner drags. It never goes below
     * barSize after a drag.
     */
    private int width;
    private int height;

    /**
     * Change in width and height applied by the most recent resize step.
     */
    private int imgW = 0;
    private int imgH = 0;

    /**
     * Only calls the base constructor and ignores attrs. No drawables, barSize or canClick are
     * set, and isFirst stays false.
     */
    public GYRoundShapeButton(Context context, AttributeSet attrs) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both drawables are stretched to the stored width and height. A drag changes the drawing
        // at once, even before the next layout pass updates the measured size.
        if (!isPlayDown) {
            upDrawable.setBounds(0, 0, width, height);
            upDrawable.draw(canvas);
        } else {
            downDrawable.setBounds(0, 0, width, height);
            downDrawable.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The first pass takes defaultWidth and defaultHeight unless viewRect has a positive right
        // or bottom edge. For example, viewRect (10, 20, 210, 120) gives width 200 and height 100,
        // and with barSize 40 the corner square becomes (160, 60, 200, 100).
        if (isFirst) {
            width = defaultWidth;
            height = defaultHeight;
            if (viewRect.right > 0 || viewRect.bottom > 0) {
                width = viewRect.right - viewRect.left;
                height = viewRect.bottom - viewRect.top;
            }
            moveRectRB.left = width - barSize;
            moveRectRB.top = height - barSize;
            moveRectRB.right = width - barSize + barSize;
            moveRectRB.bottom = height - barSize + barSize;

            // The parent's measure specs are ignored on both branches. The view always reports its
            // own stored size.
            setMeasuredDimension(width, height);
            isFirst = false;

            playRect = new Rect(0, 0, width, height);
        } else {

            setMeasuredDimension(width, height);

        }

        // Runs on every pass, so the press area follows any size change from a drag once the view
        // is measured again.
        playRect.left = 0;
        playRect.top = 0;
        playRect.right = width;
        playRect.bottom = height;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes the event, so nothing underneath receives it while clicking is
        // disabled.
        if (!canClick) {
            return true;
        }
        float curX = event.getX();
        float curY = event.getY();
        float curXX = event.getRawX();
        float curYY = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!isEditState) {
                    Thread t1 = new Thread() {
                        @Override
                        public void run() {

                        }
                    };
                    t1.start();
                }
                // 判断是不是拖拽右下角
                if (isEditState && isInRect(curX, curY, moveRectRB)) {
                    // A corner drag can begin only in edit state and only from inside moveRectRB.
                    // That square lies inside playRect, so the same touch also sets the pressed
                    // flag below.
                    canMoveRB = true;
                }
                // Uses the inclusive test from isInRect. Since playRect is the whole view, any
                // touch-down within the bounds presses the button.
                if (isInRect(curX, curY, playRect)) {
                    isPlayDown = true;
                }
                // Both coordinate pairs are recorded: the local pair for resizing and the raw pair
                // for the press-cancel test.
                mLastMotionX = curX;
                mLastMotionY = curY;
                mLastMotionXX = curXX;
                mLastMotionYY = curYY;
                break;
            case MotionEvent.ACTION_MOVE:
                // Either axis alone can cancel the press, and only within one event. For example,
                // 30 pixels per move never cancels, while a single jump of 41 pixels does.
                if (Math.abs(mLastMotionXX - curXX) > 40) {
                    isPlayDown = false;
                }
                if (Math.abs(mLastMotionYY - curYY) > 40) {
                    isPlayDown = false;
                }
                mLastMotionXX = curXX;
                mLastMotionYY = curYY;
                // 如果在编辑状态下，允许移动边框拖拽点
                if (isEditState && canMoveRB) {
                    // Uses the local change since the last applied point. For example, with width
                    // 200, a drag from x 190 to x 170 gives imgW -20 and a new width of 180.
                    imgW = (int) (curX - mLastMotionX);
                    imgH = (int) (curY - mLastMotionY);
                    width += imgW;
                    height += imgH;

                    // Clamps each side to at least barSize. Continuing the example, a drag that
                    // would bring width to 30 with barSize 40 leaves width at 40, and the corner
                    // square then starts at 0.
                    if (width <= barSize) {
                        width = barSize;
                    }
                    if (height <= barSize) {
                        height = barSize;
                    }

                    // Moves the corner square to the new bottom-right corner, so the next hit test
                    // uses the resized bounds.
                    moveRectRB.left = width - barSize;
                    moveRectRB.top = height - barSize;
                    moveRectRB.right = width - barSize + barSize;
                    moveRectRB.bottom = height - barSize + barSize;

                    // Updated only while resizing, so outside a corner drag these keep the
                    // touch-down position.
                    mLastMotionX = curX;
                    mLastMotionY = curY;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Lifting always clears the pressed flag; the drag flag is cleared only in edit
                // state.
                isPlayDown = false;
                if (isEditState) {
                    canMoveRB = false;
                }
                break;
        }
        // Requests a redraw after every handled event so the drawable and size changes show. The
        // return value is whatever the base class reports for the event.
        postInvalidate();
        return super.onTouchEvent(event);
    }

    /**
     * Truncates the coordinates to int and includes all four edges, unlike Rect.contains, which
     * excludes the right and bottom. With right 200, both x 199.7 and x 200 count as inside.
     */
    public boolean isInRect(float x, float y, Rect rect) {

        int x1 = (int) x;
        int y1 = (int) y;

        if (x1 >= rect.left && y1 >= rect.top && x1 <= rect.right &&
                y1 <= rect.bottom) {
            return true;
        }
        return false;
    }

    public void setVibrate(boolean isVibrate) {
        // Only stores the flag in the inherited feelVibrate field; nothing in this class reads it.
        feelVibrate = isVibrate;
    }

    /**
     * canClick turns touch handling on or off, and size becomes barSize, the side of the resize
     * corner. The switch picks the pressed and normal drawables for the key. Some keys share a
     * pair: CTL_WIND uses the CTL_WIND_CLASS images and CTL_10 uses the CTL_0 images. Keys that
     * reach default leave both drawables unassigned.
     */
    public GYRoundShapeButton(Context context, boolean canClick, int size, KeyType key) {
        super(context);
        this.canClick = canClick;
        barSize = size;
        Resources res = context.getResources();
        switch (key) {
            case CTL_SWITCH:
                downDrawable = res.getDrawable(R.drawable.ui_icon_switch_select);
                upDrawable = res.getDrawable(R.drawable.ui_icon_switch_normal);
                break;
            case CTL_AVTV:
                downDrawable = res.getDrawable(R.drawable.ui_icon_tvav_select);
                upDrawable = res.getDrawable(R.drawable.ui_icon_tvav_normal);
                break;
            case CTL_EXIT:
                downDrawable = res.getDrawable(R.drawable.ui_icon_exit_select);
                upDrawable = res.getDrawable(R.drawable.ui_icon_exit_normal);
                break;
            case CTL_RETURN:
                downDrawable = res.getDrawable(R.drawable.ui_icon_return_select);
                upDrawable = res.getDrawable(R.drawable.ui_icon_return_normal);
                break;
            case CTL_VOL_UP:
                downDrawable = res.getDrawable(R.drawable.ui_icon_addvolume_select);
                upDrawable = res.getDrawable(R.drawable.ui_icon_addvolume_normal);
                break;
            case CTL_VOL_DOWN:
                downDrawable = res.getDrawable(R.drawable.ui_icon_reducevolume_select);
                upDrawable = res.getDrawable(R.drawable.ui_icon_reducevolume_normal);
                break;
            case CTL_CH_UP:
                downDrawable = res.getDrawable(R.drawable.ui_icon_add_select);
                upDrawable = res.getDrawable(R.drawable.ui_icon_add_normal);
                break;
            case CTL_CH_DOWN:
                downDrawable = res.getDrawable(R.drawable.ui_icon_reduction_select);
                upDrawable = res.getDrawable(R.drawable.ui_icon_reduction_normal);
                break;
            case CTL_MUTE:
                downDrawable = res.getDrawable(R.drawable.ui_icon_mute_select);
                upDrawable = res.getDrawable(R.drawable.ui_icon_mute_normal);
                break;
            case CTL_FORWARD:
                downDrawable = res.getDrawable(R.drawable.ui_icon_fastforward_select);
                upDrawable = res.getDrawable(R.drawable.ui_icon_fastforward_normal);
                break;
            case CTL_BACKWARD:
                downDrawable = res.getDrawable(R.drawable.ui_icon_slowlyforward_select);
                upDrawable = res.getDrawable(R.drawable.ui_icon_slowlyforward_normal);
                break;
            case CTL_NEXT:
                downDrawable = res.getDrawable(R.drawable.ui_icon_afterbeforesong_select);
                upDrawable = res.getDrawable(R.drawable.ui_icon_afterbeforesong_normal);
                break;
            case CTL_PRE:
                downDrawable = res.getDrawable(R.drawable.ui_icon_nextsong_select);
                upDrawable = res.getDrawable(R.drawable.ui_icon_nextsong_normal);
                break;
            case CTL_PLAY_STOP:
                downDrawable = res.getDrawable(R.drawable.ui_icon_play_select);
                upDrawable = res.getDrawable(R.drawable.ui_icon_play_normal);
                break;
            case CTL_REPEAT:
                downDrawable = res.getDrawable(R.drawable.ui_icon_repeats_select);
                upDrawable = res.getDrawable(R.drawable.ui_icon_repeats_normal);
                break;
            case CTL_RANDOM:
                downDrawable = res.getDrawable(R.drawable.ui_icon_randombroadcast_select);
                upDrawable = res.getDrawable(R.drawable.ui_icon_randombroadcast_normal);
                break;
            case CTL_MOVE_OUT:
                downDrawable = res.getDrawable(R.drawable.ui_icon_popup_select);
                upDrawable = res.getDrawable(R.drawable.ui_icon_popup_normal);
                break;
            case CTL_MENU:
                downDrawable = res.getDrawable(R.drawable.ui_icon_menu_select);
                upDrawable = res.getDrawable(R.drawable.ui_icon_menu_normal);
                break;
            case CTL_COLLECT:
                downDrawable = res.getDrawable(R.drawable.ui_icon_collection_select);
                upDrawable = res.getDrawable(R.drawable.ui_icon_collection_normal);
                break;
            case CTL_SET:
                downDrawable = res.getDrawable(R.drawable.ui_icon_setting_select);
                upDrawable = res.getDrawable(R.drawable.ui_icon_setting_normal);
                break;
            case CTL_DEL:
                downDrawable = res.getDrawable(R.drawable.ui_icon_delete_select);
                upDrawable = res.getDrawable(R.drawable.ui_icon_delete_normal);
                break;
            case CTL_ROUND_BTN:
                downDrawable = res.getDrawable(R.drawable.ui_icon_blank_select);
                upDrawable = res.getDrawable(R.drawable.ui_icon_blank_normal);
                break;
            case CTL_AUTO:
                downDrawable = res.getDrawable(R.drawable.ui_icon_automaticmode_select);
                upDrawable = res.getDrawable(R.drawable.ui_icon_automaticmode_normal);
                break;
            case CTL_COOL_WIND:
                downDrawable = res.getDrawable(R.drawable.ui_icon_coldwind_select);
                upDrawable = res.getDrawable(R.drawable.ui_icon_coldwind_normal);
                break;
            case CTL_WIND_SPEED:
                downDrawable = res.getDrawable(R.drawable.ui_icon_windspeed2_select);
                upDrawable = res.getDrawable(R.drawable.ui_icon_windspeed2_normal);
                break;
            case CTL_O2:
                downDrawable = res.getDrawable(R.drawable.ui_icon_oxygenbar_select);
                upDrawable = res.getDrawable(R.drawable.ui_icon_oxygenbar_normal);
                break;
            case CTL_WIND_DIR:
                downDrawable = res.getDrawable(R.drawable.ui_icon_directionofwind_select);
                upDrawable = res.getDrawable(R.drawable.ui_icon_directionofwind_normal);
                break;
            case CTL_TIME:
                downDrawable = res.getDrawable(R.drawable.ui_icon_time_select);
                upDrawable = res.getDrawable(R.drawable.ui_icon_time_normal);
                break;
            case CTL_WIND_CLASS:
                downDrawable = res.getDrawable(R.drawable.ui_icon_windclass_select);
                upDrawable = res.getDrawable(R.drawable.ui_icon_windclass_normal);
                break;
            case CTL_DRY:
                downDrawable = res.getDrawable(R.drawable.ui_icon_dehumidification_select);
                upDrawable = res.getDrawable(R.drawable.ui_icon_dehumidification_normal);
                break;
            case CTL_HEAT:
                downDrawable = res.getDrawable(R.drawable.ui_icon_heating_select);
                upDrawable = res.getDrawable(R.drawable.ui_icon_heating_normal);
                break;
            case CTL_COOL:
                downDrawable = res.getDrawable(R.drawable.ui_icon_refrigeration_select);
                upDrawable = res.getDrawable(R.drawable.ui_icon_refrigeration_normal);
                break;
            case CTL_WIND:
                downDrawable = res.getDrawable(R.drawable.ui_icon_windclass_select);
                upDrawable = res.getDrawable(R.drawable.ui_icon_windclass_normal);
                break;
            case CTL_MODE:
                downDrawable = res.getDrawable(R.drawable.ui_icon_model_select);
                upDrawable = res.getDrawable(R.drawable.ui_icon_model_normal);
                break;
            case CTL_SLEEP:
                downDrawable = res.getDrawable(R.drawable.ui_icon_sleep_select);
                upDrawable = res.getDrawable(R.drawable.ui_icon_sleep_normal);
                break;
            case CTL_OUTLET:
                downDrawable = res.getDrawable(R.drawable.ui_icon_socket_select);
                upDrawable = res.getDrawable(R.drawable.ui_icon_socket_normal);
                break;
            case CTL_PLUG:
                downDrawable = res.getDrawable(R.drawable.ui_icon_plug_select);
                upDrawable = res.getDrawable(R.drawable.ui_icon_plug_normal);
                break;
            case CTL_LIGHT:
                downDrawable = res.getDrawable(R.drawable.ui_icon_light_select);
                upDrawable = res.getDrawable(R.drawable.ui_icon_light_normal);
                break;
            case CTL_CURTAIN_OPEN:
                downDrawable = res.getDrawable(R.drawable.ui_icon_curtainopen_select);
                upDrawable = res.getDrawable(R.drawable.ui_icon_curtainopen_normal);
                break;
            case CTL_CURTAIN_CLOSE:
                downDrawable = res.getDrawable(R.drawable.ui_icon_curtainclose_select);
                upDrawable = res.getDrawable(R.drawable.ui_icon_curtainclose_normal);
                break;
            case CTL_CURTAIN_STOP:
                downDrawable = res.getDrawable(R.drawable.ui_icon_curtainstop_select);
                upDrawable = res.getDrawable(R.drawable.ui_icon_curtainstop_normal);
                break;
            case CTL_OK:
                downDrawable = res.getDrawable(R.drawable.ui_icon_ok_select);
                upDrawable = res.getDrawable(R.drawable.ui_icon_ok_normal);
                break;
            case CTL_LEFT:
                downDrawable = res.getDrawable(R.drawable.ui_icon_left_select);
                upDrawable = res.getDrawable(R.drawable.ui_icon_left_normal);
                break;
            case CTL_RIGHT:
                downDrawable = res.getDrawable(R.drawable.ui_icon_right_select);
                upDrawable = res.getDrawable(R.drawable.ui_icon_right_normal);
                break;
            case CTL_UP:
                downDrawable = res.getDrawable(R.drawable.ui_icon_up_select);
                upDrawable = res.getDrawable(R.drawable.ui_icon_up_normal);
                break;
            case CTL_DOWN:
                downDrawable = res.getDrawable(R.drawable.ui_icon_down_select);
                upDrawable = res.getDrawable(R.drawable.ui_icon_down_normal);
                break;
            case CTL_0:
                downDrawable = res.getDrawable(R.drawable.select_0);
                upDrawable = res.getDrawable(R.drawable.normal_0);
                break;
            case CTL_1:
                downDrawable = res.getDrawable(R.drawable.select_1);
                upDrawable = res.getDrawable(R.drawable.normal_1);
                break;
            case CTL_2:
                downDrawable = res.getDrawable(R.drawable.select_2);
                upDrawable = res.getDrawable(R.drawable.normal_2);
                break;
            case CTL_3:
                downDrawable = res.getDrawable(R.drawable.select_3);
                upDrawable = res.getDrawable(R.drawable.select_32);
                break;
            case CTL_4:
                downDrawable = res.getDrawable(R.drawable.select_4);
                upDrawable = res.getDrawable(R.drawable.normal_4);
                break;
            case CTL_5:
                downDrawable = res.getDrawable(R.drawable.select_5);
                upDrawable = res.getDrawable(R.drawable.normal_5);
                break;
            case CTL_6:
                downDrawable = res.getDrawable(R.drawable.select_6);
                upDrawable = res.getDrawable(R.drawable.normal_6);
                break;
            case CTL_7:
                downDrawable = res.getDrawable(R.drawable.select_7);
                upDrawable = res.getDrawable(R.drawable.normal_7);
                break;
            case CTL_8:
                downDrawable = res.getDrawable(R.drawable.select_8);
                upDrawable = res.getDrawable(R.drawable.normal_8);
                break;
            case CTL_9:
                downDrawable = res.getDrawable(R.drawable.select_9);
                upDrawable = res.getDrawable(R.drawable.normal_9);
                break;
            case CTL_10:
                downDrawable = res.getDrawable(R.drawable.select_0);
                upDrawable = res.getDrawable(R.drawable.normal_0);
                break;
            case CTL_LIGHT_ON:
                downDrawable = res.getDrawable(R.drawable.ui_icon_light_on_normal);
                upDrawable = res.getDrawable(R.drawable.ui_icon_light_on_select);
                break;
            case CTL_LIGHT_OFF:
                downDrawable = res.getDrawable(R.drawable.ui_icon_light_off_normal);
                upDrawable = res.getDrawable(R.drawable.ui_icon_light_off_select);
                break;
            case CTL_LED:
                downDrawable = res.getDrawable(R.drawable.ui_icon_led_select);
                upDrawable = res.getDrawable(R.drawable.ui_icon_led_normal);
                break;
            case CTL_POWER_SAVE:
                downDrawable = res.getDrawable(R.drawable.ui_icon_power_save_select);
                upDrawable = res.getDrawable(R.drawable.ui_icon_power_save_normal);
                break;
            case CTL_FRESH:
                downDrawable = res.getDrawable(R.drawable.ui_icon_fresh_select);
                upDrawable = res.getDrawable(R.drawable.ui_icon_fresh_normal);
                break;
            case CTL_DEODORATE:
                downDrawable = res.getDrawable(R.drawable.ui_icon_deodorate_select);
                upDrawable = res.getDrawable(R.drawable.ui_icon_deodorate_normal);
                break;
            case CTL_HOME:
                downDrawable = res.getDrawable(R.drawable.ui_icon_home_select);
                upDrawable = res.getDrawable(R.drawable.ui_icon_home_normal);
                break;
            case CTL_PURITY:
                downDrawable = res.getDrawable(R.drawable.ui_icon_purity_select);
                upDrawable = res.getDrawable(R.drawable.ui_icon_purity_normal);
                break;
            default:
                break;
        }

        // The id is the current time in milliseconds as text, so two buttons created within the
        // same millisecond get the same id.
        viewId = Long.toString(System.currentTimeMillis());
        // isFirst makes the first onMeasure compute the size and create playRect, and canMoveRB
        // starts with no drag in progress.
        isFirst = true;
        canMoveRB = false;
    }

    @Override
    public void refreshBackground() {
        if (isPlayDown) {
            isPlayDown = false;
            invalidate();
        }
    }

    /**
     * Works the same way as the KeyType constructor, but covers only CTL_NUM and CTL_CHANNEL from
     * FunctionKeyType; any other value leaves both drawables unassigned.
     */
    public GYRoundShapeButton(Context context, boolean canClick, int size, FunctionKeyType key) {
        super(context);
        this.canClick = canClick;
        barSize = size;
        Resources res = context.getResources();
        switch (key) {
            case CTL_NUM:
                downDrawable = res.getDrawable(R.drawable.ui_icon_shuzi_normal);
                upDrawable = res.getDrawable(R.drawable.ui_icon_shuzi_select);
                break;
            case CTL_CHANNEL:
                downDrawable = res.getDrawable(R.drawable.ui_icon_pindao_normal);
                upDrawable = res.getDrawable(R.drawable.ui_icon_pindao_select);
                break;
            default:
                break;
        }

        // Sets the same id and starting state as the KeyType constructor, so measuring and touch
        // handling behave the same whichever constructor built the button.
        viewId = Long.toString(System.currentTimeMillis());
        isFirst = true;
        canMoveRB = false;
    }
}
