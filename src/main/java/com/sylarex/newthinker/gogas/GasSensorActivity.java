/*
 * Displays and controls one gas guard: GlobalData.editHost in GlobalData.currentHome. onCreate
 * sets the layout, registers two broadcasts and calls initView. initView binds the views and
 * toolbar, then calls initData to read the GasGuardState from GlobalData.soLib and draw the gas
 * value, the valve switch and the alarm colors. Broadcasts redraw the screen after a state update
 * for this device, update the title on a device change, or close the screen when the device is
 * deleted. Sliding the switch updates the views at once and sends a close command.
 */
package com.sylarex.newthinker.gogas;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.OemUtils;
import com.sylarex.newthinker.view.ArcProgress;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.view.SwitchButton;
import com.gl.CompanyType;
import com.gl.GasGuardState;
import com.queeclink.home.R;

public class GasSensorActivity extends BaseActivity implements SwitchButton.OnSlideListener {

  private CommonToolbar toolbar;
  private LinearLayout rootLayout;
  private ArcProgress arcProgress;
  private ImageView switchImageView;
  private TextView switchTextView;
  private TextView valueTextView;
  private TextView valueWarnTextView;
  private SwitchButton switchButton;
  private LinearLayout handLayout;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_gogas);

    IntentFilter filter = new IntentFilter();
    // The two actions registered here are the ones handled in onMyReceive.
    filter.addAction("thinkerSubStateOk");
    filter.addAction("deviceInfoChange");
    setBroadcastRegister(filter);

    initView();
  }

  private void initData() {
    GasGuardState gasGuardState = GlobalData.soLib.singleHandle.getGasGuardState(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
    // mGasValue drives both the arc and the label, which shows it as a percentage, e.g. 12 becomes
    // "12%".
    arcProgress.setProgress(gasGuardState.mGasValue);
    valueTextView.setText(gasGuardState.mGasValue + "%");

    switchImageView.setSelected(gasGuardState.mHandOn);
    switchTextView.setText(gasGuardState.mHandOn ? R.string.text_gas_switch_on : R.string.text_gas_switch_off);
    // The switch is the inverse of mHandOn. When mHandOn is true, the switch is unchecked, shows
    // the off thumb and is enabled. When it is false, the switch is checked and disabled, so the
    // user can only slide it from the on state toward closing.
    switchButton.setChecked(!gasGuardState.mHandOn);
    switchButton.setThumbDrawableRes(!gasGuardState.mHandOn ? R.drawable.gas_sensor_thumb_on : R.drawable.gas_sensor_thumb_off);
    switchButton.setEnabled(gasGuardState.mHandOn);


    // Only level 0 counts as normal; any other level gets the abnormal background, label and red
    // arc.
    if (gasGuardState.mAlarmLevel == 0) {
      rootLayout.setBackgroundResource(R.drawable.gas_seneor_bg_normal);
      valueWarnTextView.setText(R.string.text_alarm_level_normal);
      valueWarnTextView.setBackgroundResource(R.drawable.gas_value_regin_bg_normal);
      arcProgress.setFinishedStrokeColor(ContextCompat.getColor(context, R.color.gas_green));
    } else {
      rootLayout.setBackgroundResource(R.drawable.gas_seneor_bg_abnormal);
      valueWarnTextView.setBackgroundResource(R.drawable.gas_value_regin_bg_abnormal);
      valueWarnTextView.setText(R.string.text_alarm_level_abnormal);
      arcProgress.setFinishedStrokeColor(ContextCompat.getColor(context, R.color.gas_abnormal_red));
    }

  }

  @Override
  public void initView() {

    // The tip row is shown only for the OPTILINK company type.
    if (OemUtils.getCompanyType() == CompanyType.OPTILINK) {
      findViewById(R.id.optilink_tip_textView).setVisibility(View.VISIBLE);
    } else {
      findViewById(R.id.optilink_tip_textView).setVisibility(View.GONE);
    }
    toolbar = findViewById(R.id.title);

    rootLayout = findViewById(R.id.rootview);
    initTitleBar(toolbar);
    arcProgress = (ArcProgress) findViewById(R.id.arc_progress);

    switchImageView = (ImageView) findViewById(R.id.switch_imgv);
    switchTextView = findViewById(R.id.switch_tv);

    valueTextView = findViewById(R.id.value);
    valueWarnTextView = findViewById(R.id.value_warn);
    handLayout = findViewById(R.id.ll_hand);

    switchButton = findViewById(R.id.btn_switch);
    switchButton.setOnSlideListener(this);

    toolbar.setRightClick(new CommonToolbar.RightListener() {
      @Override
      public void rightClick() {
        startActivity(new Intent(context, GasSensorDetailAty.class));
      }
    });

    // The title and data are filled last because initData writes to every view looked up above;
    // running it earlier would use unset fields.
    toolbar.setMainTitle(GlobalData.editHost.mName);
    //初始化内部数据
    initData();
  }


  @Override
  public void onMyReceive(Intent intent) {
    super.onMyReceive(intent);
    Log.e("GasSensorActivity", "onMyReceive: " + intent.getAction());
    switch (intent.getAction()) {
      case "thinkerSubStateOk":
        // A missing deviceId extra reads as 0; only an id equal to the edited host's redraws the
        // screen.
        int deviceId = intent.getIntExtra("deviceId", 0);
        if (deviceId == GlobalData.editHost.mDeviceId) {
          initData();
        }
        break;
      case "deviceInfoChange":
        // Deletion closes the screen; any other change only refreshes the title from
        // GlobalData.editHost.
        if (intent.getBooleanExtra("isDevDel", false)) {
          finish();
        } else {
          toolbar.setMainTitle(GlobalData.editHost.mName);
        }
      default:
        break;
    }
  }


  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      default:
        break;
    }
  }

  @Override
  public void onSlide(boolean result) {
    // The views change right away, before any state report: result true shows the on thumb, marks
    // the valve as off and disables the switch.
    switchButton.setThumbDrawableRes(result ? R.drawable.gas_sensor_thumb_on : R.drawable.gas_sensor_thumb_off);
    switchImageView.setSelected(!result);
    switchTextView.setText(!result ? R.string.text_gas_switch_on : R.string.text_gas_switch_off);
    switchButton.setEnabled(!result);
    // Only a slide to true sends gasGuardCtrl with false. A later thinkerSubStateOk for this
    // device redraws the screen from the reported state through initData.
    if (result) {
      GlobalData.soLib.singleHandle.gasGuardCtrl(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, false);
    }
  }
}
