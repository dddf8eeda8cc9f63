/*
 * Logs a user into hotel mode: it restores the saved account and, if remembered, the password,
 * checks the input, builds a LoginInfo and passes it to GlobalData.soLib.userHandle.userLogin. The
 * result comes back as the "onUserLoginResponse" broadcast, which dismisses the loading HUD,
 * cancels the 5-second timeout posted by doLogin and branches on the status in
 * GlobalData.loginAckInfo. On success the account, and the sealed password if remembered, are
 * stored and the hotel main screen starts. onCreate turns hotel mode on; the exit button and the
 * back key turn it off and return to the standard login screen.
 */
package com.sylarex.newthinker.hotel;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.loginandregister.ForgetPWDAty;
import com.sylarex.newthinker.loginandregister.SylaRexLoginActivity;
import com.sylarex.newthinker.loginandregister.MoreRegisterAty;
import com.sylarex.newthinker.utils.APKUtils;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.GatherUtil;
import com.sylarex.newthinker.utils.LoginAndRegistUtils;
import com.sylarex.newthinker.utils.NetWortUtil;
import com.sylarex.newthinker.utils.OemUtils;
import com.sylarex.newthinker.utils.SharePrefUtil;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.utils.UUIDUtils;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.AppType;
import com.gl.CompanyType;
import com.gl.LoginInfo;
import com.gl.PhoneSystemType;
import com.queeclink.home.R;

import app.fetch.TimeoutNotifier;

/**
 * 类描述：登录界面
 */
public class HotelLoginActivity extends BaseActivity {

    private String account;
    private String password;
    /**
     * devToken and companyCode are both set on each login press, and at most one of them is
     * non-empty.
     */
    private String devToken;
    private String companyCode;
    /**
     * Sent as the image code until the image-code field holds text; after that, later logins keep
     * the last non-empty entry.
     */
    private String imgCode = "0000";
    private ImageView imgCodeView;
    private LinearLayout titleBar, imgCodeLayout;
    private EditText usernameEdit, passwordEdit;
    private ImageView exitButton;
    private CheckBox rememberCheckBox;
    /**
     * Created once and reused: doLogin posts it on handler, and the login response removes it.
     */
    private TimeoutNotifier loginTimeoutTask;

    /**
     * Saves the checkbox state at once. Unchecking also deletes the remembered password under the
     * account-based key. That key uses the account field as last loaded, returned or submitted,
     * not the current edit text, and the delete is skipped while no account is known.
     */
    private void saveRememberState(CompoundButton compoundButton, boolean isChecked) {
        SharePrefUtil.saveBoolean(context, "rememberPassHotelWord", isChecked);
        if (!isChecked) {
            if (!TextUtils.isEmpty(account)) {
                SharePrefUtil.remove(context, account + "password2020");
            }
        }
    }


    /**
     * Expects account, password, imgCode, devToken and companyCode to be set already by the login
     * click. It adds the device UUID, phone model, OS version and saved country code, 0 if none is
     * saved.
     */
    private void doLogin() {
        String deviceUuid = UUIDUtils.getDeviceUuid();
        String phoneModel = UUIDUtils.getPhoneModel();
        String systemVersion = UUIDUtils.getSystemVersion();
        int zoneCode = SharePrefUtil.getInt(context, "COUNTRY_CODE", 0);
        // 发送登录数据
        if (NetWortUtil.isNetworkConnected(context)) {
            LoginInfo loginData = new LoginInfo(
                    account, password, imgCode, devToken,
                    PhoneSystemType.SYS_ANDROID,
                    CompanyType.SYLAREX, false, APKUtils.getVersionName(context), deviceUuid, phoneModel, systemVersion, String.valueOf(zoneCode), companyCode,
                    AppType.SYLAREX_SMART
            );
            // The request is asynchronous; its answer arrives later through the
            // onUserLoginResponse broadcast.
            GlobalData.soLib.userHandle.userLogin(loginData);
            SimpleHUD.showLoadingMessage(context, getResources().getString(R.string.text_logining), false);
            //添加超时处理
            if (loginTimeoutTask == null) {
                loginTimeoutTask = new TimeoutNotifier(context);
            }
            // If no response comes within 5000 ms the notifier runs; pressing login again before
            // then posts the same runnable a second time.
            handler.postDelayed(loginTimeoutTask, 5000L);
        } else {
            // Without a network nothing is sent and neither the HUD nor the timeout is started.
            ToastUtils.show(context, R.string.network_error_retry_prompt);
        }
    }

