/*
 * Main control screen for the plug in GlobalData.editHost: an on/off button, an optional power
 * readout and a 2-column menu leading to delay, timing, cycle and history screens. initView reads
 * the device type and current plug state from the native handle, draws them and fetches the
 * connection state that every click handler checks. Tapping the switch sends a toggle command and
 * posts a 3-second TimeoutNotifier. Any broadcast received cancels that timeout, and the state
 * broadcasts reload plugState and redraw the button.
 */
package com.sylarex.newthinker.socket;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.gl.DevConnectState;
import com.gl.SylarexType;
import com.gl.GlDevStateInfo;
import com.gl.PlugCtrlBackInfo;
import com.gl.PlugCtrlState;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.decor.GridSpacingDecoration;
import app.fetch.TimeoutNotifier;
import app.ui.touch.RecyclerItemTouchListener;

public class PlugCtrlMainActivity extends BaseActivity {

	private CommonToolbar toolbar;
	private RecyclerView recyclerView;
	private LinearLayout bgLayout, powerLayout, powerDetailLayout;
	private ImageButton switchButton;
	private TextView stateText, wattsText, voltageText;


	// 设备类型
	private SylarexType deviceType;

	/**
	 * Last state read from plugHandle. refreshButtonView dereferences it, so it must be loaded
	 * before that method runs.
	 */
	private PlugCtrlBackInfo plugState;
	private CommonAdapter adapter;
	private List<Integer> menuIcons;
	/**
	 * Order matches menuIcons and the positions handled in onItemClick: delay, timing, cycle,
	 * history.
	 */
	private int[] menuTitleIds =
	{ R.string.time_delay, R.string.noopsyche_timing, R.string.time_recyle, R.string.socket_history };

