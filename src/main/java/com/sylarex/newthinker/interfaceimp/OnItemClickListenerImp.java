/*
 * Empty ItemClickListener whose subclasses override only the callbacks they need;
 * onSectionItemClick is an extra hook outside the interface.
 */
package com.sylarex.newthinker.interfaceimp;

import android.view.View;

import listener.ItemClickListener;

public class OnItemClickListenerImp implements ItemClickListener {
    @Override
    public void onItemClick(View view, int position) {

    }

    public void onSectionItemClick(View view, int section, int position) {

    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    @Override
    public void onOutSideClick() {

    }
}
