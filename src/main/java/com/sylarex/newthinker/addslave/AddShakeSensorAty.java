/*
 * Adds a vibration sensor by asking the host to scan for a new sub-device and waiting for its
 * reply behind a loading dialog. Broadcasts for the four possible outcomes are registered in
 * onCreate. The scan button sends the request and sets a six-second timeout, which onMyReceive or
 * the dialog's cancel listener then clears.
 */
package com.sylarex.newthinker.addslave;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.widget.CustomDialog;
import com.queeclink.home.R;

//添加震动传感器
public class AddShakeSensorAty extends BaseActivity {

  private CommonToolbar toolbar;
  private Dialog loadingDialog;
  /**
   * Timeout task: it hides the dialog if the dialog is still up after six seconds and does not
   * notify the host.
   */
  Runnable dismissTask = new Runnable() {
    @Override
    public void run() {
      if (loadingDialog != null && loadingDialog.isShowing()) {
        loadingDialog.dismiss();
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.add_shake_sensor_aty);
    IntentFilter filter = new IntentFilter();
    filter.addAction("thinkerSubSetOk");
    filter.addAction("thinkerSubSetFull");
    filter.addAction("thinkerSubSetRepeat");
    filter.addAction("homeMemberSetFail");
    setBroadcastRegister(filter);
    initView();
  }

  @Override
  public void initView() {
    toolbar = findViewById(R.id.title);
    findViewById(R.id.scanf_btn).setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.scanf_btn:
        // Created on the first press only; later presses reuse the same dialog and listener.
        if (null == loadingDialog) {
          loadingDialog =
              CustomDialog.createLoadingDialog(context, getString(R.string.text_scanf_device),
                  true, false, true);
          loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
              // Cancel drops the timeout and repeats the scan request with byte 5 instead of 0,
              // for the same home, host and room.
              handler.removeCallbacks(dismissTask);
              GlobalData.soLib.slaveHandle.thinkerScanSlaveReq(GlobalData.currentHome.mHomeId,
                  GlobalData.addSlaveHost.mDeviceId, GlobalData.currentRoom.mRoomId, false,
                  (byte) 5);
            }
          });
        }
        // 发起扫描
        GlobalData.soLib.slaveHandle.thinkerScanSlaveReq(GlobalData.currentHome.mHomeId,
            GlobalData.addSlaveHost.mDeviceId, GlobalData.currentRoom.mRoomId, false, (byte) 0);

        loadingDialog.show();
        // Both handlers remove this task so that a stale timeout from an earlier press cannot cut
        // a newer scan short.
        handler.postDelayed(dismissTask, 6000);
        break;

      default:
        break;
    }

  }

  @Override
  public void onMyReceive(Intent intent) {
    // Each handled action clears the timeout and hides the dialog first; success finishes the
    // screen, while the other three show a toast and leave it open for another try.
    handler.removeCallbacks(dismissTask);
    if (loadingDialog != null) {
      loadingDialog.dismiss();
    }
    switch (intent.getAction()) {
      case "thinkerSubSetOk":
        // 已通知设备扫描到子设备
        finish();
        break;
      case "thinkerSubSetFull":
        // 主机子设备已满
        ToastUtils.show(context, R.string.text_device_full);
        break;
      case "thinkerSubSetRepeat":
        // 子设备重复 主机子设备列表中已存在
        ToastUtils.show(context, R.string.text_device_repeat);
        break;
      case "homeMemberSetFail":
        ToastUtils.show(context, R.string.text_add_fail);
        break;
      default:
        break;
    }
  }
}
