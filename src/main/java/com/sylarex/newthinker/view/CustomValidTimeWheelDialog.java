/*
 * Builds and shows a dialog at the bottom of the screen with four looping wheels for choosing a
 * start hour, start minute, end hour and end minute, and passes the four chosen strings to a
 * TimeSelectListener when the confirm button is pressed. Builder.create does all the work in one
 * call. It inflates a card wrapper and the wheel layout, and gives each wheel the same adapter
 * type, style and value lists. It then wires the two buttons, sizes and positions the window, and
 * shows the dialog before returning it. The button handlers read the Builder's dialog field, which
 * create assigns before wiring them.
 */
package com.sylarex.newthinker.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.sylarex.newthinker.adapter.wheel.CenterWheelAdapter;
import com.sylarex.newthinker.utils.TimeUtils;
import com.queeclink.home.R;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;

import listener.TimeSelectListener;

/**
 * Every constructor passes straight through to Dialog; the Builder uses only the themed one.
 */
public class CustomValidTimeWheelDialog extends Dialog {

    public CustomValidTimeWheelDialog(Context context) {
        super(context);
    }

    public CustomValidTimeWheelDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected CustomValidTimeWheelDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder {

        /**
         * The click handlers read this field when they run, not when they are created, so it must
         * still point to the dialog that owns the buttons.
         */
        CustomValidTimeWheelDialog dialog;

        /**
         * Returns a dialog that is already showing, so callers must not call show again. It must
         * run on the UI thread with a live activity, because it inflates views and opens a window.
         */
        public CustomValidTimeWheelDialog create(final AppCompatActivity activity, final TimeSelectListener selectlistener) {

            // The card is the dialog's content, and the wheel layout is added as its only child,
            // so sizing the layout later decides the card's width.
            CardView cardView = (CardView) LayoutInflater.from(activity).inflate(R.layout.list_dialog_layout, null);
            LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.valid_time_wheel_dialog_layout, null);
            cardView.addView(layout);
            dialog = new CustomValidTimeWheelDialog(activity, R.style.CustomDialogNewT);
            WheelView wheelView_start_h = (WheelView) layout.findViewById(R.id.start_hour);
            WheelView wheelView_start_m = (WheelView) layout.findViewById(R.id.start_min);
            WheelView wheelView_end_h = (WheelView) layout.findViewById(R.id.end_hour);
            WheelView wheelView_end_m = (WheelView) layout.findViewById(R.id.end_min);
            // One style object is shared by all four wheels, so a change here restyles every
            // wheel.
            WheelView.WheelViewStyle wheelViewStyle = new WheelView.WheelViewStyle();
            wheelViewStyle.selectedTextColor = Color.BLACK;
            wheelViewStyle.textColor = Color.GRAY;
            wheelViewStyle.selectedTextSize = 20;
            // The start and end wheels share the same hour and minute lists.
            ArrayList<String> valueH = TimeUtils.getHourList();
            ArrayList<String> valueM = TimeUtils.getMinuteList();

            wheelView_start_h.setWheelAdapter(new CenterWheelAdapter(activity));
            wheelView_start_h.setSkin(WheelView.Skin.Holo);

            wheelView_start_h.setWheelData(valueH);
            wheelView_start_h.setWheelSize(3);
            wheelView_start_h.setExtraText(activity.getResources().getString(R.string.text_scene_hour), activity.getResources().getColor(R.color.ios7_darkwhite), 30, 0);
            wheelView_start_h.setStyle(wheelViewStyle);
            wheelView_start_h.setLoop(true);
            wheelView_start_m.setWheelAdapter(new CenterWheelAdapter(activity));
            wheelView_start_m.setSkin(WheelView.Skin.Holo);

            wheelView_start_m.setWheelData(valueM);
            wheelView_start_m.setWheelSize(3);
            wheelView_start_m.setExtraText(activity.getResources().getString(R.string.text_scene_minute), activity.getResources().getColor(R.color.ios7_darkwhite), 30, 0);
            wheelView_start_m.setStyle(wheelViewStyle);
            wheelView_start_m.setLoop(true);
            wheelView_end_h.setWheelAdapter(new CenterWheelAdapter(activity));
            wheelView_end_h.setSkin(WheelView.Skin.Holo);

            wheelView_end_h.setWheelData(valueH);
            wheelView_end_h.setWheelSize(3);
            wheelView_end_h.setExtraText(activity.getResources().getString(R.string.text_scene_hour), activity.getResources().getColor(R.color.ios7_darkwhite), 30, 0);
            wheelView_end_h.setStyle(wheelViewStyle);
            wheelView_end_h.setLoop(true);
            // Only the end wheels get an explicit starting index: hour index 23 and minute index
            // 59. The start wheels keep their default position.
            wheelView_end_h.setSelection(23);
            wheelView_end_m.setWheelAdapter(new CenterWheelAdapter(activity));
            wheelView_end_m.setSkin(WheelView.Skin.Holo);

            wheelView_end_m.setWheelData(valueM);
            wheelView_end_m.setWheelSize(3);
            wheelView_end_m.setExtraText(activity.getResources().getString(R.string.text_scene_minute), activity.getResources().getColor(R.color.ios7_darkwhite), 30, 0);
            wheelView_end_m.setStyle(wheelViewStyle);
            wheelView_end_m.setLoop(true);
            wheelView_end_m.setSelection(59);

            // Cancel only dismisses. Tapping outside or pressing back also closes the dialog,
            // because both are enabled below, and in those cases the listener is never called.
            layout.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            layout.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener runs, so the listener can open
                    // another dialog without this one still on screen.
                    dialog.dismiss();
                    if (selectlistener != null) {
                        // The arguments go in the order start hour, start minute, end hour, end
                        // minute. Each is cast to String, which holds because the wheels were
                        // filled with String lists.
                        selectlistener.onTimeSelected((String) wheelView_start_h.getSelectionItem(),
                                (String) wheelView_start_m.getSelectionItem(), (String) wheelView_end_h.getSelectionItem(),
                                (String) wheelView_end_m.getSelectionItem());
                    }
                }
            });
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.x = 0; // 新位置X坐标
            lp.y = -1000; // 新位置Y坐标
            lp.gravity = Gravity.BOTTOM;
            // Sets the width to 96 percent of the display. For example, a 1080-pixel-wide display
            // gives (int) 1036.8 = 1036 pixels, used both as the card's minimum width and as the
            // layout's fixed width.
            int cardWidth = (int) (0.96 * activity.getWindowManager().getDefaultDisplay().getWidth());
            cardView.setMinimumWidth(cardWidth);
            FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(cardWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
            layout.setLayoutParams(params);
            // The edited attributes only take effect once they are passed back to the window here,
            // with bottom gravity and the x and y offsets set above.
            dialog.onWindowAttributesChanged(lp);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.setContentView(cardView);
            dialog.show();
            return dialog;
        }
    }
}
