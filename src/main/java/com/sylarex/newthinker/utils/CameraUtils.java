/*
 * Drives a TUTK camera for the live screens: connects its session and AV channel 0 with the
 * camera's account and password, and shows, pauses or stops the picture on a monitor. The screens
 * register their own event listeners on the camera; the handler they hand over is the one those
 * listeners report to. The static helpers open the camera's snapshot folder and its settings;
 * showAlertDialog shows a camera screen's one-button message.
 */
package com.sylarex.newthinker.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import androidx.appcompat.app.AlertDialog;

import com.sylarex.newthinker.camera.AdvancedSettingActivity;
import com.sylarex.newthinker.camera.GridViewGalleryActivity;
import com.tutk.IOTC.Monitor;

import java.io.File;

import iotc.IotcCamera;

public class CameraUtils {

    private static volatile CameraUtils instance;
    private Handler handler;

    /** One instance for the whole app. */
    public static CameraUtils getInstance(Application application) {
        if (instance == null) {
            synchronized (CameraUtils.class) {
                if (instance == null) {
                    instance = new CameraUtils();
                }
            }
        }
        return instance;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /** Opens the session, then AV channel 0; the outcome reaches the camera's listeners. */
    public void connect(IotcCamera camera) {
        camera.connect(camera.uid);
        camera.start(0, camera.account, camera.password);
    }

    /** Binds the monitor to channel 0 and starts the video. */
    public void startShow(Monitor monitor, IotcCamera camera) {
        monitor.attachCamera(camera, 0);
        camera.startShow(0, true, true, false);
    }

    /** Stops the video but leaves the monitor bound, so startShow resumes it. */
    public void pauseShow(Monitor monitor, IotcCamera camera) {
        camera.stopShow(0);
    }

    /** Stops the video and unbinds the monitor. */
    public void stopShow(Monitor monitor, IotcCamera camera) {
        camera.stopShow(0);
        monitor.deattachCamera();
    }

    /** A message with a title and one button that only closes it. */
    public void showAlertDialog(Context context, CharSequence title, CharSequence message, CharSequence button) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(button, null).show();
    }

    /** Shows the snapshots taken of this camera (the folder CameraUtils2.takeSnapshot fills). */
    public static void openAlbum(String uid, Context context) {
        File folder = new File(context.getExternalFilesDir(null), "Snapshot/" + uid);
        Intent intent = new Intent(context, GridViewGalleryActivity.class);
        intent.putExtra("images_path", folder.getAbsolutePath());
        context.startActivity(intent);
    }

    /** Opens the advanced settings of the camera in GlobalData.editHost, as the camera menu does. */
    public static void openSetting(String uid, Activity activity) {
        Intent intent = new Intent(activity, AdvancedSettingActivity.class);
        activity.startActivityForResult(intent, DeviceUtils.getBaseCode());
    }
}
