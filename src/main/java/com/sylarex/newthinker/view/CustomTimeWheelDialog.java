/*
 * Builds and shows bottom-anchored time pickers with up to three looping wheels for hours, minutes
 * and seconds inside a card view. The first create sets up either the hour and minute wheels or
 * all three, depending on onlyHourMin. The second create hides the hour and second wheels and
 * shows a single minute wheel. On confirm the selected items are read as strings and passed to
 * TimeSelectListener, with empty strings for wheels not in use. setTime and setTime2 preselect
 * entries and rely on the wheel fields assigned by an earlier create call.
 */
package com.sylarex.newthinker.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import listener.TimeSelectListener;
import com.sylarex.newthinker.adapter.wheel.CenterWheelAdapter;
import com.sylarex.newthinker.utils.TimeUtils;
import com.queeclink.home.R;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;

public class CustomTimeWheelDialog extends Dialog {
    public CustomTimeWheelDialog(Context context) {
        super(context);
    }

    public CustomTimeWheelDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected CustomTimeWheelDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * create sets the wheel fields and flags. setTime reads onlyHourMin to decide how to split its
     * argument, so create must run before it.
     */
    public static class Builder {
        CustomTimeWheelDialog dialog;

        private WheelView hourWheel;
        private WheelView minWheel;
        private WheelView secWheel;
        private TextView title;
        private boolean onlyHourMin;
        private boolean needTitle;

        /**
         * Returns a dialog that is already showing. needTitle only toggles the title's visibility,
         * and titleStr is set either way. A null selectlistener makes confirm just dismiss.
         */
        public CustomTimeWheelDialog create(AppCompatActivity context, final boolean onlyHourMin, final TimeSelectListener selectlistener, boolean needTitle, String titleStr) {
            CardView rootView = (CardView) LayoutInflater.from(context).inflate(R.layout.list_dialog_layout, null);
            LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.time_wheel_dialog_layout, null);
            rootView.addView(view);

            dialog = new CustomTimeWheelDialog(context, R.style.CustomDialogNewT);
            this.onlyHourMin = onlyHourMin;
            this.needTitle = needTitle;

            hourWheel = (WheelView) view.findViewById(R.id.time_hour);
            minWheel = (WheelView) view.findViewById(R.id.time_min);
            secWheel = (WheelView) view.findViewById(R.id.time_sec);
            title = (TextView) view.findViewById(com.wx.wheelview.R.id.title);
            if (!needTitle) {
                title.setVisibility(View.GONE);
            } else {
                title.setVisibility(View.VISIBLE);
            }

            title.setText(titleStr);

            //滚动数据样式
            WheelView.WheelViewStyle wheelView_style = new WheelView.WheelViewStyle();
            wheelView_style.selectedTextColor = Color.BLACK;
            wheelView_style.textColor = Color.GRAY;
            wheelView_style.selectedTextSize = 20;

