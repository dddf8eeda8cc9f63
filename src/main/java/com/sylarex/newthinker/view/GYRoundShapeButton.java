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
        if (this.isFirst) {
            this.width = this.defaultWidth;
            this.height = this.defaultHeight;
            if (this.viewRect.right > 0 || this.viewRect.bottom > 0) {
                this.width = this.viewRect.right - this.viewRect.left;
                this.height = this.viewRect.bottom - this.viewRect.top;
            }
            this.moveRectRB.left = this.width - this.barSize;
            this.moveRectRB.top = this.height - this.barSize;
            this.moveRectRB.right = this.width - this.barSize + this.barSize;
            this.moveRectRB.bottom = this.height - this.barSize + this.barSize;

            // The parent's measure specs are ignored on both branches. The view always reports its
            // own stored size.
            setMeasuredDimension(this.width, this.height);
            this.isFirst = false;

            this.playRect = new Rect(0, 0, this.width, this.height);
        } else {

            setMeasuredDimension(this.width, this.height);

        }

        // Runs on every pass, so the press area follows any size change from a drag once the view
        // is measured again.
        this.playRect.left = 0;
        this.playRect.top = 0;
        this.playRect.right = this.width;
        this.playRect.bottom = this.height;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes the event, so nothing underneath receives it while clicking is
        // disabled.
        if (!this.canClick) {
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
                if (this.isEditState && isInRect(curX, curY, this.moveRectRB)) {
                    // A corner drag can begin only in edit state and only from inside moveRectRB.
                    // That square lies inside playRect, so the same touch also sets the pressed
                    // flag below.
                    this.canMoveRB = true;
                }
                // Uses the inclusive test from isInRect. Since playRect is the whole view, any
                // touch-down within the bounds presses the button.
                if (isInRect(curX, curY, this.playRect)) {
                    this.isPlayDown = true;
                }
                // Both coordinate pairs are recorded: the local pair for resizing and the raw pair
                // for the press-cancel test.
                this.mLastMotionX = curX;
                this.mLastMotionY = curY;
                this.mLastMotionXX = curXX;
                this.mLastMotionYY = curYY;
                break;
            case MotionEvent.ACTION_MOVE:
                // Either axis alone can cancel the press, and only within one event. For example,
                // 30 pixels per move never cancels, while a single jump of 41 pixels does.
                if (Math.abs(this.mLastMotionXX - curXX) > 40) {
                    this.isPlayDown = false;
                }
                if (Math.abs(this.mLastMotionYY - curYY) > 40) {
                    this.isPlayDown = false;
                }
                this.mLastMotionXX = curXX;
                this.mLastMotionYY = curYY;
                // 如果在编辑状态下，允许移动边框拖拽点
                if (this.isEditState && this.canMoveRB) {
                    // Uses the local change since the last applied point. For example, with width
                    // 200, a drag from x 190 to x 170 gives imgW -20 and a new width of 180.
                    this.imgW = (int) (curX - this.mLastMotionX);
                    this.imgH = (int) (curY - this.mLastMotionY);
                    this.width += this.imgW;
                    this.height += this.imgH;

                    // Clamps each side to at least barSize. Continuing the example, a drag that
                    // would bring width to 30 with barSize 40 leaves width at 40, and the corner
                    // square then starts at 0.
                    if (this.width <= this.barSize) {
                        this.width = this.barSize;
                    }
                    if (this.height <= this.barSize) {
                        this.height = this.barSize;
                    }

                    // Moves the corner square to the new bottom-right corner, so the next hit test
                    // uses the resized bounds.
                    this.moveRectRB.left = this.width - this.barSize;
                    this.moveRectRB.top = this.height - this.barSize;
                    this.moveRectRB.right = this.width - this.barSize + this.barSize;
                    this.moveRectRB.bottom = this.height - this.barSize + this.barSize;

                    // Updated only while resizing, so outside a corner drag these keep the
                    // touch-down position.
                    this.mLastMotionX = curX;
                    this.mLastMotionY = curY;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Lifting always clears the pressed flag; the drag flag is cleared only in edit
                // state.
                this.isPlayDown = false;
                if (this.isEditState) {
                    this.canMoveRB = false;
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
        this.feelVibrate = isVibrate;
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
        this.barSize = size;
        Resources res = context.getResources();
        switch (key) {
            case CTL_SWITCH:
                this.downDrawable = res.getDrawable(R.drawable.ui_icon_switch_select);
                this.upDrawable = res.getDrawable(R.drawable.ui_icon_switch_normal);
                break;
            case CTL_AVTV:
                this.downDrawable = res.getDrawable(R.drawable.ui_icon_tvav_select);
                this.upDrawable = res.getDrawable(R.drawable.ui_icon_tvav_normal);
                break;
            case CTL_EXIT:
                this.downDrawable = res.getDrawable(R.drawable.ui_icon_exit_select);
                this.upDrawable = res.getDrawable(R.drawable.ui_icon_exit_normal);
                break;
            case CTL_RETURN:
                this.downDrawable = res.getDrawable(R.drawable.ui_icon_return_select);
                this.upDrawable = res.getDrawable(R.drawable.ui_icon_return_normal);
                break;
            case CTL_VOL_UP:
                this.downDrawable = res.getDrawable(R.drawable.ui_icon_addvolume_select);
                this.upDrawable = res.getDrawable(R.drawable.ui_icon_addvolume_normal);
                break;
            case CTL_VOL_DOWN:
                this.downDrawable = res.getDrawable(R.drawable.ui_icon_reducevolume_select);
                this.upDrawable = res.getDrawable(R.drawable.ui_icon_reducevolume_normal);
                break;
            case CTL_CH_UP:
                this.downDrawable = res.getDrawable(R.drawable.ui_icon_add_select);
                this.upDrawable = res.getDrawable(R.drawable.ui_icon_add_normal);
                break;
            case CTL_CH_DOWN:
                this.downDrawable = res.getDrawable(R.drawable.ui_icon_reduction_select);
                this.upDrawable = res.getDrawable(R.drawable.ui_icon_reduction_normal);
                break;
            case CTL_MUTE:
                this.downDrawable = res.getDrawable(R.drawable.ui_icon_mute_select);
                this.upDrawable = res.getDrawable(R.drawable.ui_icon_mute_normal);
                break;
            case CTL_FORWARD:
                this.downDrawable = res.getDrawable(R.drawable.ui_icon_fastforward_select);
                this.upDrawable = res.getDrawable(R.drawable.ui_icon_fastforward_normal);
                break;
            case CTL_BACKWARD:
                this.downDrawable = res.getDrawable(R.drawable.ui_icon_slowlyforward_select);
                this.upDrawable = res.getDrawable(R.drawable.ui_icon_slowlyforward_normal);
                break;
            case CTL_NEXT:
                this.downDrawable = res.getDrawable(R.drawable.ui_icon_afterbeforesong_select);
                this.upDrawable = res.getDrawable(R.drawable.ui_icon_afterbeforesong_normal);
                break;
            case CTL_PRE:
                this.downDrawable = res.getDrawable(R.drawable.ui_icon_nextsong_select);
                this.upDrawable = res.getDrawable(R.drawable.ui_icon_nextsong_normal);
                break;
            case CTL_PLAY_STOP:
                this.downDrawable = res.getDrawable(R.drawable.ui_icon_play_select);
                this.upDrawable = res.getDrawable(R.drawable.ui_icon_play_normal);
                break;
            case CTL_REPEAT:
                this.downDrawable = res.getDrawable(R.drawable.ui_icon_repeats_select);
                this.upDrawable = res.getDrawable(R.drawable.ui_icon_repeats_normal);
                break;
            case CTL_RANDOM:
                this.downDrawable = res.getDrawable(R.drawable.ui_icon_randombroadcast_select);
                this.upDrawable = res.getDrawable(R.drawable.ui_icon_randombroadcast_normal);
                break;
            case CTL_MOVE_OUT:
                this.downDrawable = res.getDrawable(R.drawable.ui_icon_popup_select);
                this.upDrawable = res.getDrawable(R.drawable.ui_icon_popup_normal);
                break;
            case CTL_MENU:
                this.downDrawable = res.getDrawable(R.drawable.ui_icon_menu_select);
                this.upDrawable = res.getDrawable(R.drawable.ui_icon_menu_normal);
                break;
            case CTL_COLLECT:
                this.downDrawable = res.getDrawable(R.drawable.ui_icon_collection_select);
                this.upDrawable = res.getDrawable(R.drawable.ui_icon_collection_normal);
                break;
            case CTL_SET:
                this.downDrawable = res.getDrawable(R.drawable.ui_icon_setting_select);
                this.upDrawable = res.getDrawable(R.drawable.ui_icon_setting_normal);
                break;
            case CTL_DEL:
                this.downDrawable = res.getDrawable(R.drawable.ui_icon_delete_select);
                this.upDrawable = res.getDrawable(R.drawable.ui_icon_delete_normal);
                break;
            case CTL_ROUND_BTN:
                this.downDrawable = res.getDrawable(R.drawable.ui_icon_blank_select);
                this.upDrawable = res.getDrawable(R.drawable.ui_icon_blank_normal);
                break;
            case CTL_AUTO:
                this.downDrawable = res.getDrawable(R.drawable.ui_icon_automaticmode_select);
                this.upDrawable = res.getDrawable(R.drawable.ui_icon_automaticmode_normal);
                break;
            case CTL_COOL_WIND:
                this.downDrawable = res.getDrawable(R.drawable.ui_icon_coldwind_select);
                this.upDrawable = res.getDrawable(R.drawable.ui_icon_coldwind_normal);
                break;
            case CTL_WIND_SPEED:
                this.downDrawable = res.getDrawable(R.drawable.ui_icon_windspeed2_select);
                this.upDrawable = res.getDrawable(R.drawable.ui_icon_windspeed2_normal);
                break;
            case CTL_O2:
                this.downDrawable = res.getDrawable(R.drawable.ui_icon_oxygenbar_select);
                this.upDrawable = res.getDrawable(R.drawable.ui_icon_oxygenbar_normal);
                break;
            case CTL_WIND_DIR:
                this.downDrawable = res.getDrawable(R.drawable.ui_icon_directionofwind_select);
                this.upDrawable = res.getDrawable(R.drawable.ui_icon_directionofwind_normal);
                break;
            case CTL_TIME:
                this.downDrawable = res.getDrawable(R.drawable.ui_icon_time_select);
                this.upDrawable = res.getDrawable(R.drawable.ui_icon_time_normal);
                break;
            case CTL_WIND_CLASS:
                this.downDrawable = res.getDrawable(R.drawable.ui_icon_windclass_select);
                this.upDrawable = res.getDrawable(R.drawable.ui_icon_windclass_normal);
                break;
            case CTL_DRY:
                this.downDrawable = res.getDrawable(R.drawable.ui_icon_dehumidification_select);
                this.upDrawable = res.getDrawable(R.drawable.ui_icon_dehumidification_normal);
                break;
            case CTL_HEAT:
                this.downDrawable = res.getDrawable(R.drawable.ui_icon_heating_select);
                this.upDrawable = res.getDrawable(R.drawable.ui_icon_heating_normal);
                break;
            case CTL_COOL:
                this.downDrawable = res.getDrawable(R.drawable.ui_icon_refrigeration_select);
                this.upDrawable = res.getDrawable(R.drawable.ui_icon_refrigeration_normal);
                break;
            case CTL_WIND:
                this.downDrawable = res.getDrawable(R.drawable.ui_icon_windclass_select);
                this.upDrawable = res.getDrawable(R.drawable.ui_icon_windclass_normal);
                break;
            case CTL_MODE:
                this.downDrawable = res.getDrawable(R.drawable.ui_icon_model_select);
                this.upDrawable = res.getDrawable(R.drawable.ui_icon_model_normal);
                break;
            case CTL_SLEEP:
                this.downDrawable = res.getDrawable(R.drawable.ui_icon_sleep_select);
                this.upDrawable = res.getDrawable(R.drawable.ui_icon_sleep_normal);
                break;
            case CTL_OUTLET:
                this.downDrawable = res.getDrawable(R.drawable.ui_icon_socket_select);
                this.upDrawable = res.getDrawable(R.drawable.ui_icon_socket_normal);
                break;
            case CTL_PLUG:
                this.downDrawable = res.getDrawable(R.drawable.ui_icon_plug_select);
                this.upDrawable = res.getDrawable(R.drawable.ui_icon_plug_normal);
                break;
            case CTL_LIGHT:
                this.downDrawable = res.getDrawable(R.drawable.ui_icon_light_select);
                this.upDrawable = res.getDrawable(R.drawable.ui_icon_light_normal);
                break;
            case CTL_CURTAIN_OPEN:
                this.downDrawable = res.getDrawable(R.drawable.ui_icon_curtainopen_select);
                this.upDrawable = res.getDrawable(R.drawable.ui_icon_curtainopen_normal);
                break;
            case CTL_CURTAIN_CLOSE:
                this.downDrawable = res.getDrawable(R.drawable.ui_icon_curtainclose_select);
                this.upDrawable = res.getDrawable(R.drawable.ui_icon_curtainclose_normal);
                break;
            case CTL_CURTAIN_STOP:
                this.downDrawable = res.getDrawable(R.drawable.ui_icon_curtainstop_select);
                this.upDrawable = res.getDrawable(R.drawable.ui_icon_curtainstop_normal);
                break;
            case CTL_OK:
                this.downDrawable = res.getDrawable(R.drawable.ui_icon_ok_select);
                this.upDrawable = res.getDrawable(R.drawable.ui_icon_ok_normal);
                break;
            case CTL_LEFT:
                this.downDrawable = res.getDrawable(R.drawable.ui_icon_left_select);
                this.upDrawable = res.getDrawable(R.drawable.ui_icon_left_normal);
                break;
            case CTL_RIGHT:
                this.downDrawable = res.getDrawable(R.drawable.ui_icon_right_select);
                this.upDrawable = res.getDrawable(R.drawable.ui_icon_right_normal);
                break;
            case CTL_UP:
                this.downDrawable = res.getDrawable(R.drawable.ui_icon_up_select);
                this.upDrawable = res.getDrawable(R.drawable.ui_icon_up_normal);
                break;
            case CTL_DOWN:
                this.downDrawable = res.getDrawable(R.drawable.ui_icon_down_select);
                this.upDrawable = res.getDrawable(R.drawable.ui_icon_down_normal);
                break;
            case CTL_0:
                this.downDrawable = res.getDrawable(R.drawable.select_0);
                this.upDrawable = res.getDrawable(R.drawable.normal_0);
                break;
            case CTL_1:
                this.downDrawable = res.getDrawable(R.drawable.select_1);
                this.upDrawable = res.getDrawable(R.drawable.normal_1);
                break;
            case CTL_2:
                this.downDrawable = res.getDrawable(R.drawable.select_2);
                this.upDrawable = res.getDrawable(R.drawable.normal_2);
                break;
            case CTL_3:
                this.downDrawable = res.getDrawable(R.drawable.select_3);
                this.upDrawable = res.getDrawable(R.drawable.select_32);
                break;
            case CTL_4:
                this.downDrawable = res.getDrawable(R.drawable.select_4);
                this.upDrawable = res.getDrawable(R.drawable.normal_4);
                break;
            case CTL_5:
                this.downDrawable = res.getDrawable(R.drawable.select_5);
                this.upDrawable = res.getDrawable(R.drawable.normal_5);
                break;
            case CTL_6:
                this.downDrawable = res.getDrawable(R.drawable.select_6);
                this.upDrawable = res.getDrawable(R.drawable.normal_6);
                break;
            case CTL_7:
                this.downDrawable = res.getDrawable(R.drawable.select_7);
                this.upDrawable = res.getDrawable(R.drawable.normal_7);
                break;
            case CTL_8:
                this.downDrawable = res.getDrawable(R.drawable.select_8);
                this.upDrawable = res.getDrawable(R.drawable.normal_8);
                break;
            case CTL_9:
                this.downDrawable = res.getDrawable(R.drawable.select_9);
                this.upDrawable = res.getDrawable(R.drawable.normal_9);
                break;
            case CTL_10:
                this.downDrawable = res.getDrawable(R.drawable.select_0);
                this.upDrawable = res.getDrawable(R.drawable.normal_0);
                break;
            case CTL_LIGHT_ON:
                this.downDrawable = res.getDrawable(R.drawable.ui_icon_light_on_normal);
                this.upDrawable = res.getDrawable(R.drawable.ui_icon_light_on_select);
                break;
            case CTL_LIGHT_OFF:
                this.downDrawable = res.getDrawable(R.drawable.ui_icon_light_off_normal);
                this.upDrawable = res.getDrawable(R.drawable.ui_icon_light_off_select);
                break;
            case CTL_LED:
                this.downDrawable = res.getDrawable(R.drawable.ui_icon_led_select);
                this.upDrawable = res.getDrawable(R.drawable.ui_icon_led_normal);
                break;
            case CTL_POWER_SAVE:
                this.downDrawable = res.getDrawable(R.drawable.ui_icon_power_save_select);
                this.upDrawable = res.getDrawable(R.drawable.ui_icon_power_save_normal);
                break;
            case CTL_FRESH:
                this.downDrawable = res.getDrawable(R.drawable.ui_icon_fresh_select);
                this.upDrawable = res.getDrawable(R.drawable.ui_icon_fresh_normal);
                break;
            case CTL_DEODORATE:
                this.downDrawable = res.getDrawable(R.drawable.ui_icon_deodorate_select);
                this.upDrawable = res.getDrawable(R.drawable.ui_icon_deodorate_normal);
                break;
            case CTL_HOME:
                this.downDrawable = res.getDrawable(R.drawable.ui_icon_home_select);
                this.upDrawable = res.getDrawable(R.drawable.ui_icon_home_normal);
                break;
            case CTL_PURITY:
                this.downDrawable = res.getDrawable(R.drawable.ui_icon_purity_select);
                this.upDrawable = res.getDrawable(R.drawable.ui_icon_purity_normal);
                break;
            default:
                break;
        }

        // The id is the current time in milliseconds as text, so two buttons created within the
        // same millisecond get the same id.
        this.viewId = Long.toString(System.currentTimeMillis());
        // isFirst makes the first onMeasure compute the size and create playRect, and canMoveRB
        // starts with no drag in progress.
        this.isFirst = true;
        this.canMoveRB = false;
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
        this.barSize = size;
        Resources res = context.getResources();
        switch (key) {
            case CTL_NUM:
                this.downDrawable = res.getDrawable(R.drawable.ui_icon_shuzi_normal);
                this.upDrawable = res.getDrawable(R.drawable.ui_icon_shuzi_select);
                break;
            case CTL_CHANNEL:
                this.downDrawable = res.getDrawable(R.drawable.ui_icon_pindao_normal);
                this.upDrawable = res.getDrawable(R.drawable.ui_icon_pindao_select);
                break;
            default:
                break;
        }

        // Sets the same id and starting state as the KeyType constructor, so measuring and touch
        // handling behave the same whichever constructor built the button.
        this.viewId = Long.toString(System.currentTimeMillis());
        this.isFirst = true;
        this.canMoveRB = false;
    }
}
