/*
 * The quick-control grid of the quick-button settings screen; its cells look like the home page's,
 * and the screen reorders and removes entries in the shared list before notifying.
 */
package com.sylarex.newthinker.adapter;

import android.content.Context;

import com.sylarex.newthinker.been.ControlBtnInfo;

import java.util.List;

public class HomeQuickControlBtnAdapter extends HomeSceneAdapter {

    public HomeQuickControlBtnAdapter(Context context, List<ControlBtnInfo> buttons) {
        super(context, buttons);
    }
}
