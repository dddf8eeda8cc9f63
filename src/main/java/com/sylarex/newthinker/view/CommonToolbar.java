/*
 * Title bar of the app's screens: a back button on the left, the main title in the middle and, on
 * the right, an edit button, a text button and an image button. Clicks are reported through
 * LeftListener, EditListener and RightListener (the right text and the right image share the
 * right listener). Without a LeftListener the back button finishes the activity the bar sits in.
 *
 * The layout tag can preset the bar with framework attributes:
 *   android:title          the main title
 *   android:text           the right text (shown when given)
 *   android:src            the right image (shown when given)
 *   android:hint           the edit button's text (shown when given)
 *   android:navigationIcon the back button's image; "@null" hides the back button
 */
package com.sylarex.newthinker.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

public class CommonToolbar extends RelativeLayout implements View.OnClickListener {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final ImageView leftBtn;
    private final TextView titleText;
    private final TextView editBtn;
    private final TextView rightText;
    private final ImageView rightImg;
    private final LinearLayout rightGroup;

    private LeftListener leftListener;
    private RightListener rightListener;
    private EditListener editListener;

    public interface LeftListener {
        void leftClick();
    }

    public interface RightListener {
        void rightClick();
    }

    public interface EditListener {
        void editClick();
    }

    public CommonToolbar(Context context) {
        this(context, null);
    }

    public CommonToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int buttonSize = dp(48);
        int padding = dp(12);
        setMinimumHeight(buttonSize);

        leftBtn = new ImageView(context);
        leftBtn.setPadding(padding, padding, padding, padding);
        leftBtn.setImageDrawable(AppCompatResources.getDrawable(context, androidx.appcompat.R.drawable.abc_ic_ab_back_material));
        LayoutParams leftParams = new LayoutParams(buttonSize, buttonSize);
        leftParams.addRule(ALIGN_PARENT_START);
        leftParams.addRule(CENTER_VERTICAL);
        addView(leftBtn, leftParams);

        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleText.setSingleLine(true);
        titleText.setEllipsize(android.text.TextUtils.TruncateAt.END);
        titleText.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        titleParams.leftMargin = buttonSize * 2;
        titleParams.rightMargin = buttonSize * 2;
        addView(titleText, titleParams);

        rightGroup = new LinearLayout(context);
        rightGroup.setOrientation(LinearLayout.HORIZONTAL);
        rightGroup.setGravity(Gravity.CENTER_VERTICAL);
        // As tall as the buttons, not MATCH_PARENT: a bar laid out with wrap_content would otherwise
        // take the whole height of the screen.
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, buttonSize);
        rightParams.addRule(ALIGN_PARENT_END);
        rightParams.addRule(CENTER_VERTICAL);
        addView(rightGroup, rightParams);

        editBtn = newTextButton(context, padding);
        rightGroup.addView(editBtn);
        rightText = newTextButton(context, padding);
        rightGroup.addView(rightText);
        rightImg = new ImageView(context);
        rightImg.setPadding(padding, padding, padding, padding);
        rightImg.setVisibility(GONE);
        rightGroup.addView(rightImg, new LinearLayout.LayoutParams(buttonSize, buttonSize));

        leftBtn.setOnClickListener(this);
        editBtn.setOnClickListener(this);
        rightText.setOnClickListener(this);
        rightImg.setOnClickListener(this);

        if (attrs != null) {
            CharSequence title = readText(context, attrs, "title");
            if (title != null) {
                titleText.setText(title);
            }
            CharSequence right = readText(context, attrs, "text");
            if (right != null) {
                setRightText(right.toString());
            }
            int rightSrc = attrs.getAttributeResourceValue(ANDROID_NS, "src", 0);
            if (rightSrc != 0) {
                rightImg.setImageResource(rightSrc);
                rightImg.setVisibility(VISIBLE);
            }
            CharSequence edit = readText(context, attrs, "hint");
            if (edit != null) {
                editBtn.setText(edit);
                editBtn.setVisibility(VISIBLE);
            }
            if (attrs.getAttributeValue(ANDROID_NS, "navigationIcon") != null) {
                int icon = attrs.getAttributeResourceValue(ANDROID_NS, "navigationIcon", 0);
                if (icon == 0) {
                    leftBtn.setVisibility(GONE);
                } else {
                    leftBtn.setImageResource(icon);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The title keeps clear of the buttons shown on either side (as far from both edges as
        // the wider side, so that it stays centred) and has the rest of the width.
        int side = Math.max(leftBtn.getVisibility() == GONE ? 0 : leftBtn.getMeasuredWidth(), rightGroup.getMeasuredWidth());
        LayoutParams titleParams = (LayoutParams) titleText.getLayoutParams();
        if (titleParams.leftMargin != side || titleParams.rightMargin != side) {
            titleParams.leftMargin = side;
            titleParams.rightMargin = side;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private TextView newTextButton(Context context, int padding) {
        TextView button = new TextView(context);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setGravity(Gravity.CENTER);
        button.setPadding(padding, 0, padding, 0);
        button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        button.setVisibility(GONE);
        return button;
    }

    /**
     * The text of an android: attribute, whether given as a literal or as a string resource.
     */
    private static CharSequence readText(Context context, AttributeSet attrs, String name) {
        int res = attrs.getAttributeResourceValue(ANDROID_NS, name, 0);
        return res != 0 ? context.getText(res) : attrs.getAttributeValue(ANDROID_NS, name);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    public void onClick(View v) {
        if (v == leftBtn) {
            if (leftListener != null) {
                leftListener.leftClick();
            } else if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        } else if (v == editBtn) {
            if (editListener != null) {
                editListener.editClick();
            }
        } else if (rightListener != null) {
            rightListener.rightClick();
        }
    }

    public void setMainTitle(CharSequence title) {
        titleText.setText(title);
    }

    public void setMainTitle(int titleRes) {
        titleText.setText(titleRes);
    }

    public void setLeftClick(LeftListener listener) {
        leftListener = listener;
    }

    public void setRightClick(RightListener listener) {
        rightListener = listener;
    }

    public void setEditListener(EditListener listener) {
        editListener = listener;
    }

    /**
     * Sets the right text and shows it.
     */
    public void setRightText(String text) {
        rightText.setText(text);
        rightText.setVisibility(VISIBLE);
    }

    public void setRightTextVisible(boolean visible) {
        rightText.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightTextColor(int colorRes) {
        rightText.setTextColor(getResources().getColor(colorRes));
    }

    public void setRightTextClickable(boolean clickable) {
        rightText.setClickable(clickable);
    }

    public void setRightImg(int resId) {
        rightImg.setImageResource(resId);
    }

    public void setRightImgVisible(boolean visible) {
        rightImg.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setEditText(int textRes) {
        editBtn.setText(textRes);
    }

    public void setEditBtnVisible(boolean visible) {
        editBtn.setVisibility(visible ? VISIBLE : GONE);
    }

    public View getRightBtn() {
        return rightImg;
    }

    public View getEditBtn() {
        return editBtn;
    }
}
