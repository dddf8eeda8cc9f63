/*
 * First-use guides: a dimmed overlay that leaves an oval around one view and explains it in a
 * line of text. A tap anywhere closes the overlay; the guides that come in a row (home, security,
 * quick control; add, execute, edit scene) then open the next one for the view given, and a null
 * view ends the row. The screens decide through their preferences whether a guide is still due.
 */
package com.sylarex.newthinker.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylarex.newthinker.view.GuideView;
import com.queeclink.home.R;

public class GuideViewUtils {

    /** Hint placed under the target, centred. */
    private static final int HINT_BELOW = 40;
    /** Hint placed above the target, centred. */
    private static final int HINT_ABOVE = 30;

    public static void showHomeGuide(final Activity activity, View homeView, final View securityView,
                                     final View quickControlView) {
        showGuide(activity, homeView, R.string.text_guide_home, HINT_BELOW, new Runnable() {
            @Override
            public void run() {
                if (securityView != null) {
                    showSecurityGuide(activity, securityView, quickControlView);
                }
            }
        });
    }

    public static void showSecurityGuide(final Activity activity, View securityView, final View quickControlView) {
        showGuide(activity, securityView, R.string.text_guide_security, HINT_BELOW, new Runnable() {
            @Override
            public void run() {
                if (quickControlView != null) {
                    showQuickControlGuide(activity, quickControlView);
                }
            }
        });
    }

    public static void showQuickControlGuide(Activity activity, View quickControlView) {
        showGuide(activity, quickControlView, R.string.text_guide_quick_control, HINT_ABOVE, null);
    }

    public static void showAddSceneGuide(final Activity activity, View addButton, final View sceneView,
                                         final View editButton) {
        showGuide(activity, addButton, R.string.text_guide_add_scene, HINT_BELOW, new Runnable() {
            @Override
            public void run() {
                if (sceneView != null) {
                    showExecuteSceneGuide(activity, sceneView, editButton);
                }
            }
        });
    }

    public static void showExecuteSceneGuide(final Activity activity, View sceneView, final View editButton) {
        showGuide(activity, sceneView, R.string.text_guide_execute_scene, HINT_BELOW, new Runnable() {
            @Override
            public void run() {
                if (editButton != null) {
                    showEditSceneGuide(activity, editButton);
                }
            }
        });
    }

    public static void showEditSceneGuide(Activity activity, View editButton) {
        showGuide(activity, editButton, R.string.text_guide_edit_scene, HINT_BELOW, null);
    }

    /** The room name: tapping it switches rooms. */
    public static void showGuideView(Activity activity, View roomNameView) {
        showGuide(activity, roomNameView, R.string.text_guide_change_room, HINT_BELOW, null);
    }

    public static void showDevEditGuide(Activity activity, View deviceView) {
        showGuide(activity, deviceView, R.string.text_guide_dev_edit, HINT_BELOW, null);
    }

    /** The camera's pan-tilt control button. */
    public static void showControlGuide(Activity activity, View controlButton) {
        showGuide(activity, controlButton, R.string.text_guide_camera_control, HINT_BELOW, null);
    }

    /** The camera's menu button. */
    public static void showMenuGuide(Activity activity, View menuButton) {
        showGuide(activity, menuButton, R.string.text_guide_camera_menu, HINT_BELOW, null);
    }

    private static void showGuide(final Activity activity, View target, int hintRes, int direction,
                                  final Runnable next) {
        TextView hint = new TextView(activity);
        hint.setText(hintRes);
        hint.setTextColor(Color.WHITE);
        hint.setTextSize(16);
        final GuideView[] guide = new GuideView[1];
        guide[0] = new GuideView.Builder(activity)
                .setTargetView(target)
                .setHintView(hint)
                .setHintViewDirection(direction)
                .setOvalView(R.drawable.guide_oval)
                .setType(0)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ViewGroup) activity.getWindow().getDecorView()).removeView(guide[0]);
                        if (next != null) {
                            next.run();
                        }
                    }
                })
                .create();
        guide[0].show();
    }
}
