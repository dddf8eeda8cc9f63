/*
 * Builds and immediately shows a bottom-anchored dialog that holds one looping wheel of
 * caller-supplied strings inside a card view. Builder.create inflates the card and content
 * layouts, styles the wheel, wires the cancel and confirm buttons and sizes the window. Confirm
 * reports the selected position to the caller. The builder keeps the views it finds in fields so
 * that setNagetiveButton and setSelect can change them, so those two only work after create has
 * run.
 */
package com.sylarex.newthinker.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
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

import com.sylarex.newthinker.adapter.wheel.CenterWheelAdapter;
import com.queeclink.home.R;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;

public class CustomDataWheelDialog extends Dialog {
    public CustomDataWheelDialog(Context context) {
        super(context);
    }

    public CustomDataWheelDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected CustomDataWheelDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Holds the dialog and the views found during create; every field stays null until create
     * assigns it.
     */
    public static class Builder {
        CustomDataWheelDialog dialog;

        private WheelView wheelView;
        private TextView positiveButton;
        private TextView nagetiveButton;
        private TextView title;
        private boolean needTitle;

        /**
         * Returns a dialog that is already showing. The title is hidden when needTitle is false,
         * but titleStr is set either way. Either listener may be null, and then its button only
         * dismisses.
         */
        public CustomDataWheelDialog create(final AppCompatActivity context, boolean needTitle, String titleStr, ArrayList<String> wheelData, final OnPositiveClickListener positiveListener, final OnNagetiveClickListener nagetiveListener) {
            CardView rootView = (CardView) LayoutInflater.from(context).inflate(R.layout.list_dialog_layout, null);
            LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.data_wheel_dialog_layout, null);
            rootView.addView(view);

            dialog = new CustomDataWheelDialog(context, R.style.CustomDialogNewT);
            this.needTitle = needTitle;

            wheelView = (WheelView) view.findViewById(R.id.wheelView);
            // The title view is looked up with the wheel library's resource id, not the app's own.
            title = (TextView) view.findViewById(com.wx.wheelview.R.id.title);
            positiveButton = (TextView) view.findViewById(R.id.btn_confirm);
            nagetiveButton = (TextView) view.findViewById(R.id.btn_cancel);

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

            wheelView.setWheelAdapter(new CenterWheelAdapter(context));
            wheelView.setSkin(WheelView.Skin.Holo);
            wheelView.setWheelData(wheelData);
            // Five rows are visible at once. With loop enabled the list wraps, so scrolling past
            // the last entry comes back to the first.
            wheelView.setWheelSize(5);
            wheelView.setStyle(wheelView_style);
            wheelView.setLoop(true);

            //取消按钮事件
            nagetiveButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses before the callback, so the dialog closes whatever the listener
                    // then does.
                    dialog.dismiss();
                    if (nagetiveListener != null) {
                        nagetiveListener.onClick();
                    }
                }
            });
            //确认按钮事件
            positiveButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (positiveListener != null) {
                        // Reports the wheel's current position as an index into wheelData rather
                        // than the string, so the caller maps it back through its own list.
                        positiveListener.onClick(wheelView.getCurrentPosition());
                    }
                }
            });

            // The dialog window's attribute object is edited here and passed back through
            // onWindowAttributesChanged below to anchor the dialog at the bottom edge.
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            //设置窗口位置：X轴
            lp.x = 0;
            //设置窗口位置：Y轴
            lp.y = -1000;
            //设置窗口位置：底部对齐
            lp.gravity = Gravity.BOTTOM;
            // 获取窗口宽度
            Display display = context.getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
            // A display 1080 pixels wide gives 1080 * 0.96 = 1036.8, truncated to 1036, which
            // leaves a thin margin on each side of the card.
            int width = (int) (display.getWidth() * 0.96);
            //设置窗口宽度
            rootView.setMinimumWidth(width);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(layoutParams);
            dialog.onWindowAttributesChanged(lp);

            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            // rootView becomes the content only after all its children are configured, and show
            // follows at once.
            dialog.setContentView(rootView);
            dialog.show();

            return dialog;
        }

        /**
         * Only valid after create, since nagetiveButton is assigned there; calling it earlier
         * dereferences a null field.
         */
        public Builder setNagetiveButton(String nagStr) {
            nagetiveButton.setText(nagStr);
            return this;
        }

        /**
         * Follows the same ordering rule as setNagetiveButton; select is an index into the wheel
         * data passed to create.
         */
        public Builder setSelect(int select) {
            wheelView.setSelection(select);
            return this;
        }
    }

    /**
     * 画面的点击イベントを実装するためのリスナ
     */
    public interface OnPositiveClickListener {
        /**
         * Receives the index the wheel was on when confirm was pressed.
         */
        public void onClick(int pos);
    }

    /**
     * 画面の取り消し処理イベントを実装するためのリスナ
     */
    public interface OnNagetiveClickListener {
        public void onClick();
    }
}
