/*
 * Finds an Ezviz camera of the authorised account by its serial number and adds it to the current
 * room. The serial starts as the "SerialNo" extra (empty from the manual button). Search loads the
 * account's devices through EzDeviceListTask and shows the matching one (serials compared ignoring
 * case) with its name and state; Add stores it as an Ezviz camera (sub type 1, user "admin", no
 * password) unless the home already holds that serial, sends "CameraAddOk" with the serial under
 * "dev_uid", and closes.
 */
package com.videogo.ui.devicelist;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gl.ActionFullType;
import com.gl.DeviceBaseInfo;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.queeclink.home.R;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.List;

import app.fetch.EzDeviceListTask;

/**
 * Registers itself as click listener and uses the inherited context for toasts and the task.
 */
public class SeriesNumSearchActivity extends BaseActivity implements EzDeviceListTask.EzDeviceListCallback {
    private EditText serialEdit;
    private View resultLayout;
    private View progressBar;
    private TextView nameText;
    private TextView statusText;
    /**
     * Set only by a matching search and cleared when a new search starts, so Add always acts on
     * the latest result.
     */
    private EZDeviceInfo found;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ez_series_num_search_activity);
        initView();
    }

    @Override
    public void initView() {
        ((CommonToolbar) findViewById(R.id.title)).setMainTitle(R.string.text_ez_serial_search);
        serialEdit = (EditText) findViewById(R.id.edt_serial);
        resultLayout = findViewById(R.id.ll_result);
        progressBar = findViewById(R.id.progress_bar);
        nameText = (TextView) findViewById(R.id.tv_camera_name);
        statusText = (TextView) findViewById(R.id.tv_camera_status);
        // Null when the extra is absent, which leaves the field empty.
        String serial = getIntent().getStringExtra("SerialNo");
        if (serial != null) {
            serialEdit.setText(serial);
            // Cursor after the scanned serial, ready for edits.
            serialEdit.setSelection(serial.length());
        }
        findViewById(R.id.btn_search).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search:
                // A blank or spaces-only serial starts no request.
                if (TextUtils.isEmpty(serialEdit.getText().toString().trim())) {
                    ToastUtils.showToast(context, R.string.text_ez_input_serial);
                    return;
                }
                found = null;
                // The old result is hidden and found cleared before loading, so Add can't pick a
                // stale device during the search.
                resultLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                new EzDeviceListTask(context, this).execute();
                break;
            case R.id.btn_add:
                addCamera();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDevicesLoaded(List devices) {
        if (isFinishing()) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        // The field is read when the list arrives, so an edit made during loading is what gets
        // compared.
        String serial = serialEdit.getText().toString().trim();
        for (Object device : devices) {
            // The first match wins and case is ignored; for example, "c12345678" matches a device
            // serial "C12345678".
            if (((EZDeviceInfo) device).getDeviceSerial().equalsIgnoreCase(serial)) {
                found = (EZDeviceInfo) device;
                break;
            }
        }
        if (found == null) {
            // Without a match, the result area stays hidden and found stays null, so Add does
            // nothing.
            ToastUtils.showToast(context, R.string.text_ez_device_not_found);
            return;
        }
        nameText.setText(found.getDeviceName());
        statusText.setText(found.getStatus() == 1 ? R.string.text_online : R.string.text_offline);
        resultLayout.setVisibility(View.VISIBLE);
    }

    private void addCamera() {
        // Add before a successful search is ignored.
        if (found == null) {
            return;
        }
        // Checks every device of the current home, not just the current room, comparing its
        // mCamUID to the serial ignoring case.
        for (DeviceInfo device : GlobalData.soLib.roomHandle.getDeviceListAll(GlobalData.currentHome.mHomeId)) {
            if (found.getDeviceSerial().equalsIgnoreCase(device.mCamUID)) {
                ToastUtils.showToast(context, R.string.text_ez_device_added_already);
                return;
            }
        }
        // The device takes its name from the account, and the room id and order from
        // GlobalData.currentRoom.
        DeviceBaseInfo info = new DeviceBaseInfo(0, found.getDeviceName(), DeviceMainType.CAMERA, "", 1, 0,
                found.getDeviceSerial(), "admin", "", GlobalData.currentRoom.mRoomId, GlobalData.currentRoom.mOrder);
        // Inserted into the current home through the room handle; the broadcast below follows
        // right after.
        GlobalData.soLib.roomHandle.roomDeviceSet(GlobalData.currentHome.mHomeId, ActionFullType.INSERT, info);
        Intent intent = new Intent();
        intent.putExtra("dev_uid", found.getDeviceSerial());
        intent.setAction("CameraAddOk");
        // Listeners get only the serial under "dev_uid", not the full device record.
        sendBroadcast(intent);
        finish();
    }
}
