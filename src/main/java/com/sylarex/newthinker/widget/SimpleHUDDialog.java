/*
 * A centered dialog window for SimpleHUD that shows an icon and a message from the simplehud
 * layout.
 */
package com.sylarex.newthinker.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.queeclink.home.R;

class SimpleHUDDialog extends Dialog {
    public static SimpleHUDDialog createDialog(Context context) {
        SimpleHUDDialog dialog = new SimpleHUDDialog(context, R.style.SimpleHUD);
        // The content view is set here, before setMessage and setImage look up their views, so
        // those calls only work on a dialog made by createDialog.
        dialog.setContentView(R.layout.simplehud);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        return dialog;
    }

    public SimpleHUDDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setMessage(String message) {
        ((TextView) findViewById(R.id.simplehud_message)).setText(message);
    }

    public void setImage(Context context, int resourceId) {
        ImageView imageView = (ImageView) findViewById(R.id.simplehud_image);
        imageView.setImageResource(resourceId);
        // Only the spinner drawable gets the rotation animation from R.anim.progressbar; every
        // other icon stays still.
        if (resourceId == R.drawable.simplehud_spinner) {
            Animation rotate = AnimationUtils.loadAnimation(context, R.anim.progressbar);
            rotate.start();
            imageView.startAnimation(rotate);
        }
    }
}