    private void exitToLogin() {
        // Turns off hotel mode before the standard login screen starts; finish removes this
        // screen.
        GatherUtil.disableHotelSystem(this);
        Intent intent = new Intent(context, SylaRexLoginActivity.class);
        startActivity(intent);
        finish();
    }

    // 画面数据的初始化
    @Override
    public void initView() {
        titleBar = findViewById(R.id.title);
        usernameEdit = findViewById(R.id.et_username);
        passwordEdit = findViewById(R.id.et_password);
        imgCodeLayout = findViewById(R.id.ll_img_code);
        rememberCheckBox = findViewById(R.id.checkBox_remember_pass);
        exitButton = findViewById(R.id.exit_hotel_system_btn);

        ImageView appIcon = findViewById(R.id.appIcon);
        // Only one company type swaps the app icon; every other type keeps the layout's default.
        if (OemUtils.getCompanyType() == CompanyType.ZONVE) {
            appIcon.setImageResource(R.drawable.ic_about_us);
        }

        // 账号
        account = SharePrefUtil.getString(context, "hotelaccount", "");
        usernameEdit.setText(account);
        // Puts the cursor after the restored account.
        usernameEdit.setSelection(account.length());
        usernameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Removes every space as it is typed, e.g. "ab c" splits into "ab" and "c" and
                // becomes "abc". setText runs this watcher again, but the new text has no space,
                // so it stops after one more pass. The cursor goes back to start, where the change
                // began.
                if (charSequence.toString().contains(" ")) {
                    String[] parts = charSequence.toString().split(" ");
                    String joined = "";
                    for (String part : parts) {
                        joined += part;
                    }
                    usernameEdit.setText(joined);
                    usernameEdit.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        boolean isRemember = SharePrefUtil.getBoolean(context, "rememberPassHotelWord", false);
        rememberCheckBox.setChecked(isRemember);
        // Fills the password only if the box was checked and an account exists. The stored value
        // was written by saveAccount through sealPassword and is read back through openPassword.
        if (isRemember && !TextUtils.isEmpty(account)) {
            passwordEdit.setText(SylaRexLoginActivity.openPassword(SharePrefUtil.getString(context, account + "password2020", "")));
        }

        rememberCheckBox.setOnCheckedChangeListener((compoundButton, b) -> saveRememberState(compoundButton, b));
        findViewById(R.id.register_now_rl).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.forget_password).setOnClickListener(this);
        exitButton.setOnClickListener(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from the register button. Result code 2 with a "userName" extra
        // puts in the new account and clears the password field.
        if (requestCode == 1 && resultCode == 2) {
            account = data.getStringExtra("userName");
            if (account != null) {
                usernameEdit.setText(account);
                usernameEdit.setSelection(account.length());
                passwordEdit.setText("");
            }
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.register_now_rl:
                intent = new Intent(context, MoreRegisterAty.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.forget_password:
                intent = new Intent(context, ForgetPWDAty.class);
                startActivity(intent);
                break;
            case R.id.btn_login:
                // 登录
                account = usernameEdit.getText().toString();
                password = passwordEdit.getText().toString();
                //需要填写图片验证码
                EditText imgCodeText = (EditText) findViewById(R.id.et_img_code);
                if (!TextUtils.isEmpty(imgCodeText.getText().toString())) {
                    imgCode = imgCodeText.getText().toString();
                }

                //app推送id的获取
                if (!OemUtils.getFcmToken(context).isEmpty()) {
                    devToken = "";
                    companyCode = OemUtils.getFcmToken(context);
                } else {
                    companyCode = "";
                    devToken = SharePrefUtil.getString(context, "devToken", "");
                }
                // The checks run in order and stop at the first failure: the account must be a
                // phone number or an email, then the password must be non-empty and at least 6
                // characters. E.g. a password of "12345" passes the empty check and fails the
                // length check.
                if (!LoginAndRegistUtils.isPhoneNumber(account) && !LoginAndRegistUtils.isEmail(account)) {
                    ToastUtils.show(context, R.string.text_no_phonemail_desc);
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.show(context, R.string.text_input_pwd);
                    return;
                }
                if (password.length() < 6) {
                    ToastUtils.show(context, R.string.text_input_psw_length_small);
                    return;
                }

                //弹出提示框
                if (TextUtils.isEmpty(devToken) && TextUtils.isEmpty(companyCode)) {
                    DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            doLogin();
                            dialog.cancel();
                        }
                    };
                    DialogUtils.showWarningOrTipDialog(context, R.string.text_no_phonetoken_desc, DialogType.Common,
                            onClickListener, null, true, R.string.text_confirm, R.string.text_cancel);
                    return;
                }
                doLogin();
                break;
            case R.id.exit_hotel_system_btn:
                exitToLogin();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_login);
        initImmersionBar();
        IntentFilter intent = new IntentFilter();
        intent.addAction("onUserLoginResponse");
        setBroadcastRegister(intent);
        initView();
        initTitleBar(titleBar);
        // Hotel mode is turned on at every create and turned off again in exitToLogin.
        GatherUtil.enableHotelSystem();
    }