            // In hour-minute mode the seconds wheel is hidden, and the minute label uses a
            // different string and different numbers than in three-wheel mode.
            if (onlyHourMin) {
                secWheel.setVisibility(View.GONE);
                ArrayList<String> hourList = TimeUtils.getHours();
                ArrayList<String> minList = TimeUtils.getMinutes();

                hourWheel.setWheelAdapter(new CenterWheelAdapter(context));
                hourWheel.setSkin(WheelView.Skin.Holo);
                hourWheel.setWheelData(hourList);
                hourWheel.setWheelSize(5);
                // Adds the hour label text in the ios7_darkwhite colour. The two trailing numbers
                // differ between wheels: 30 and 0 here, 35 and 15 for the minute label in this
                // mode.
                hourWheel.setExtraText(context.getResources().getString(R.string.text_scene_hour), context.getResources().getColor(R.color.ios7_darkwhite), 30, 0);
                hourWheel.setStyle(wheelView_style);
                hourWheel.setLoop(true);

                minWheel.setWheelAdapter(new CenterWheelAdapter(context));
                minWheel.setSkin(WheelView.Skin.Holo);
                minWheel.setWheelData(minList);
                minWheel.setWheelSize(5);
                minWheel.setExtraText(context.getResources().getString(R.string.text_minute), context.getResources().getColor(R.color.ios7_darkwhite), 35, 15);
                minWheel.setStyle(wheelView_style);
                minWheel.setLoop(true);

            } else {
                ArrayList<String> hourList = TimeUtils.getHours();
                ArrayList<String> minList = TimeUtils.getMinutes();

                hourWheel.setWheelAdapter(new CenterWheelAdapter(context));
                hourWheel.setSkin(WheelView.Skin.Holo);
                hourWheel.setWheelData(hourList);
                hourWheel.setWheelSize(5);
                hourWheel.setExtraText(context.getResources().getString(R.string.text_scene_hour), context.getResources().getColor(R.color.ios7_darkwhite), 30, 0);
                hourWheel.setStyle(wheelView_style);
                hourWheel.setLoop(true);

                minWheel.setWheelAdapter(new CenterWheelAdapter(context));
                minWheel.setSkin(WheelView.Skin.Holo);
                minWheel.setWheelData(minList);
                minWheel.setWheelSize(5);
                minWheel.setExtraText(context.getResources().getString(R.string.text_scene_minute), context.getResources().getColor(R.color.ios7_darkwhite), 30, 0);
                minWheel.setStyle(wheelView_style);
                minWheel.setLoop(true);

                secWheel.setWheelAdapter(new CenterWheelAdapter(context));
                secWheel.setSkin(WheelView.Skin.Holo);
                // The seconds wheel is filled from the same minute list, so it offers the same
                // entries as the minute wheel.
                secWheel.setWheelData(minList);
                secWheel.setWheelSize(5);
                secWheel.setExtraText(context.getResources().getString(R.string.text_second), context.getResources().getColor(R.color.ios7_darkwhite), 30, 0);
                secWheel.setStyle(wheelView_style);
                secWheel.setLoop(true);
            }

