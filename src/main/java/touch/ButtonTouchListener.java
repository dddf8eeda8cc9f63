/*
 * Press feedback for a keypad button: while a finger is down the button shrinks a little and is
 * dimmed, and it springs back when the finger lifts or the touch is cancelled. The touch is never
 * consumed, so the button's own click listener still gets the click.
 */
package touch;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public class ButtonTouchListener implements View.OnTouchListener {
    private static final float PRESSED_SCALE = 0.9f;
    private static final float PRESSED_ALPHA = 0.6f;
    private final View button;
    private final long duration;

    public ButtonTouchListener(View button, Context context) {
        this.button = button;
        this.duration = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                button.animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).alpha(PRESSED_ALPHA)
                        .setDuration(duration).start();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                button.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(duration).start();
                break;
            default:
                break;
        }
        return false;
    }
}
