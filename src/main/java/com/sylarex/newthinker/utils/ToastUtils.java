/*
 * Shows a short toast from a string resource or a text, with the application's context when it is
 * handed none (a screen part that outlived its activity).
 */
package com.sylarex.newthinker.utils;

import android.content.Context;
import android.widget.Toast;

import com.sylarex.newthinker.start.CrashApplication;

/**
 * Every public method ends in one of the two showToast overloads, which pick the context through
 * orApp and show a LENGTH_SHORT toast. The show, showRes, showText and showMessage families are
 * plain aliases of them.
 */
public class ToastUtils {

    /**
     * resId must name a string resource; an id that does not exist makes makeText throw
     * Resources.NotFoundException.
     */
    public static void showToast(Context context, int resId) {
        Toast.makeText(orApp(context), resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, CharSequence text) {
        Toast.makeText(orApp(context), text, Toast.LENGTH_SHORT).show();
    }

    private static Context orApp(Context context) {
        // Only a null context is swapped for the application instance, so a caller whose activity
        // is gone still gets its toast.
        return context != null ? context : CrashApplication.getInstance();
    }

    public static void show(Context context, int resId) {
        showToast(context, resId);
    }

    public static void show(Context context, CharSequence text) {
        showToast(context, text);
    }

    public static void showRes(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showResToast(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showText(Context context, CharSequence text) {
        showToast(context, text);
    }

    public static void showTextToast(Context context, CharSequence text) {
        showToast(context, text);
    }

    public static void showMessage(Context context, CharSequence text) {
        showToast(context, text);
    }

    public static void showToastMessage(Context context, CharSequence text) {
        showToast(context, text);
    }
}
