/*
 * Lets the user name a third-party security device, pick its type and icon, and then have the host
 * record the device's code. The icon row opens AddOtherSecurityAty for a result, which sets the
 * name, the icon and securityType. The name row edits the name in a dialog. The record button
 * checks the name, sends a scan request to the host chosen in GlobalData, and shows a dialog with
 * a running progress bar. Outcomes arrive as the broadcasts registered in onCreate, and
 * onMyReceive closes the dialog and then either finishes or shows a toast.
 */
package com.sylarex.newthinker.addslave;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.OemUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.view.CustomAlertDialog;
import com.sylarex.newthinker.widget.DottedProgressBar;
import com.gl.CompanyType;
import com.gl.RF315mType;
import com.queeclink.home.R;

//添加第三方安防设备
public class AddPhysicalSecurity extends BaseActivity {

  private CommonToolbar toolbar;

  private TextView nameText;
  private ImageView iconImage;
  protected View layoutView;
  private CustomAlertDialog scanDialog;
  private CustomAlertDialog.Builder dialogBuilder;
  private DottedProgressBar progressBar;

  /**
   * Icons indexed directly by the type returned from AddOtherSecurityAty, so type 0 shows the
   * first drawable and the order here must follow the order of types on that screen.
   */
  int[] iconResIds = {
      R.drawable.third_beij_one,
      R.drawable.third_beij_two,
      R.drawable.third_beij_three,
      R.drawable.third_beij_four,
      R.drawable.third_beij_five,
      R.drawable.third_beij_six,
      R.drawable.third_beij_seven,
      R.drawable.third_beij_eight,
  };

  /**
   * Type code sent with every scan and cancel request; it is 0 until a type is picked, and after
   * that it is the picked type plus one (see onActivityResult).
   */
  private int securityType = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.add_physical_security_aty);
    // onMyReceive handles only these four actions, and each of them ends the scan and closes the
    // scan dialog.
    IntentFilter filter = new IntentFilter();
    filter.addAction("thinkerScanResultRepeat");
    filter.addAction("thinkerScanResultOk");
    filter.addAction("thinkerScanResultFull");
    filter.addAction("thinkerScanResultFail");
    setBroadcastRegister(filter);
    initView();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Stops the progress animation in case the screen closes while a scan dialog is still open.
    if (progressBar != null) {
      progressBar.stopProgress();
    }
  }

  @Override
  public void initView() {
    toolbar = findViewById(R.id.title);
    nameText = findViewById(R.id.security_name);
    iconImage = findViewById(R.id.icon_pic);
    toolbar.setMainTitle(R.string.text_add_third_party_security);
    findViewById(R.id.record_code_btn).setOnClickListener(this);
    findViewById(R.id.rl_dev_name).setOnClickListener(this);
    findViewById(R.id.rl_dev_icon).setOnClickListener(this);
    // For this company type the name starts empty, so the user has to enter one before recording.
    if (OemUtils.getCompanyType() == CompanyType.GRATIA) {
      nameText.setText("");
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.rl_dev_icon:
        Intent intent = new Intent(context, AddOtherSecurityAty.class);
        // Request code 10; onActivityResult does not check it and reads name and type from any OK
        // result.
        startActivityForResult(intent, 10);
        break;
      case R.id.rl_dev_name:
        dialogBuilder =
            DialogUtils.createInputDialog(context, R.string.text_dev_name,
                nameText.getText().toString(),
                new OnDialogBtnClickListenerImp() {

                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    super.onClick(dialog, which);
                    // Read through the builder field, which holds the builder of the dialog just
                    // shown; an empty or too-long entry keeps the old name.
                    String content = dialogBuilder.getEditString();
                    if (TextUtils.isEmpty(content)) {
                      ToastUtils.show(context, R.string.text_name_no_empty);
                      return;
                    } else if (content.getBytes().length > 24) {
                      ToastUtils.show(context, R.string.text_number_limit);
                      return;
                    }
                    nameText.setText(content);
                  }
                }, null, true,
                R.string.text_confirm, R.string.text_cancel);
        break;
      case R.id.record_code_btn:
        final String name = nameText.getText().toString();
        //名字没有输入提示
        if (TextUtils.isEmpty(name)) {
          ToastUtils.show(context, R.string.text_input_blank);
          return;
        } else if (name.getBytes().length > 24) {
          ToastUtils.show(context, R.string.text_number_limit);
          return;
        }
        // A second press stops the previous bar before a new dialog and a new bar replace the
        // fields.
        if (progressBar != null) {
          progressBar.stopProgress();
        }
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(context);
        builder.setCustomLayout(R.layout.third_scanf_code);
        scanDialog = builder.create(DialogType.CustomDialog);
        layoutView = builder.getLayoutView();
        TextView messageText = layoutView.findViewById(R.id.message);
        layoutView.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View view) {
            // Cancel sends the same request with "cancel" in place of "315m", using the same home,
            // host, room, type and name as the start request.
            GlobalData.soLib.slaveHandle.thinkerScanReq(GlobalData.currentHome.mHomeId,
                GlobalData.addSlaveHost.mDeviceId,
                GlobalData.currentRoom.mRoomId, "cancel", securityType, name);
            scanDialog.dismiss();
          }
        });
        messageText.setText(getResources().getString(R.string.text_record_code));
        // Starts recording on the host for the current home and room, with the chosen type and the
        // checked name; the result comes later as one of the registered broadcasts.
        GlobalData.soLib.slaveHandle.thinkerScanReq(GlobalData.currentHome.mHomeId,
            GlobalData.addSlaveHost.mDeviceId,
            GlobalData.currentRoom.mRoomId, "315m", securityType, name);
        // The bar belongs to the newly built dialog layout, so it is looked up only after that
        // layout exists and before it is started.
        progressBar = layoutView.findViewById(R.id.progress);
        Log.e("AddPhysicalSecurity", " bar:" + progressBar);
        progressBar.startProgress();
        scanDialog.show();
        break;
      default:
        break;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == RESULT_OK) {
      Bundle bundle = data.getExtras();
      if (bundle == null) {
        return;
      }
      // Name and type are read from the returned Intent, not from this activity's own extras.
      bundle = data.getExtras();
      String name = bundle.getString("name");
      int type = bundle.getInt("type");
      nameText.setText(name);
      iconImage.setImageResource(iconResIds[type]);
      Log.e("AddPhysicalSecurity1", " type:" + type);
      // Types inside the RF315mType range map to type + 1, so type 0 gives 1; any higher type
      // falls back to 0.
      if (type < RF315mType.values().length) {
        securityType = type + 1;
      } else {
        securityType = 0;
      }
      Log.e("AddPhysicalSecurity1", " securityType:" + securityType);
    }
  }

  @Override
  public void onMyReceive(Intent intent) {
    // Every handled result closes the scan dialog first; only success closes the screen, returning
    // result code 57 to the caller.
    scanDialog.dismiss();
    switch (intent.getAction()) {
      case "thinkerScanResultOk":
        setResult(57);
        finish();
        break;
      case "thinkerScanResultFull":
        ToastUtils.show(context, R.string.text_device_full);
        break;
      case "thinkerScanResultFail":
        ToastUtils.show(context, R.string.text_record_signal_fail);
        scanDialog.dismiss();
        break;
      case "thinkerScanResultRepeat":
        ToastUtils.show(context, R.string.text_device_repeat);
        break;

      default:
        break;
    }
  }
}
