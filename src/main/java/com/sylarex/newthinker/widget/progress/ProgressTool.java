/*
 * Runs one waiting dialog per screen and the success or failure tip that follows it. Waiting
 * dialogs and tips all reuse the waiting field, built by CustomDialog, and share one Handler. task
 * turns a waiting dialog into a timeout failure tip, and tipTask closes a tip and may finish the
 * activity. setOption must be called before any show method, because timeouts, texts and the image
 * flag come from option. The context must be an AppCompatActivity, because hiding casts it to one.
 */
package com.sylarex.newthinker.widget.progress;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class ProgressTool {
    public Context mContext;
    public ProgressToolOption option;
    public Dialog waiting;
    public Handler handler = new Handler();
    /**
     * Timeout path: drops the waiting dialog and shows option.timeoutText as a failure tip for
     * option.shortTimeout ms.
     */
    public Runnable task = new Runnable() {

        @Override
        public void run() {

            hideWaitingDialog();

            showFailureDialog(option.timeoutText, option.shortTimeout);

        }
    };
    /**
     * Set by showSuccess and showFail and read later by tipTask, so the last call before the tip
     * closes decides whether the activity ends.
     */
    private boolean isFinish;
    public Runnable tipTask = new Runnable() {
        @Override
        public void run() {
            hideWaitingDialog();
            if(isFinish){
                ((Activity)mContext).finish();

            }
        }
    };

    public ProgressTool(Context context){
        this.mContext = context;
    }

    /**
     * Shows a waiting dialog with no buttons. showClose decides whether the waitingTimeout timer
     * is armed.
     */
    public void showDialog(String tip, DialogInterface.OnCancelListener onCancelListener
            , boolean showClose){
        this.showWaitingDialog(tip, option.showImage, option.waitingTimeout, false, false, null, null, onCancelListener, showClose);
    }

    public void showDialog(String tip, boolean showContinue, boolean showEnd
            , View.OnClickListener onClickContinueListener, View.OnClickListener onClickEndListener, boolean showClose){
        this.showWaitingDialog(tip, option.showImage, option.waitingTimeout, showContinue, showEnd, onClickContinueListener, onClickEndListener, showClose);
    }


    public void showDialog(String tip, boolean showContinue, boolean showEnd
            , View.OnClickListener onClickContinueListener, View.OnClickListener onClickEndListener
            , DialogInterface.OnCancelListener cancelListener, boolean showClose){
        this.showWaitingDialog(tip, option.showImage, option.waitingTimeout, showContinue, showEnd, onClickContinueListener, onClickEndListener, cancelListener, showClose);
    }


    /**
     * 显示成功
     */
    public void showSuccess() {

        this.showSuccessDialog();
    }

    /**
     * 显示成功, isFinish为true时结束当前界面
     */
    public void showSuccess(String tip, boolean isFinish) {
        this.isFinish = isFinish;
        this.showSuccessDialog(tip, option.longTimeout);
    }

    /**
     * 显示失败
     */
    public void showFail(String tip, boolean isFinish) {
        this.isFinish = isFinish;
        this.showFailureDialog(tip, option.longTimeout);
    }


    public void dismissWaitingDialog() {
        if (this.waiting != null) {
            this.waiting.dismiss();
        }
    }

    /**
     * 隐藏等待框
     */
    public void hideWaitingDialog() {
        // Does nothing while the activity is finishing, leaving waiting as it is.
        if( ((AppCompatActivity)mContext).isFinishing()) {
            return;
        }
        if (this.waiting != null) {
            this.waiting.dismiss();
            this.waiting = null;
        }
    }

    public void setOption(ProgressToolOption option) {
        this.option = option;
    }


    /**
     * 显示等待框
     */
    private void showWaitingDialog(String tip, boolean showImage, int timeout, boolean showContinue, boolean showEnd, View.OnClickListener onClickContinueListener
            , View.OnClickListener onClickEndListener, final DialogInterface.OnCancelListener onCancelListener, boolean outsideClose) {
        // Any earlier waiting dialog is closed first, so only one exists at a time.
        this.hideWaitingDialog();
        this.handler.removeCallbacks(task);
        this.handler.removeCallbacks(tipTask);
        this.waiting = CustomDialog.createLoadingDialog(mContext, tip, true, false, showImage, showContinue, showEnd, onClickContinueListener, onClickEndListener);

        // This overrides the true passed to createLoadingDialog, so in this overload the back key
        // does not cancel the dialog.
        this.waiting.setCancelable(false);
        this.waiting.show();
        this.waiting.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                handler.removeCallbacks(task);
                if (onCancelListener != null) {
                    onCancelListener.onCancel(dialogInterface);
                }
            }
        });
            // The timeout is armed only when it is positive and outsideClose is true. For example,
            // timeout 0 leaves the dialog open until it is hidden.
            if (timeout > 0 && outsideClose) {
                this.handler.postDelayed(task, timeout);
        }
    }


        /**
         * 显示等待框
         */
        private void showWaitingDialog(String tip, boolean showImage, int timeout, boolean showContinue, boolean showEnd
                , View.OnClickListener onClickContinueListener, View.OnClickListener onClickEndListener, boolean outsideClose) {
            this.hideWaitingDialog();
            this.handler.removeCallbacks(task);
            this.handler.removeCallbacks(tipTask);
            this.waiting = CustomDialog.createLoadingDialog(mContext, tip, true, false, showImage, showContinue, showEnd, onClickContinueListener, onClickEndListener);

            // Unlike the overload above, this keeps the cancelable setting from
            // createLoadingDialog, so the back key can cancel the dialog.
            this.waiting.show();

            // Cancelling removes the pending timeout, so no failure tip appears after the user has
            // backed out.
            this.waiting.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    handler.removeCallbacks(task);
                }
            });

            if (timeout > 0 && outsideClose) {
                this.handler.postDelayed(task, timeout);
            }
        }

        /**
         * 显示失败框
         */
        private void showFailureDialog(String tip, int timeout) {
            this.hideWaitingDialog();
            // Removing task stops a pending timeout from replacing this tip with a second failure
            // tip.
            this.handler.removeCallbacks(task);
            this.waiting = CustomDialog.createLoadingDialog(mContext, tip, true, false,false, false, false, null, null);
            // When the activity is already finishing, the tip is built but not shown and tipTask
            // is not scheduled.
            if(((AppCompatActivity)mContext).isFinishing()) {
                return;
            }
            this.waiting.show();
            // After timeout ms, tipTask hides the tip and finishes the activity if isFinish is
            // set.
            this.handler.postDelayed(tipTask, timeout);
        }


        /**
         * 显示成功框
         */
        private void showSuccessDialog() {
            // Without a tip, this only closes the waiting dialog and cancels the pending timeout.
            this.hideWaitingDialog();
            this.handler.removeCallbacks(task);


        }

        /**
         * 显示成功框
         */
        private void showSuccessDialog(String tip, int timeout) {
            this.hideWaitingDialog();
            this.handler.removeCallbacks(task);
            this.waiting = CustomDialog.createLoadingDialog(mContext, tip, true, false,false,false,false, null, null);
            if(((AppCompatActivity)mContext).isFinishing()) {
                return;
            }
            if (this.waiting.isShowing()) {
                this.waiting.dismiss();
                this.handler.removeCallbacks(task);
            }
            this.waiting.show();
            // Success tips close through the same tipTask after timeout ms; for example,
            // option.longTimeout when called from showSuccess.
            this.handler.postDelayed(this.tipTask,timeout);
        }



}
