// Stand-in for the android-wheel API's change listener: told each time the socket WheelView's
// current item changes, with the old and new index.
package com.wx.wheelview.socket.widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
