/*
 * Controls a WiFi curtain, GlobalData.editHost, through three buttons. Open sends 0 and close
 * sends 100 to curtainCtrl right away. Change direction first asks for confirmation, then sets
 * pending and calls curtainRollback. The thinkerSubStateOk and thinkerSubStateFail broadcasts
 * dismiss the HUD and cancel timeoutTask, and a success or failure toast is shown only while
 * pending is set.
 */
package com.sylarex.newthinker.devinfo;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.queeclink.home.R;

public class WiFiCurtainSetAty extends BaseActivity {

	/**
	 * Set only after a confirmed direction reversal. It is cleared by the first result or by the
	 * timeout, so later state updates raise no toast.
	 */
	private boolean pending;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cutain_open:
			// Open and close never set pending, so their replies produce no toast.
			GlobalData.soLib.singleHandle.curtainCtrl(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, 0);
			break;
		case R.id.curtain_close:
			GlobalData.soLib.singleHandle.curtainCtrl(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, 100);
			break;
		case R.id.curtain_change_dir:
			DialogUtils.showWarningOrTipDialog(context, R.string.text_is_overturn, DialogType.Common, new OnDialogBtnClickListenerImp() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					super.onClick(dialog, which);
					pending = true;
					GlobalData.soLib.singleHandle.curtainRollback(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
				}
			}, null, true, R.string.text_confirm, R.string.text_cancel);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auto_curtain_set_aty);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("thinkerSubStateOk");
		intentFilter.addAction("thinkerSubStateFail");
		setBroadcastRegister(intentFilter);
		initView();
	}

	@Override
	public void initView() {
		findViewById(R.id.cutain_open).setOnClickListener(this);
		findViewById(R.id.curtain_close).setOnClickListener(this);
		findViewById(R.id.curtain_change_dir).setOnClickListener(this);
	}


	@Override
	public void onMyReceive(Intent intent) {
		// Any matching broadcast cancels a queued timeout and hides the HUD, whether or not a
		// reversal is pending.
		handler.removeCallbacks(timeoutTask);
		SimpleHUD.dismiss();
		switch (intent.getAction()) {
			case "thinkerSubStateOk":
				int deviceId = intent.getIntExtra("deviceId", 0);
				// Success counts only for the edited device, and a missing deviceId extra defaults
				// to 0. Failure is filtered the same way.
				if (deviceId == GlobalData.editHost.mDeviceId) {
					if (pending) {
						pending = false;
						ToastUtils.showToast(context, R.string.text_operate_success);
					}
				}
				break;
			case "thinkerSubStateFail":
				if (intent.getIntExtra("deviceId", 0) == GlobalData.editHost.mDeviceId) {
					if (pending) {
						pending = false;
						ToastUtils.showToast(context, R.string.text_operate_fail);
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * On timeout, drops the pending reversal so a late reply gives no toast, and shows the
	 * network-timeout message.
	 */
	Runnable timeoutTask = new Runnable() {
		@Override
		public void run() {
			pending = false;
			SimpleHUD.showInfoMessage(context, getString(R.string.text_net_out_time), false);
		}
	};
}
