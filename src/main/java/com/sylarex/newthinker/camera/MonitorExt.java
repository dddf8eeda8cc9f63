/*
 * Camera monitor view whose drawing can be paused: while the visibility flag is off, frames from
 * the camera are dropped instead of being handed to Monitor. Touch and surface-size events pass
 * straight through to Monitor.
 */
package com.sylarex.newthinker.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.Monitor;

public class MonitorExt extends Monitor {

    /**
     * Starts true, so frames are forwarded until setIsvisible(false) is called.
     */
    private boolean visible = true;
    public MonitorExt(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public void receiveFrameData(Camera camera, int avChannel, Bitmap bitmap) {
        // Checked on every frame, so changing the flag takes effect from the next frame delivered.
        if (visible) {
            super.receiveFrameData(camera, avChannel, bitmap);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return super.onTouch(v, event);
    }

    public void setMonitorTouch(TouchListener touch) {
    }

    public interface TouchListener {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        super.surfaceChanged(holder, format, width, height);
    }

    public void setIsvisible(boolean isvisible) {
        this.visible = isvisible;
    }
}