	// Posted after a control command to report a missing response
	private TimeoutNotifier delayRunnable;
	/**
	 * Fetched at the end of initView and again on each click; the switch, power and menu clicks
	 * all read mState from it.
	 */
	private GlDevStateInfo devStateInfo;
	/**
	 * Seconds taken from the delay response, used to time the follow-up state check.
	 */
	private int delaySeconds = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plug_ctr_main_layout);
		IntentFilter filter = new IntentFilter();
		filter.addAction("thinkerSubStateOk");
		filter.addAction("deviceStateCtrlOk");
		filter.addAction("deviceStateCtrlFail");
		filter.addAction("deviceInfoChange");
		filter.addAction("onPlugDelayResponse");
		setBroadcastRegister(filter);
		initView();
	}

	@Override
	public void onMyReceive(Intent intent) {
		// Any incoming broadcast counts as a response, so the pending timeout from the last switch
		// tap is cancelled first.
		handler.removeCallbacks(delayRunnable);
		Log.e("PlugCtrlMainActivity", "onMyReceive: " + intent.getAction());
		switch (intent.getAction())
        {
			case "onPlugDelayResponse":
			case "onPlugDoubleClickResponse":
                // Takes the delay from the first entry of the delay response; a value of 5 starts
                // a 5000 ms timer ticking every 1000 ms, with the ticks ignored.
                delaySeconds = GlobalData.plugDelayBack.mPlugAllState.get(0).mPlugDelay;
                new CountDownTimer(delaySeconds*1000, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {

					}

					@Override
					public void onFinish() {
						// Once the delay ends, asks the device for its state, which is expected to
						// lead to a new state broadcast and a redraw.
						GlobalData.soLib.plugHandle.checkPlugState(GlobalData.currentHome.mHomeId,GlobalData.editHost.mDeviceId);
						this.cancel();
					}
				}.start();
				break;
			case "thinkerSubStateOk":
			case "deviceStateCtrlOk":
				// Reads the state again instead of trusting the broadcast, then redraws the button
				// and power panel.
				plugState = GlobalData.soLib.plugHandle.getPlugState(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
				refreshButtonView();
				break;
			case "deviceStateCtrlFail":
				ToastUtils.show(context, R.string.text_operate_fail);
				break;
			case "deviceInfoChange":
				// Closes the screen when the device was deleted; any other change only updates the
				// title.
				if (intent.getBooleanExtra("isDevDel", false)) {
					finish();
				} else {
					toolbar.setMainTitle(GlobalData.editHost.mName);
				}
				break;
		}
	}

	private void refreshButtonView() {
		Log.e("PlugCtrlMainActivity", "refreshBtnView: socketType = "+deviceType.name()+" ; mPlugCtrlBackInfo.mVoltage = "+plugState.mVoltage);
		// Chooses the on or off images and text from the first outlet's state. The power panel is
		// visible only for a PLUG_POWER device reporting a voltage other than zero.
		if (plugState.getPlugOneState()) {
			switchButton.setBackgroundResource(R.drawable.socket_on);
			stateText.setText(R.string.text_socket_open);
			if(deviceType==SylarexType.PLUG_POWER && plugState.mVoltage!=0){
				bgLayout.setBackgroundResource(R.drawable.socket_beijing2_on);
				powerDetailLayout.setBackgroundResource(R.drawable.plug_user_power_on_selector);
				powerLayout.setVisibility(View.VISIBLE);
			}else{
				bgLayout.setBackgroundResource(R.drawable.socket_beijing_on);
				powerDetailLayout.setBackgroundResource(R.drawable.plug_user_power_on_selector);
				powerLayout.setVisibility(View.GONE);
			}
			// Raw values are in tenths, so a raw 2205 shows as "220.5". In the on state the text
			// is set even when the panel is hidden.
			float watts = plugState.mWatts/10.0f;
			float voltage = plugState.mVoltage/10.0f;
			wattsText.setText(watts+"");
			voltageText.setText(voltage+"");
		} else {
			switchButton.setBackgroundResource(R.drawable.socket_off);
			stateText.setText(R.string.text_socket_close);
			// In the off state the readings are updated only when the panel is shown.
			if(deviceType==SylarexType.PLUG_POWER && plugState.mVoltage!=0){
				bgLayout.setBackgroundResource(R.drawable.socket_beijing2_off);
				powerDetailLayout.setBackgroundResource(R.drawable.plug_user_power_off_selector);
				float watts = plugState.mWatts/10.0f;
				float voltage = plugState.mVoltage/10.0f;
				wattsText.setText(watts+"");
				voltageText.setText(voltage+"");
				powerLayout.setVisibility(View.VISIBLE);
			}else{
				bgLayout.setBackgroundResource(R.drawable.socket_beijing_off);
				powerDetailLayout.setBackgroundResource(R.drawable.plug_user_power_off_selector);
				powerLayout.setVisibility(View.GONE);
			}

		}
	}

	@Override
	public void initView() {
		toolbar = (CommonToolbar) findViewById(com.wx.wheelview.R.id.title);
		recyclerView = (RecyclerView) findViewById(R.id.gridview);
		bgLayout = (LinearLayout) findViewById(R.id.ll_btn_parent);
		switchButton = (ImageButton) findViewById(R.id.btn_plug_switch);
		stateText = (TextView) findViewById(R.id.text_state);

		powerLayout = (LinearLayout) findViewById(R.id.ll_power);
		powerDetailLayout = (LinearLayout) findViewById(R.id.ll_power_detail_btn);

		wattsText = (TextView) findViewById(R.id.text_watts);
		voltageText= (TextView) findViewById(R.id.text_viltage);

		initTitleBar(toolbar);
		toolbar.setMainTitle(GlobalData.editHost.mName);
		// Icons are added in the same order as menuTitleIds, and convert uses the row position to
		// pick the title.
		menuIcons = new ArrayList<>();
		menuIcons.add(R.drawable.socket_yanshi);
		menuIcons.add(R.drawable.socket_dingshi);
		menuIcons.add(R.drawable.socket_dingshixunhuan);
		menuIcons.add(R.drawable.socket_lishi);
		toolbar.setRightClick(new CommonToolbar.RightListener() {
			@Override
			public void rightClick() {
				startActivity(new Intent(context, SocketItemAty.class));
			}
		});
		adapter = new CommonAdapter<Integer>(context, R.layout.plug_ctr_item_layout, menuIcons) {
			@Override
			public void convert(ViewHolder holder, Integer item, int position) {
				holder.setBackgroundRes(R.id.item_icon, item);
				holder.setText(R.id.text_item_name, getResources().getString(menuTitleIds[position]));
			}

		};
		recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
		recyclerView.addItemDecoration(new GridSpacingDecoration(2, 10, true));
		recyclerView.setAdapter(adapter);
		// The activity itself is passed as the listener, and onClick tells the two views apart by
		// id.
		switchButton.setOnClickListener(this);
		powerDetailLayout.setOnClickListener(this);

		// The type must be set before refreshButtonView, which reads it to decide on the power
		// panel.
		deviceType = DeviceUtils.getSylarexType(GlobalData.editHost.mSubType);
		plugState = GlobalData.soLib.plugHandle.getPlugState(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
		refreshButtonView();

		recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(context, recyclerView, new OnItemClickListenerImp() {
			@Override
			public void onItemClick(View view, int position) {
				// Menu screens open only while the device is not offline.
				devStateInfo = GlobalData.soLib.deviceHandle.getGLDeviceStateInfo(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
				if (devStateInfo.mState == DevConnectState.OFFLINE) {
					ToastUtils.show(context, R.string.text_dev_offline);
				} else {
					switch (position) {
					case 0:
						startActivity(new Intent(context, PlugTimeDelayActivity.class));
						break;
					case 1:
						startActivity(new Intent(context, PlugSettingTimeActivity.class));
						break;
					case 2:
						startActivity(new Intent(context, EditCycFourActivity.class));
						break;
					case 3:
						startActivity(new Intent(context, PlugCtrHistoryActivity.class));
						break;
					}
				}
			}
		}));

		// Read last; each click handler reads it again before checking the connection state.
		devStateInfo = GlobalData.soLib.deviceHandle.getGLDeviceStateInfo(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
	}

	@Override
	public void onClick(View v) {
		devStateInfo = GlobalData.soLib.deviceHandle.getGLDeviceStateInfo(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
		switch (v.getId()) {
		case R.id.btn_plug_switch:
			// 如果离线，不控制
			if (devStateInfo.mState == DevConnectState.OFFLINE) {
				ToastUtils.show(context, R.string.text_dev_offline);
			} else {
				// The toggle needs the current state, so nothing is sent while plugState is null.
				if (plugState != null) {
					// The fifth flag carries the inverse of the current outlet state, so each tap
					// toggles the plug. The other flags are passed as given.
					PlugCtrlState plugCtrlState = new PlugCtrlState(true, false, false, false, !plugState.getPlugOneState(), false, false,
							false);
					GlobalData.soLib.plugHandle.plugCtrl(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, plugCtrlState);
					// 延时判断
					if (delayRunnable == null) {
						delayRunnable = new TimeoutNotifier(context);
					}
					// If no broadcast arrives within 3000 ms, the notifier runs on the handler.
					handler.postDelayed(delayRunnable, 3000);
				}
			}
			break;
		case R.id.ll_power_detail_btn:
			// 如果离线，不控制
			if (devStateInfo.mState == DevConnectState.OFFLINE) {
				ToastUtils.show(context, R.string.text_dev_offline);
			} else {
				// Power statistics open only when the device is online, like the switch.
				Intent intent = new Intent(context, PowerStatisticsAty.class);
				startActivity(intent);
			}
			break;
		}
	}

}
