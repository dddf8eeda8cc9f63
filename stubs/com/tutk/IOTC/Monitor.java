// Stand-in for the TUTK IOTC SDK's video view: a SurfaceView that draws the frames of the camera channel it is attached to.
package com.tutk.IOTC;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

public class Monitor extends SurfaceView implements SurfaceHolder.Callback, IRegisterIOTCListener, View.OnTouchListener {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Camera camera;
    private int avChannel = -1;
    private boolean fixXY;
    private Bitmap lastFrame;

    public Monitor(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        setOnTouchListener(this);
    }

    public void attachCamera(Camera camera, int avChannel) {
        this.camera = camera;
        this.avChannel = avChannel;
        camera.registerIOTCListener(this);
    }

    public void deattachCamera() {
        if (camera != null) {
            camera.unregisterIOTCListener(this);
        }
        camera = null;
        avChannel = -1;
    }

    /** true stretches frames over the whole view; false keeps their aspect ratio. */
    public void setFixXY(boolean fixXY) {
        this.fixXY = fixXY;
    }

    public void enableDither(boolean dither) {
        paint.setDither(dither);
    }

    /** The stand-in has no pinch zoom, so there is no zoom to limit. */
    public void setMaxZoom(float maxZoom) {
    }

    /**
     * Returning false leaves every touch unhandled, so this stub does none of the gesture work,
     * such as pinch zoom, that the SDK's Monitor does on touch.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void receiveFrameData(Camera camera, int avChannel, Bitmap bitmap) {
        if (camera != this.camera || avChannel != this.avChannel) {
            return;
        }
        lastFrame = bitmap;
        draw(bitmap);
    }

    private void draw(Bitmap bitmap) {
        Canvas canvas = getHolder().lockCanvas();
        if (canvas == null) {
            return;
        }
        try {
            int w = canvas.getWidth();
            int h = canvas.getHeight();
            Rect dst = new Rect(0, 0, w, h);
            if (!fixXY && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
                int dw = Math.round(bitmap.getWidth() * scale);
                int dh = Math.round(bitmap.getHeight() * scale);
                dst.set((w - dw) / 2, (h - dh) / 2, (w + dw) / 2, (h + dh) / 2);
            }
            canvas.drawColor(Color.BLACK);
            canvas.drawBitmap(bitmap, null, dst, paint);
        } finally {
            getHolder().unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (lastFrame != null) {
            draw(lastFrame);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] buf, int length, int frameInfoLength,
                                              byte[] frameInfo, boolean isIFrame, int codecId) {
    }

    @Override
    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNum, int frameCount,
                                 int incompleteFrameCount) {
    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {
    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
    }

    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
    }
}
