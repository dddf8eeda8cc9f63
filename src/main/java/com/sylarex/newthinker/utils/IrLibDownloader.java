/*
 * Downloads an IR library database file for a numeric id on a background thread and reports the
 * outcome through a progress dialog. downloadIrLib starts an IrLibDownloadTask and then shows a
 * waiting dialog. The task POSTs the id, streams the response into the app's database directory,
 * and posts a success or failure message to messageHandler. The handler updates the dialog and
 * calls the listener only on success. The Context, ProgressTool and listener are shared between
 * the worker thread and the handler.
 */
package com.sylarex.newthinker.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sylarex.newthinker.widget.progress.ProgressTool;
import com.sylarex.newthinker.widget.progress.ProgressToolOption;
import com.queeclink.home.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class IrLibDownloader {

    /**
     * Called from messageHandler once the file has been written without an IOException; no
     * callback exists for failure.
     */
    public interface DownloadListener {
        void onSuccess();
    }

    /**
     * Starts true, but the constructor sets it to false; its value is passed to showSuccess when
     * the success message is handled.
     */
    private boolean cancelled = true;
    private Context context;
    private DownloadListener callback;

    private ProgressTool progressTool;
    private final int successWhat = 2;
    private final int failWhat = 3;
    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs the downloader; dialog updates and the listener call run there, not on the
     * download thread.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case successWhat:
                    progressTool.showSuccess(context.getString(R.string.text_down_irlib_success), cancelled);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    break;
                case failWhat:
                    progressTool.showSuccess(context.getString(R.string.text_down_irlib_fail), false);
                    break;
                default:
                    break;
            }
        }
    };

    public IrLibDownloader(Context context, DownloadListener callback) {
        this.context = context;
        cancelled = false;
        this.callback = callback;
        initProgressTool(context);
    }

    private void initProgressTool(final Context context) {
        progressTool = new ProgressTool(context);
        ProgressToolOption toolOption = new ProgressToolOption();
        toolOption.longTimeout = 1600;
        toolOption.shortTimeout = 1000;
        toolOption.waitingTimeout = 0;
        toolOption.showImage = true;
        progressTool.setOption(toolOption);
    }

    /**
     * The thread starts before the dialog is shown, so a fast result can be queued first; it is
     * still handled afterwards on the handler's thread.
     */
    void downloadIrLib(final int deviceCategoryId) {
        final String url = "https://ir-library.example/smart/down_new_aclib.php";
        IrLibDownloadTask task = new IrLibDownloadTask(deviceCategoryId, url);
        new Thread(task).start();
        progressTool.showDialog(context.getResources().getString(R.string.text_irlib_download_tip), false, false, null, null, true);
    }

    class IrLibDownloadTask implements Runnable {
        String url;
        String fileName;
        int keyId;
        boolean cancelled = false;

        IrLibDownloadTask(int keyId, String url) {
            // The id becomes the local file name, e.g. keyId 7 gives "ir_7.db".
            this.fileName = String.format(Locale.ENGLISH, "ir_%d.db", keyId);
            this.url = url;
            this.keyId = keyId;
        }

        @Override
        public void run() {
            HttpURLConnection conn = null;
            InputStream inputStream = null;
            FileOutputStream fos = null;
            try {
                File file = context.getDatabasePath(fileName);

                // 建立連線
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(3000);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                // Form-encoded body: keyId 7 gives "num=7" followed by a fixed md5 field.
                String info = "num=" + String.format(Locale.ENGLISH, "%d", keyId) + "&md5=123456";
                byte[] data = info.getBytes();
                conn.getOutputStream().write(data);
                conn.connect();

                // 得到流
                inputStream = conn.getInputStream();
                String path = file.getAbsolutePath();
                Log.e("DownLoadAirCodeUtils", " path:" + path);
                File outputFile = new File(path);
                // Overwrites any existing file of that name in the database directory.
                fos = new FileOutputStream(outputFile);

                // 讀取流寫入本地檔案
                int hasRead;
                byte[] buffer = new byte[1024];
                // read returns -1 at end of stream, which ends the loop; each chunk written is at
                // most 1024 bytes.
                while ((hasRead = inputStream.read(buffer)) > 0) {
                    fos.write(buffer, 0, hasRead);
                    if (cancelled) {
                        break;
                    }
                }

                fos.close();
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                closeQuietly(fos);
                closeQuietly(inputStream);
                if (conn != null) {
                    conn.disconnect();
                }
                messageHandler.sendEmptyMessage(failWhat);
                return;
            }
            messageHandler.sendEmptyMessage(successWhat);
        }

        private void closeQuietly(Closeable closeable) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
