/*
 * Walks the app's start chain the way Android would and records where it ends. Each screen is
 * created from the intent the screen before it started, and the walk goes on while the current
 * screen is finishing and has started another. The screen it stops on is drawn into a bitmap and
 * saved as a PNG, and then the visible texts in its view tree are printed in depth-first order.
 */
package com.sylarex.newthinker.start;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app in its host, Robolectric: the application, then the launcher, then each screen the
 * one before starts while it finishes, as Android would. Saves a screenshot of the screen it reaches to
 * target/screenshots/start.png and prints the texts on it. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next;
        // Stops on a screen that stays open, or on a finishing screen that started nothing; the
        // assignment to next happens only when the first test passes.
        while (screen.isFinishing() && (next = shadowOf(screen).getNextStartedActivity()) != null) {
            ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
            // Only created at first: a screen that finishes in onCreate is never started or shown,
            // and the loop moves on from it.
            screen = controller.create().get();
            if (!screen.isFinishing()) {
                controller.start().postCreate(null).resume().visible();
            }
            // Runs posted work, which may finish this screen and start the next one before the
            // loop test.
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = screen.getWindow().getDecorView();
        // Uses the decor view's laid-out size; Bitmap.createBitmap throws if either side is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; mkdirs creates target/screenshots if it
        // is missing.
        File file = new File("target/screenshots/start.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect; compress returns false if
            // the write fails.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("Screen: " + screen.getClass().getName());
        System.out.println("Screenshot: " + file.getAbsolutePath());
        System.out.println("Texts on the screen:");
        printTexts(root);
    }

    /**
     * A view that is not VISIBLE, whether INVISIBLE or GONE, is skipped together with all its
     * children.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Text comes first; an empty field shows its hint instead, prefixed "(hint) "; with
            // neither, the line is left out.
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() == null ? "" : "(hint) " + text.getHint();
            if (!shown.isEmpty()) {
                System.out.println("  " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