    @Override
    protected void onDestroy() {
        // Clears the shared login flag and the last response, so a later login screen does not see
        // old state.
        GlobalData.isOpenLoginAty = false;
        GlobalData.loginAckInfo = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键的处理
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitToLogin();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {
            case "onUserLoginResponse":
                // Every response, whatever its status, ends the loading HUD and the pending
                // timeout.
                SimpleHUD.dismiss();
                handler.removeCallbacks(loginTimeoutTask);
                // GlobalData.loginAckInfo must be set before this broadcast is sent.
                switch (GlobalData.loginAckInfo.getStatus()) {
                    case ERR:
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(R.string.text_user_login_err);
                        builder.setPositiveButton(R.string.text_confirm, null);
                        Dialog errDialog = builder.create();
                        errDialog.setCancelable(true);
                        errDialog.show();
                        break;
                    case APP_NO_UPDATE:
                        // APP_NO_UPDATE only closes the screen; no message is shown here.
                        finish();
                        break;
                    case NEED_CODE:
                        ToastUtils.show(context, R.string.text_user_login_needcode);
                        //需要验证码
                        imgCodeLayout.setVisibility(View.VISIBLE);
                        if (imgCodeView == null) {
                            imgCodeView = findViewById(R.id.iv_img_code);
                        }
                        // The account is URL-encoded, so characters such as "@" in an email are
                        // escaped in the query.
                        String url = "https://hotel.vendor.example/thinker/imgcode/img.php?username=" + Uri.encode(account) + OemUtils.getCorpParam();
                        Glide.with(context)
                                .load(url)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)
                                .into(imgCodeView);
                        break;
                    case OK:
                        // 登录成功
                        saveAccount();
                        SharePrefUtil.saveBoolean(context, "HAS_LOGIN", true);
                        intent = new Intent(context, HotelMainActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                    case USER_NOT_EXIST:
                        SimpleHUD.showErrorMessage(context, getResources().getString(R.string.text_user_login_notexist), false);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // mImmersionBar was set up by initImmersionBar in onCreate, which always runs before
        // onStart.
        mImmersionBar.statusBarDarkFont(true, 0.2f).init();
    }



    /**
     * The account is always saved. The sealed password is saved only while the remember box is
     * checked, under a key built from the account.
     */
    private void saveAccount() {
        SharePrefUtil.saveString(context, "hotelaccount", account);
        if (rememberCheckBox.isChecked()) {
            SharePrefUtil.saveString(context, account + "password2020", SylaRexLoginActivity.sealPassword(password));
        }
    }

}
