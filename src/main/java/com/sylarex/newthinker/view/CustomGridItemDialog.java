/*
 * Builds a centered dialog that shows a grid list inside a card view, but does not show it. The
 * builder is filled in steps. initLayout must run first because it inflates the content and finds
 * the list and title views. setListAdapter and setClickListener store what create reads, and
 * create then attaches everything and returns the dialog for the caller to show.
 */
package com.sylarex.newthinker.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.decor.DrawableDividerDecoration;
import listener.ItemClickListener;
import app.ui.touch.RecyclerItemTouchListener;
import com.sylarex.newthinker.adapter.CommonAdapter;
import com.queeclink.home.R;

public class CustomGridItemDialog extends Dialog {
    public CustomGridItemDialog(Context context) {
        super(context);
    }

    public CustomGridItemDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected CustomGridItemDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * The setter methods fill these fields and create reads them; the dialog field exists only
     * after create.
     */
    public static class Builder {
        CustomGridItemDialog dialog;
        private AppCompatActivity context;
        private View contentView;
        private RecyclerView recyclerView;
        private CommonAdapter adapter;
        private ItemClickListener onItemClick;
        private TextView titleTv;

        public Builder(AppCompatActivity context) {
            this.context = context;
        }

        /**
         * Requires initLayout to have run, and never calls show. A null adapter or listener is
         * passed on as given. showDivider adds a one-unit divider in the theme line colour.
         * autoClick goes to RecyclerItemTouchListener together with the dialog.
         */
        public CustomGridItemDialog create(boolean showDivider, boolean autoClick) {
            CardView rootView = (CardView) LayoutInflater.from(context).inflate(R.layout.list_dialog_layout, null);
            rootView.addView(contentView);
            // The dialog is created before the touch listener so that the listener can be handed a
            // reference to it.
            dialog = new CustomGridItemDialog(context, R.style.CustomDialogNewT);
            recyclerView.setAdapter(adapter);
            if (showDivider) {
                recyclerView.addItemDecoration(new DrawableDividerDecoration(context, 1.0F,
                        0, context.getResources().getColor(R.color.theme_line_bg)));
            }
            recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(context, recyclerView,
                    onItemClick, dialog, autoClick));

            //获取窗口属性并设置
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);

            // 获取窗口宽度
            Display display = context.getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
            // A display 1080 pixels wide gives 1080 * 0.75 = 810, so the card spans three quarters
            // of the screen.
            int width = (int) (display.getWidth() * 0.75);
            //设置窗口宽度
            rootView.setMinimumWidth(width);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
            contentView.setLayoutParams(layoutParams);

            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.setContentView(rootView);
            return dialog;
        }

        /**
         * layoutId must contain views with the ids item_list and item_name; column becomes the
         * grid's span count.
         */
        public Builder initLayout(int layoutId, int column) {
            contentView = LayoutInflater.from(context).inflate(layoutId, null);
            recyclerView = (RecyclerView) contentView.findViewById(R.id.item_list);
            recyclerView.setLayoutManager(new GridLayoutManager(context, column));
            titleTv = (TextView) contentView.findViewById(R.id.item_name);
            return this;
        }

        /**
         * Needs initLayout first. Reveals the title and line views and writes the text into the
         * item_name view stored by initLayout.
         */
        public Builder setTitleText(String title) {
            contentView.findViewById(com.wx.wheelview.R.id.title).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.line).setVisibility(View.VISIBLE);
            titleTv.setText(title);
            return this;
        }

        public Builder setClickListener(ItemClickListener onItemClick) {
            this.onItemClick = onItemClick;
            return this;
        }

        /**
         * The adapter is only stored here and takes effect when create sets it on the list.
         */
        public Builder setListAdapter(CommonAdapter adapter) {
            this.adapter = adapter;
            return this;
        }
    }
}
