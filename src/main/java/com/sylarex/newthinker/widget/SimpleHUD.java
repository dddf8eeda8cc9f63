/*
 * Shows one HUD dialog at a time through static calls. Error, info and success messages close
 * themselves after a fixed delay, while a loading spinner stays until dismiss is called. Every
 * method shares the static dialog, context, delay and finish flag, so each show first runs dismiss
 * to close and forget the previous HUD. For timed closing, a background thread sleeps and then
 * posts message 0 to the handler, which handles it on the handler's looper.
 */
package com.sylarex.newthinker.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;

import com.queeclink.home.R;

import java.lang.ref.WeakReference;

public class SimpleHUD {
    private static SimpleHUDDialog dialog;
    private static Context context;
    private static long delay = 2000;
    private static Boolean finishEable = false;
    private static int generation = 0;
    /**
     * Created without a Looper argument, so it is bound to the looper of the thread that first
     * loads this class.
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0 && msg.arg1 == generation) {
                Context activity = getContext();
                boolean finish = getFinishEable() && isValid();
                SimpleHUD.dismiss();
                if (finish) {
                    ((Activity) activity).finish();
                }
            }
        }
    };

    public interface DialogDismissListener {
        void dialogDismissListener(DialogInterface dialogInterface);
    }

    /**
     * One global callback, called from every HUD dialog's dismiss listener until it is set back to
     * null.
     */
    public static DialogDismissListener dialogDismissListener = null;

    /**
     * Closes the dialog only while its activity is not finishing, but always clears both static
     * references.
     */
    public static void dismiss() {
        if (isContextValid() && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        SimpleHUD.context = null;
        SimpleHUD.dialog = null;
        generation++;
    }

    /**
     * Each call starts its own thread. The delay is read when that thread starts sleeping, so it
     * is normally the value set just before the call.
     */
    private static void dismissAfter() {
        final int token = generation;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(SimpleHUD.getDelay());
                    SimpleHUD.getHandler().obtainMessage(0, token, 0).sendToTarget();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Only an AppCompatActivity that is not finishing passes; any other Context turns every show
     * call into a no-op.
     */
    private static boolean isContextValid() {
        return SimpleHUD.context != null && SimpleHUD.context instanceof AppCompatActivity
                && !((AppCompatActivity) SimpleHUD.context).isFinishing();
    }

    private static void setDialog(Context context, String message, int imageResource,
                                  boolean touchAble, boolean outsideTouchable) {
        WeakReference<Context> contextWeakReference = new WeakReference<>(context);
        // The weak reference is read back at once, so the static field ends up holding a normal
        // reference to the context.
        SimpleHUD.context = contextWeakReference.get();

        // With an invalid context no dialog is created, so dialog stays null and the show methods
        // skip showing.
        if (!isContextValid()) {
            return;
        }

        dialog = SimpleHUDDialog.createDialog(context);
        dialog.setMessage(message);
        dialog.setImage(context, imageResource);
        dialog.setCanceledOnTouchOutside(outsideTouchable);
        dialog.setCancelable(touchAble);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dialogDismissListener != null) {
                    dialogDismissListener.dialogDismissListener(dialogInterface);
                }
            }
        });
    }

    /**
     * Changes the text of the HUD on screen; does nothing when no HUD exists.
     */
    public static void setMessage(String message) {
        if (dialog != null) {
            dialog.setMessage(message);
        }
    }

    public static void showErrorMessage(Context context, String message, Boolean finish) {
        dismiss();
        setDialog(context, message, R.drawable.simplehud_error, true, true);
        finishEable = finish;
        if (dialog != null) {
            dialog.show();
            // Error HUDs close after 1000 ms, info HUDs after 2000 ms and success HUDs after 800
            // ms.
            delay = 1000;
            dismissAfter();
        }
    }

    public static void showInfoMessage(Context context, String message, boolean finish) {
        dismiss();
        setDialog(context, message, R.drawable.simplehud_info, true, true);
        if (dialog != null) {
            dialog.show();
            delay = 2000;
            finishEable = finish;
            dismissAfter();
        }
    }

    public static void showSuccessMessage(Context context, String message, Boolean finish) {
        dismiss();
        setDialog(context, message, R.drawable.simplehud_success, true, true);
        if (dialog != null) {
            dialog.show();
            delay = 800;
            finishEable = finish;
            dismissAfter();
        }
    }

    /**
     * Loading HUDs set no delay and start no timer, so they stay until dismiss or a user cancel.
     * This overload uses one flag for both back-key and outside-touch cancelling.
     */
    public static void showLoadingMessage(Context context, String message, boolean outsideTouchable) {
        dismiss();
        setDialog(context, message, R.drawable.simplehud_spinner, outsideTouchable, outsideTouchable);
        if (dialog != null) {
            dialog.show();
        }
    }

    public static void showLoadingMessage(Context context, String message, boolean touchAble, boolean outsideTouchable) {
        dismiss();
        setDialog(context, message, R.drawable.simplehud_spinner, touchAble, outsideTouchable);
        if (dialog != null) {
            dialog.show();
        }
    }

    static Context getContext() {
        return context;
    }

    static long getDelay() {
        return delay;
    }

    static Boolean getFinishEable() {
        return finishEable;
    }

    static Handler getHandler() {
        return handler;
    }

    static boolean isValid() {
        return isContextValid();
    }
}
