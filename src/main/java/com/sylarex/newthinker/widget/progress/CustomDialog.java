/*
 * Builds, but does not show, a loading dialog from the tusi_loading_dialog layout. It holds an
 * optional looping animated image, a message, and an optional row with a continue button and an
 * end button. The caller chooses back-key and outside-touch cancelling and supplies the button
 * listeners.
 */
package com.sylarex.newthinker.widget.progress;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.queeclink.home.R;

public class CustomDialog {

	/**
	 * @param iscancel 覆盖所有的返回键
	 */
	public static Dialog createLoadingDialog(Context context, String msg,
			boolean iscancel, boolean outsideCancel, boolean showImage
			, boolean showContinue, boolean showClose, View.OnClickListener btnContinueListener, View.OnClickListener btnCloseListener) {

		View v = LayoutInflater.from(context).inflate(
				R.layout.tusi_loading_dialog, null);
		// Only this RelativeLayout from the inflated view becomes the dialog content, sized to
		// match the parent.
		RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.dialog_view);
		// 正在加载!
		ImageView loadingImage = (ImageView) v.findViewById(R.id.image_loading);

		// The image's background must be an AnimationDrawable, which is set to loop and started.
		// With the flag off, the image is removed from the layout.
		if(showImage) {
			// 加载动画
			AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage.getBackground();
			animationDrawable.setOneShot(false);
			animationDrawable.start();
		}else{
			loadingImage.setVisibility(View.GONE);
		}

		TextView loadTextView = (TextView) v.findViewById(R.id.text_loding);
		loadTextView.setText(msg);
		// 使用自定义样式的Dialog
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
        // The button row is hidden when both buttons are off. Otherwise each button either gets
        // its listener or is removed, so one button can show alone.
        if(!showContinue && !showClose)
        {
            ((LinearLayout)v.findViewById(R.id.ll_two_buttons)).setVisibility(View.GONE);
        }else {
			((LinearLayout) v.findViewById(R.id.ll_two_buttons)).setVisibility(View.VISIBLE);
			if(showContinue)
			{
				((Button)v.findViewById(R.id.btn_continue)).setOnClickListener(btnContinueListener);
			}else{
				((Button)v.findViewById(R.id.btn_continue)).setVisibility(View.GONE);
			}

			if(showClose)
			{
				((Button)v.findViewById(R.id.btn_end)).setOnClickListener(btnCloseListener);
			}else{
				((Button)v.findViewById(R.id.btn_end)).setVisibility(View.GONE);
			}
		}
		  loadingDialog.setCancelable(iscancel);//设置是否返回键关掉dialog
		  loadingDialog.setCanceledOnTouchOutside(outsideCancel);//设置点击空白区域是否关闭该浮动框
		  // 设置布局
		  loadingDialog.setContentView(layout, new RelativeLayout.LayoutParams(
		  RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));

		return loadingDialog;

	}

}
