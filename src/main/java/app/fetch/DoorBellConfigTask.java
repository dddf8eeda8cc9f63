/*
 * Connects to a doorbell device through TOCOPlayer on an AsyncTask worker, unless the caller
 * reports it already connected, and then reads all its configs as text. Connection progress goes
 * to DoorBellCallback.refreshState from the worker thread. On the main thread, deliverResult
 * destroys the TOCOPlayer session for deviceId if setDestroyed(true) was called, and otherwise
 * passes the text to onResult.
 */
package app.fetch;

import android.os.AsyncTask;
import android.util.Log;

import com.ixretro.entity.ConnectStatus;
import com.ixretro.playlibrary.TOCOPlayer;

import java.util.Arrays;

/**
 * doorbell配置拉取线程
 */
public class DoorBellConfigTask extends AsyncTask {
    private String logTag = "GetDoorBellConfigTask";
    private long deviceId;
    private boolean connected;
    private boolean destroyed;
    private boolean running;
    private DoorBellCallback callback;

    public DoorBellConfigTask(long deviceId, String devPassword, DoorBellCallback callback) {
        this.deviceId = deviceId;
        this.callback = callback;
    }

    private void notifyState(ConnectStatus connectStatus) {
        if (callback != null) {
            callback.refreshState(connectStatus);
        }
    }

    protected String fetchConfig(String... params) {
        // Arguments are the ConnectStatus ordinal as a decimal string, the device IP and its
        // password. An out-of-range or non-numeric first argument throws.
        ConnectStatus connectStatus = ConnectStatus.values()[Integer.valueOf(params[0])];
        String ip = params[1];
        String devPassword = params[2];
        running = true;
        // An already CONNECTED status skips the connection and returns the empty string, and so
        // does a non-zero connect result.
        if (connectStatus != ConnectStatus.CONNECTED) {
            notifyState(ConnectStatus.CONNECTING);
            int ret = TOCOPlayer.connectDevice(deviceId, ip, null, devPassword, "1.0.0", null, null);
            if (ret == 0) {
                connected = true;
                notifyState(ConnectStatus.CONNECTED);
                byte[] buf = new byte[2049];
                TOCOPlayer.readAllConfigs(deviceId, buf);
                // trim removes the zero bytes left in unused buffer space, because it strips every
                // char at or below a space.
                return new String(buf).trim();
            } else {
                connected = false;
                notifyState(ConnectStatus.DIS_CONNECTED);
            }
        }
        return "";
    }

    /**
     * Drops the callback at once, so later state and result notifications are skipped; destroyed
     * then decides whether deliverResult destroys the session.
     */
    public void setDestroyed(boolean destroyed) {
        Log.e(logTag, " onDestory-----------------------------" + destroyed);
        callback = null;
        this.destroyed = destroyed;
    }

    protected void deliverResult(String result) {
        super.onPostExecute(result);
        running = false;
        Log.e(logTag, " isFinish-----------------------------" + destroyed);
        if (destroyed) {
            TOCOPlayer.destroy(deviceId);
        } else if (callback != null) {
            callback.onResult(result);
        }
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchConfig(Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((String) result);
    }

    public interface DoorBellCallback {
        void onResult(String config);

        void refreshState(ConnectStatus connectStatus);
    }
}
