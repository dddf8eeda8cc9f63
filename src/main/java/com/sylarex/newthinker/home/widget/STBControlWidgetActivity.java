/*
 * Quick-control dialog of a Set-top box remote (database or learning): its quick keys and the number pad.
 */
package com.sylarex.newthinker.home.widget;

public class STBControlWidgetActivity extends CustomRemoteKeyWidgetActivity {

    @Override
    public void initView() {
        super.initView();
        showNumberPad(1);
    }
}
