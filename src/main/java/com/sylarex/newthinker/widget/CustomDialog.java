/*
 * Builds an undecorated loading Dialog from the custom_loading_dialog layout, with optional
 * looping spinner art and a message. The caller chooses whether Back or a touch outside dismisses
 * it, and must show the returned dialog itself.
 */
package com.sylarex.newthinker.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.queeclink.home.R;

public class CustomDialog {
    public static Dialog createLoadingDialog(Context context, String msg, boolean onBack, boolean outSide, boolean showImage) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.custom_loading_dialog, null);// 得到加载view
        RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.dialog_view);
        // 主布局
        ImageView loadingImage = (ImageView) v.findViewById(R.id.image_loading);
        // 进度条
        if (showImage) {
            // 加载动画
            AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage.getBackground();
            // With one-shot turned off, the frame animation loops until the view goes away,
            // instead of stopping on its last frame.
            animationDrawable.setOneShot(false);
            animationDrawable.start();
        } else
            loadingImage.setVisibility(View.GONE);

        TextView tipTextView = (TextView) v.findViewById(R.id.text_loding);
        // 提示文字
        tipTextView.setText(msg);
        // 设置加载信息
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
        // onBack decides whether Back cancels the dialog, and outSide decides whether a touch
        // outside the window does.
        loadingDialog.setCancelable(onBack);
        loadingDialog.setCanceledOnTouchOutside(outSide);
        // Only the dialog_view layout is set as content, stretched to fill the dialog window.
        loadingDialog.setContentView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // 设置布局
        return loadingDialog;
    }
}
