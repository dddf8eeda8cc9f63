/*
 * Title bar of the Ezviz screens: a centred title and, once addBackButton is called, a back arrow
 * on the left running the given listener.
 */
package com.videogo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * Both the title and the back arrow are built in code, placed by RelativeLayout rules.
 */
public class TitleBar extends RelativeLayout {
    private final TextView titleText;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // dp converts to pixels for the screen: 48 dp at density 2.0 is 96 px, and the int cast
        // drops any fraction.
        setMinimumHeight(dp(48));
        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleText.setSingleLine(true);
        titleText.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centred against the whole bar, so the title's position does not depend on whether a back
        // arrow is added.
        params.addRule(CENTER_IN_PARENT);
        addView(titleText, params);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setTitle(int resId) {
        titleText.setText(resId);
    }

    public void addBackButton(View.OnClickListener listener) {
        ImageView back = new ImageView(getContext());
        int padding = dp(12);
        // 12 dp padding on each side of the 48 dp button leaves 24 dp for the arrow and keeps a 48
        // dp touch area.
        back.setPadding(padding, padding, padding, padding);
        back.setImageDrawable(AppCompatResources.getDrawable(getContext(), androidx.appcompat.R.drawable.abc_ic_ab_back_material));
        back.setOnClickListener(listener);
        LayoutParams params = new LayoutParams(dp(48), dp(48));
        // ALIGN_PARENT_START puts the arrow on the left in left-to-right layouts and on the right
        // in right-to-left ones.
        params.addRule(ALIGN_PARENT_START);
        params.addRule(CENTER_VERTICAL);
        addView(back, params);
    }
}
