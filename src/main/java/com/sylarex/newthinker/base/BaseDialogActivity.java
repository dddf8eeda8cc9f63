/*
 * Base of the small screens shown as a dialog over the previous one: it sets the layout the
 * subclass names in getLayoutId, lets a touch outside close it, and then calls initView.
 * Broadcasts, clicks and the handler come from BaseActivity.
 */
package com.sylarex.newthinker.base;

import android.os.Bundle;

public abstract class BaseDialogActivity extends BaseActivity {

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        setFinishOnTouchOutside(true);
        initView();
    }
}
