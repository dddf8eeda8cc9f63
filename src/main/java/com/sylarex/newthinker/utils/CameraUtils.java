/*
 * Drives a TUTK camera for the live screens: connects its session and AV channel 0 with the
 * camera's account and password, and shows, pauses or stops the picture on a monitor. The screens
 * register their own event listeners on the camera; the handler they hand over is the one those
 * listeners report to. The static helpers open the camera's snapshot folder and its settings;
 * showAlertDialog shows a camera screen's one-button message.
 */
package com.sylarex.newthinker.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.newthinker.camera.AdvancedSettingActivity;
import com.sylarex.newthinker.camera.GridViewGalleryActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.gl.DeviceInfo;
import com.videogo.ui.util.YingShiCameraUtils;
import com.tutk.IOTC.Monitor;

import java.io.File;

import app.fetch.CameraUtils2;
import iotc.IotcCamera;

public class CameraUtils {

    private static volatile CameraUtils instance;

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

    /**
     * The screens register a CameraEventListener for this handler on the camera themselves, so
     * the connection's outcome already reaches it; nothing here reports to it again.
     */
    public void setHandler(Handler handler) {
    }

    /** Opens the session, then AV channel 0; the outcome reaches the camera's listeners. */
    public void connect(IotcCamera camera) {
        camera.connect(camera.uid);
        camera.start(0, camera.account, camera.password);
    }

    /**
     * Binds the monitor to channel 0 and starts the video. Without a monitor (CameraHandler after
     * its screen cleared it) the video starts for the monitors already bound.
     */
    public void startShow(Monitor monitor, IotcCamera camera) {
        if (monitor != null) {
            monitor.attachCamera(camera, 0);
        }
        camera.startShow(0, true, true, false);
    }

    /** Stops the video but leaves the monitor bound, so startShow resumes it. */
    public void pauseShow(Monitor monitor, IotcCamera camera) {
        camera.stopShow(0);
    }

    /** Binds the monitor and starts the video, as startShow. */
    public void attachMonitor(Monitor monitor, IotcCamera camera) {
        startShow(monitor, camera);
    }

    public void startMonitor(Monitor monitor, IotcCamera camera) {
        startShow(monitor, camera);
    }

    /** Stops the video and unbinds the monitor, as stopShow. */
    public void detachMonitor(Monitor monitor, IotcCamera camera) {
        stopShow(monitor, camera);
    }

    /** Takes a snapshot of the camera's picture into its snapshot folder. */
    public void saveSnapshot(IotcCamera camera, Context context) {
        CameraUtils2.takeSnapshot(camera, context);
    }

    public void takePicture(IotcCamera camera, Context context) {
        CameraUtils2.takeSnapshot(camera, context);
    }

    public void takePhoto(IotcCamera camera, Context context) {
        CameraUtils2.takeSnapshot(camera, context);
    }

    public void capturePicture(IotcCamera camera, Context context) {
        CameraUtils2.takeSnapshot(camera, context);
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

    /**
     * Opens the settings of the camera being watched (GlobalData.editCameraDevInfo), as its camera
     * menu does: an Ezviz camera (sub type 1) its own settings, a TUTK camera the advanced settings
     * of the camera in GlobalData.editHost.
     */
    public static void openSetting(String uid, AppCompatActivity activity) {
        DeviceInfo camera = GlobalData.editCameraDevInfo;
        if (camera != null && camera.mSubType == 1 && uid.equals(camera.mCamUID)) {
            YingShiCameraUtils.getInstance(activity.getApplication()).showSetting(activity);
            return;
        }
        Intent intent = new Intent(activity, AdvancedSettingActivity.class);
        activity.startActivityForResult(intent, DeviceUtils.getBaseCode());
    }

    public static void showSnapshots(String uid, Context context) {
        openAlbum(uid, context);
    }

    public static void showPhotos(String uid, Context context) {
        openAlbum(uid, context);
    }

    public static void openPhotoAlbum(String uid, Context context) {
        openAlbum(uid, context);
    }
}
