/*
 * The SDK's event loop on Android: every task the SDK posts runs on the app's main thread, so
 * observer callbacks reach the UI code on the thread that may touch views.
 */
package com.sylarex.newthinker.handle;

import android.os.Handler;
import android.os.Looper;

import com.gl.AsyncTask;
import com.gl.EventLoop;

public class AndroidEventLoop extends EventLoop {
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void post(AsyncTask task) {
        handler.post(task::execute);
    }
}
