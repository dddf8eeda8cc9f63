/*
 * Empty SeekBar.OnSeekBarChangeListener, so a caller can override just the events it needs.
 */
package com.sylarex.newthinker.interfaceimp;

import android.widget.SeekBar;

public class SeekBarListenerImpl implements SeekBar.OnSeekBarChangeListener {

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
