/*
 * Builds a bottom-anchored dialog that lists caller-supplied items in a vertical RecyclerView
 * inside a card view, with a cancel button. create does everything in one call and returns the
 * dialog without showing it. Item taps go to the given ItemClickListener through
 * RecyclerItemTouchListener, which also receives the dialog.
 */
package com.sylarex.newthinker.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import listener.ItemClickListener;
import app.ui.touch.RecyclerItemTouchListener;
import com.queeclink.home.R;

public class CustomItemDialog extends Dialog {
    public CustomItemDialog(Context context) {
        super(context);
    }

    public CustomItemDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected CustomItemDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder {
        CustomItemDialog dialog;

        /**
         * The adapter and listener are used as given, and the caller must show the returned
         * dialog.
         */
        public CustomItemDialog create(AppCompatActivity context, RecyclerView.Adapter adapter, ItemClickListener itemClickListener) {
            CardView rootView = (CardView) LayoutInflater.from(context).inflate(R.layout.list_dialog_layout, null);
            LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.home_item_dialog_layout, null);
            rootView.addView(view);

            // The dialog is created before the touch listener, which needs a reference to it.
            dialog = new CustomItemDialog(context, R.style.CustomDialogNewT);

            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.home_list);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(adapter);

            recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(context, recyclerView, itemClickListener, dialog));

            //取消按钮事件
            view.findViewById(R.id.btn_cancel).setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Hides the home-settings button in this layout, leaving only the list and the cancel
            // button.
            view.findViewById(R.id.btn_home_set).setVisibility(View.GONE);

            // Uses the same placement as the other bottom dialogs: gravity BOTTOM with x set to 0,
            // and the edited attributes are passed back through onWindowAttributesChanged.
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            //设置窗口位置：X轴
            lp.x = 0;
            //设置窗口位置：Y轴
            lp.y = -1000;
            //设置窗口位置：底部对齐
            lp.gravity = Gravity.BOTTOM;
            // 获取窗口宽度
            Display display = context.getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
            // On a display 1080 pixels wide the card is 1036 pixels wide, from 1036.8 truncated.
            int width = (int) (display.getWidth() * 0.96);
            //设置窗口宽度
            rootView.setMinimumWidth(width);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(layoutParams);
            dialog.onWindowAttributesChanged(lp);

            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.setContentView(rootView);
            return dialog;
        }
    }
}
