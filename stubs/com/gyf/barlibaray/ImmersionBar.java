// Stand-in for the ImmersionBar library (package spelled as the app imports it): a transparent status
// bar with dark or light status-bar icons and an optional navigation-bar colour; where a title bar is
// given, lays the activity out behind the status bar and pushes the title bar down by the status-bar
// height so it sits below it. A screen without a title bar keeps its content below the status bar.
package com.gyf.barlibaray;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

public class ImmersionBar {
    private static final int LAYOUT_BEHIND_STATUS_BAR =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    private Activity activity;
    private boolean darkFont;
    /** Darkness of the status bar used instead of dark icons where the system has none (before Android 6). */
    private float darkAlpha;
    private Integer navigationBarColor;
    private View titleBar;
    private boolean titleBarDone;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    /** statusBarFlag false: the status bar stays transparent over the title bar. */
    public ImmersionBar titleBar(View view, boolean statusBarFlag) {
        titleBar = view;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        return statusBarDarkFont(isDarkFont, 0f);
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float statusAlpha) {
        darkFont = isDarkFont;
        darkAlpha = statusAlpha;
        return this;
    }

    public ImmersionBar navigationBarColor(int colorRes) {
        navigationBarColor = ContextCompat.getColor(activity, colorRes);
        return this;
    }

    public void init() {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Behind the status bar only once a title bar has been pushed down (setTitleBar below).
        int flags = window.getDecorView().getSystemUiVisibility() & LAYOUT_BEHIND_STATUS_BAR;
        int statusBarColor = Color.TRANSPARENT;
        if (darkFont) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                statusBarColor = Color.argb((int) (darkAlpha * 255), 0, 0, 0);
            }
        }
        window.getDecorView().setSystemUiVisibility(flags);
        window.setStatusBarColor(statusBarColor);
        if (navigationBarColor != null) {
            window.setNavigationBarColor(navigationBarColor);
        }
        if (titleBar != null && !titleBarDone) {
            titleBarDone = true;
            setTitleBar(activity, titleBar);
        }
    }

    public void destroy() {
        titleBar = null;
        activity = null;
    }

    /**
     * Lays the activity out behind the status bar and adds the status-bar height to each view's top
     * padding, and to its height when that is fixed.
     */
    public static void setTitleBar(Activity activity, View... views) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | LAYOUT_BEHIND_STATUS_BAR);
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        for (View view : views) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null && params.height > 0) {
                params.height += statusBarHeight;
                view.setLayoutParams(params);
            }
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight,
                    view.getPaddingRight(), view.getPaddingBottom());
        }
    }
}
