/*
 * Lets the user read and change the Bluetooth name and password of a JdPlay device through
 * JdBluetoothPresenter. On creation it shows a loading HUD and asks for the name. The name
 * callback fills the name field and then requests the password, so the two reads always run in
 * that order. Each button trims its field and sends the change only when the device's current mode
 * is "switchmode_bt" and the text is not empty; otherwise it shows a toast. Every presenter
 * callback dismisses the HUD first.
 */
package com.sylarex.newthinker.jdplay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.garrafen.support.jdplay.sdk.JdBlueToothContract;
import com.garrafen.support.jdplay.sdk.JdBluetoothPresenter;
import com.garrafen.support.jdplay.sdk.JdPlayControlPresenter;
import com.queeclink.home.R;

public class JdPlaySetBluetoothActivity extends BaseActivity {

    @Override
    public void initView() {
    }

    private CommonToolbar toolbar;
    private EditText nameEdit;
    private Button nameButton;
    private EditText pwdEdit;
    private Button pwdButton;
    private String bluetoothName;
    /**
     * Created in onCreate; every read and write of the name and password goes through it, and its
     * results come back to the anonymous view passed there.
     */
    private JdBluetoothPresenter bluetoothPresenter;

    @Override
    public void onClick(View v) {
        // The mode is fetched fresh on every tap rather than cached, so a mode change made
        // elsewhere counts on the next tap.
        String currentMode = JdPlayControlPresenter.getInstance(getApplication()).getCurrentDeviceMode();
        switch (v.getId()) {
            case R.id.bt_change_tooch: //修改蓝牙名称
                // Trimming makes a name of only spaces count as empty, so it is rejected.
                bluetoothName = nameEdit.getText().toString().trim();
                if ("switchmode_bt".equals(currentMode)) {
                    if (!TextUtils.isEmpty(bluetoothName)) {
                        bluetoothPresenter.setBluetoothName(bluetoothName);
                    } else {
                        //请先输入蓝牙名称
                        ToastUtils.showToast(context, R.string.edit_blue_tooth_name);
                    }
                } else {
                    // Also shown when the mode is null, because the constant sits on the left of
                    // equals.
                    ToastUtils.showToast(context, "当前不在蓝牙模式，请切换到蓝牙模式后操作");
                }
                break;
            case R.id.bt_pwd_change: //修改蓝牙密码
                String pwd = pwdEdit.getText().toString().trim();
                if ("switchmode_bt".equals(currentMode)) {
                    if (!TextUtils.isEmpty(pwd)) {
                        // Gated the same way as the name, with leading and trailing spaces removed
                        // before sending.
                        bluetoothPresenter.setBuetoothPwd(pwd);
                    } else {
                        //请先输入蓝牙密码
                        ToastUtils.showToast(context, R.string.edit_blue_tooth_pwd);

                    }
                } else {
                    ToastUtils.showToast(context, "当前不在蓝牙模式，请切换到蓝牙模式后操作");
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdplay_set_bluetooth);

        toolbar = findViewById(com.wx.wheelview.R.id.title);
        initTitleBar(toolbar);
        nameEdit = findViewById(R.id.ed_tooch_name);
        nameButton = findViewById(R.id.bt_change_tooch);
        pwdEdit = findViewById(R.id.ed_tooch_pwd);
        pwdButton = findViewById(R.id.bt_pwd_change);
        nameButton.setOnClickListener(this);
        pwdButton.setOnClickListener(this);

        // Field updates are posted through runOnUiThread so they reach the main thread whichever
        // thread the callback arrives on.
        bluetoothPresenter = new JdBluetoothPresenter(this, new JdBlueToothContract.View() {
            @Override
            public void onGetBluetoothNameSuccess(final String bluetoothName) {
                SimpleHUD.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        nameEdit.setText(bluetoothName);
                        // Places the cursor after the loaded name.
                        nameEdit.setSelection(bluetoothName.length());
                    }
                });
                // The password is requested only after a successful name read, so if the name read
                // fails the password field stays empty.
                bluetoothPresenter.getBluetoothPWd();
            }

            @Override
            public void onGetBluetoothPwdSuccess(final String bluetoothPwd) {
                SimpleHUD.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pwdEdit.setText(bluetoothPwd);
                    }
                });
            }

            @Override
            public void onOperationFail(int code, String errorMsg) {
                SimpleHUD.dismiss();
                // The presenter's error text is shown unchanged.
                ToastUtils.showToast(context,errorMsg);
            }

            @Override
            public void onSetNameSuccess() {
                SimpleHUD.dismiss();
                ToastUtils.showToast(context, R.string.text_setting_success);
            }

            @Override
            public void onSetPwdSuccess() {
                SimpleHUD.dismiss();
                ToastUtils.showToast(context, R.string.text_setting_success);
            }
        });
        // Every callback dismisses this HUD, so the later password read runs with no HUD on
        // screen.
        SimpleHUD.showLoadingMessage(context,getString(R.string.get_blue_tooth), true);
        bluetoothPresenter.getBluetoothName();
    }
}
