/*
 * Bridges the IOTC camera callbacks to a Handler. Each relevant callback obtains a Message from
 * that handler, stores the callback's code in what and any channel or payload in a Bundle, then
 * sends it so the work runs on the handler's thread. Raw result codes and the fixed codes 98 and
 * 99 share the same what space.
 */
package app.ui.touch;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.CameraListener;
import com.tutk.IOTC.IRegisterIOTCListener;

public class CameraEventListener implements IRegisterIOTCListener, CameraListener {

    private Handler handler;

    public CameraEventListener(Handler handler){
        this.handler = handler;
    }

    @Override
    public void OnSnapshotComplete() {

    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
        Log.e("OnCameraListener", "receiveChannelInfo:  ----------- >");
        Bundle bundle = new Bundle();
        bundle.putInt("avChannel", avChannel);
        // obtainMessage takes a pooled Message already targeted at this handler. avChannel travels
        // in the Bundle under the key avChannel.
        Message msg = handler.obtainMessage();
        msg.what = resultCode;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    @Override
    public void receiveFrameData(Camera camera, int avChannel, Bitmap bitmap) {
        Log.e("OnCameraListener", "receiveFrameData:  ----------- >");
        Message msg = handler.obtainMessage();
        // Only signals that a frame arrived; the Bitmap is not forwarded. CameraHandler treats 98
        // as its data-arrived case.
        msg.what = 98;
        handler.sendMessage(msg);
    }

    @Override
    public void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] buf, int length, int frameInfoLength, byte[] frameInfo, boolean isIFrame, int codecId) {
        Log.e("OnCameraListener", "receiveFrameDataForMediaCodec:  ----------- >");

    }

    @Override
    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {
        Log.e("OnCameraListener", "receiveFrameInfo:  ----------- >avChannel = "+avChannel+" ; bitRate = "+String.valueOf(bitRate)+" ;  frameRate = "+String.valueOf(frameRate)+ " ;  onlineNm = "+ String.valueOf(onlineNm)+" ;  frameCount = "+ String.valueOf(frameCount)+ " ;  incompleteFrameCount = "+String.valueOf(incompleteFrameCount));
        // Posts only when some stream activity is reported. For example, bitRate 0, frameRate 0
        // and frameCount 0 send nothing, while frameCount 3 alone sends what 99.
        if (bitRate > 0 || frameRate > 0 || frameCount > 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("avChannel", avChannel);
            Message msg = handler.obtainMessage();
            msg.what = 99;
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
        Log.e("OnCameraListener", "receiveIOCtrlData:  ----------- >");
        Bundle bundle = new Bundle();
        bundle.putInt("avChannel", avChannel);
        // Unlike the other callbacks, this one also sends the IO-control payload, under the key
        // data, beside avChannel.
        bundle.putByteArray("data", data);
        Message msg = handler.obtainMessage();
        msg.what = avIOCtrlMsgType;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {
        Log.e("OnCameraListener", "receiveSessionInfo:  ----------- >");
        // The Bundle is empty; only resultCode carries information.
        Bundle bundle = new Bundle();
        Message msg = handler.obtainMessage();
        msg.what = resultCode;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

}