            //取消按钮事件
            view.findViewById(R.id.btn_cancel).setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            //确认按钮事件
            view.findViewById(R.id.btn_confirm).setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses before the listener runs, so the dialog closes regardless of what
                    // the callback does.
                    dialog.dismiss();
                    if (selectlistener != null) {
                        if (onlyHourMin) {
                            // getSelectionItem returns the selected entry from the wheel data
                            // rather than an index, and the cast relies on that data being String
                            // lists.
                            String hour = (String) hourWheel.getSelectionItem();
                            String min = (String) minWheel.getSelectionItem();
                            // In hour-minute mode the seconds argument is always the empty string,
                            // so listeners must accept "" for an unused field.
                            selectlistener.onTimeSelected(hour, min, "");
                        } else {
                            String hour = (String) hourWheel.getSelectionItem();
                            String min = (String) minWheel.getSelectionItem();
                            String sec = (String) secWheel.getSelectionItem();
                            selectlistener.onTimeSelected(hour, min, sec);
                        }
                    }
                }
            });

            // Uses the same bottom placement as the other wheel dialogs, applied through
            // onWindowAttributesChanged.
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            //设置窗口位置：X轴
            lp.x = 0;
            //设置窗口位置：Y轴
            lp.y = -1000;
            //设置窗口位置：底部对齐
            lp.gravity = Gravity.BOTTOM;
            // 获取窗口宽度
            Display display = context.getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
            // For a display 1080 pixels wide this gives 1036.
            int width = (int) (display.getWidth() * 0.96);
            //设置窗口宽度
            rootView.setMinimumWidth(width);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(layoutParams);
            dialog.onWindowAttributesChanged(lp);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.setContentView(rootView);
            dialog.show();

            return dialog;
        }

        /**
         * Reads time as minutes when onlyHourMin is true and as seconds otherwise. Zero or
         * negative values leave every wheel where it was. The computed numbers are used directly
         * as wheel indices.
         */
        public Builder setTime(int time) {
            Log.e("setTime", "setTime: " + time);
            if (onlyHourMin) {
                if (time > 0) {
                    // Minutes example: a time of 135 gives hours 135 / 60 = 2 and mins 135 - 120 =
                    // 15.
                    int hours = time / 60;
                    hourWheel.setSelection(hours);
                    int mins = time - hours * 60;
                    minWheel.setSelection(mins);
                }
            } else {
                if (time > 0) {
                    // Seconds example: a time of 3725 gives hours 1, leftSec 125, mins 2 and secs
                    // 5.
                    int hours = time / 3600;
                    int leftSec = time - hours * 3600;
                    int mins = leftSec / 60;
                    hourWheel.setSelection(hours);
                    minWheel.setSelection(mins);
                    int secs = leftSec - mins * 60;
                    secWheel.setSelection(secs);
                }
            }
            return this;
        }

        /**
         * Touches only minWheel, so it fits the minutes-only create. Values above 30 fall back to
         * index 0: for example, 45 selects index 0 and 20 selects index 20.
         */
        public Builder setTime2(int time) {
            Log.e("setTime", "setTime: " + time);
            minWheel.setSelection(time > 30 ? 0 : time);
            return this;
        }

        /**
         * Minutes-only variant with no title handling. The hour and second wheels are hidden, and
         * the minute wheel is filled from TimeUtils.getMinuteList rather than getMinutes.
         * onlyHourMin is not set here, so a later setTime call uses whatever an earlier create
         * left, which is false by default.
         */
        public CustomTimeWheelDialog create(AppCompatActivity context, final TimeSelectListener selectlistener) {
            CardView rootView = (CardView) LayoutInflater.from(context).inflate(R.layout.list_dialog_layout, null);
            LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.time_wheel_dialog_layout, null);
            rootView.addView(view);

            dialog = new CustomTimeWheelDialog(context, R.style.CustomDialogNewT);

            hourWheel = (WheelView) view.findViewById(R.id.time_hour);
            minWheel = (WheelView) view.findViewById(R.id.time_min);
            secWheel = (WheelView) view.findViewById(R.id.time_sec);

            //滚动数据样式
            WheelView.WheelViewStyle wheelView_style = new WheelView.WheelViewStyle();
            wheelView_style.selectedTextColor = Color.BLACK;
            wheelView_style.textColor = Color.GRAY;
            wheelView_style.selectedTextSize = 20;

            hourWheel.setVisibility(View.GONE);
            secWheel.setVisibility(View.GONE);

            ArrayList<String> minList = TimeUtils.getMinuteList();

            minWheel.setWheelAdapter(new CenterWheelAdapter(context));
            minWheel.setSkin(WheelView.Skin.Holo);
            minWheel.setWheelData(minList);
            minWheel.setWheelSize(5);
            minWheel.setExtraText(context.getResources().getString(R.string.text_minute), context.getResources().getColor(R.color.ios7_darkwhite), 35, 15);
            minWheel.setStyle(wheelView_style);
            minWheel.setLoop(true);

            //取消按钮事件
            view.findViewById(R.id.btn_cancel).setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            view.findViewById(R.id.btn_confirm).setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (selectlistener != null) {
                        // Hour and second are reported as empty strings because only the minute
                        // wheel is shown.
                        String hour = "";
                        String min = (String) minWheel.getSelectionItem();
                        String sec = "";
                        selectlistener.onTimeSelected(hour, min, sec);
                    }
                }
            });

            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            //设置窗口位置：X轴
            lp.x = 0;
            //设置窗口位置：Y轴
            lp.y = -1000;
            //设置窗口位置：底部对齐
            lp.gravity = Gravity.BOTTOM;
            // 获取窗口宽度
            Display display = context.getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
            int width = (int) (display.getWidth() * 0.96);
            //设置窗口宽度
            rootView.setMinimumWidth(width);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(layoutParams);
            dialog.onWindowAttributesChanged(lp);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.setContentView(rootView);
            // The dialog is shown before returning, so setTime2 adjusts a wheel that is already
            // visible.
            dialog.show();

            return dialog;
        }
    }
}
