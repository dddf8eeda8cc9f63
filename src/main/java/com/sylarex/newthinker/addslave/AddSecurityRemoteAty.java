/*
 * Starts a host scan for a new arm/disarm remote and waits for the host's answer behind a loading
 * dialog that the user can cancel. The scan button sends the request and shows the dialog.
 * onMyReceive ends the wait on any of four broadcasts, and a timed task closes the dialog if none
 * arrives within six seconds.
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
import com.sylarex.newthinker.widget.CustomDialog;
import com.queeclink.home.R;

//添加布撤防遥控
public class AddSecurityRemoteAty extends BaseActivity {

  private Dialog loadingDialog;
  /**
   * Closes the loading dialog when the six-second wait runs out without a broadcast; it sends
   * nothing to the host.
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
    setContentView(R.layout.add_security_remote_aty);
    initView();
  }

  @Override
  public void initView() {
    IntentFilter filter = new IntentFilter();
    filter.addAction("thinkerSubSetOk");
    filter.addAction("thinkerSubSetFull");
    filter.addAction("thinkerSubSetRepeat");
    filter.addAction("homeMemberSetFail");
    setBroadcastRegister(filter);
    findViewById(R.id.scanf_btn).setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.scanf_btn:
        // The dialog and its cancel listener are built only on the first press and reused on later
        // presses.
        if (null == loadingDialog) {
          loadingDialog =
              CustomDialog.createLoadingDialog(context,
                  getString(R.string.text_scanf_device), true, false,
                  true);
          loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
              // On cancel the pending timeout is dropped and the same scan request is sent again
              // with byte 5 in place of 0.
              handler.removeCallbacks(dismissTask);
              GlobalData.soLib.slaveHandle.thinkerScanSlaveReq(GlobalData.currentHome.mHomeId,
                  GlobalData.addSlaveHost.mDeviceId, GlobalData.currentRoom.mRoomId, false,
                  (byte) 5);
            }
          });
        }
        //发起扫描
        GlobalData.soLib.slaveHandle.thinkerScanSlaveReq(GlobalData.currentHome.mHomeId,
            GlobalData.addSlaveHost.mDeviceId, GlobalData.currentRoom.mRoomId, false, (byte) 0);

        loadingDialog.show();
        // Posted after each start; onMyReceive and the cancel listener remove it so that an old
        // timeout does not close the dialog of a later scan.
        handler.postDelayed(dismissTask, 6000);
        break;

      default:
        break;
    }

  }

  @Override
  public void onMyReceive(Intent intent) {
    // Any handled broadcast ends the wait: the timeout is removed and the dialog closed before the
    // result is shown, and only success closes the screen.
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
