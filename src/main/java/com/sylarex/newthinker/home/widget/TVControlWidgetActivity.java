/*
 * Quick-control dialog of a TV remote (database or learning): its quick keys and the number pad.
 */
package com.sylarex.newthinker.home.widget;

public class TVControlWidgetActivity extends CustomRemoteKeyWidgetActivity {

    @Override
    public void initView() {
        super.initView();
        showNumberPad(0);
    }
}
