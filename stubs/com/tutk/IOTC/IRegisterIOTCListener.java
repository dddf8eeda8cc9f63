// Stand-in for the TUTK IOTC SDK's camera listener: session, channel, frame and IO-control callbacks.
package com.tutk.IOTC;

import android.graphics.Bitmap;

public interface IRegisterIOTCListener {
    void receiveFrameData(Camera camera, int avChannel, Bitmap bitmap);

    void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] buf, int length, int frameInfoLength,
                                       byte[] frameInfo, boolean isIFrame, int codecId);

    void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNum, int frameCount,
                          int incompleteFrameCount);

    void receiveSessionInfo(Camera camera, int resultCode);

    void receiveChannelInfo(Camera camera, int avChannel, int resultCode);

    void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data);
}
