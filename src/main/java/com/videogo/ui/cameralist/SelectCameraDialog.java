/*
 * Lists the channels of a multi-channel Ezviz device by name; picking one reports the device and
 * the channel's position to the CameraItemClick and closes the dialog.
 */
package com.videogo.ui.cameralist;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.queeclink.home.R;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.List;

public class SelectCameraDialog extends DialogFragment {

    public interface CameraItemClick {
        void onCameraItemClick(EZDeviceInfo deviceInfo, int index);
    }

    private EZDeviceInfo deviceInfo;
    private CameraItemClick cameraItemClick;

    public void setEZDeviceInfo(EZDeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setCameraItemClick(CameraItemClick cameraItemClick) {
        this.cameraItemClick = cameraItemClick;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored by the system (a rotation rebuilds the screen) without its device and callback:
        // it closes, and the rebuilt screen asks for the channel again.
        if (deviceInfo == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        List<EZCameraInfo> cameras = deviceInfo.getCameraInfoList();
        String[] names = new String[cameras == null ? 0 : cameras.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = cameras.get(i).getCameraName();
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.text_ez_select_camera)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (cameraItemClick != null) {
                            cameraItemClick.onCameraItemClick(deviceInfo, which);
                        }
                    }
                })
                .create();
    }
}
