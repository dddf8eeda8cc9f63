/*
 * Login screen: it fills in the last account and, when "remember" is on, a stored password. On the
 * login button it checks the input, picks a push token and sends a login request through
 * GlobalData.soLib.userHandle, then shows a loading HUD and posts a 5-second timeout task. The
 * answer comes back as the "onUserLoginResponse" broadcast, whose status is read from
 * GlobalData.loginAckInfo. On success it saves the account, starts the widget services flagged in
 * preferences and opens MainActivity. Remembered passwords are stored under username +
 * "password2020" through sealPassword and openPassword.
 */
package com.sylarex.newthinker.loginandregister;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.security.keystore.KeyProperties;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sylarex.newthinker.activity.MainActivity;
import com.sylarex.newthinker.appwidget.service.DeviceCtrlService;
import com.sylarex.newthinker.appwidget.service.SceneCtrlService;
import com.sylarex.newthinker.appwidget.service.SecurityService;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.phonealarm.Constants;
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
import com.gl.LanguageType;
import com.gl.LoginInfo;
import com.gl.PhoneSystemType;
import com.gl.UserSettingInfo;
import com.queeclink.home.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;

import app.fetch.KeyGenSpecFactory;
import app.fetch.TimeoutNotifier;
import app.fetch.WxLoginHelper;

/**
 * 类描述：登录界面
 */
public class SylaRexLoginActivity extends BaseActivity {
    private EditText etUsername, etPassword;
    private CheckBox rememberCheckBox;
    /**
     * imgCode starts as "0000" and is replaced only when the image-code box has text, so a login
     * the server never asked a code for sends that default, and a typed code is kept for later
     * attempts.
     */
    private String username, password, imgCode = "0000", deviceToken, fcmToken;
    private LinearLayout llImgCode;
    private ImageView imgCodeView;
    /**
     * Created on the first login and reused after that; onMyReceive removes its pending posting
     * when a login response arrives.
     */
    private TimeoutNotifier loginTimeoutTask;

    private final int clickCountLimit = 5;
    /**
     * Holds the uptime of the last five taps on the app icon, oldest at index 0; the zeros it
     * starts with count as very old taps.
     */
    private long[] clickTimes = new long[clickCountLimit];


    @Override
    public void initView() {
        etPassword = (EditText) findViewById(R.id.et_password);
        etUsername = (EditText) findViewById(R.id.et_username);
        llImgCode = findViewById(R.id.ll_img_code);
        rememberCheckBox = findViewById(R.id.checkBox_remember_pass);

        findViewById(R.id.appIcon).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);

        // 展示上次登录的账号
        username = SharePrefUtil.getString(context, "account", "");
        etUsername.setText(username);
        // The cursor goes to the end of the restored account name.
        etUsername.setSelection(username.length());
        etUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every space is stripped, so typing a space after "ab" gives "ab " and then "ab"
                // with the cursor at 2. The setText call runs this watcher again, but the new text
                // has no space, so it stops after one more pass.
                if (s.toString().contains(" ")) {
                    String[] tempStr = s.toString().split(" ");
                    StringBuilder replaceLoginNameBuilder = new StringBuilder();
                    for (String loginStr : tempStr) {
                        replaceLoginNameBuilder.append(loginStr);
                    }
                    etUsername.setText(replaceLoginNameBuilder.toString());
                    etUsername.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        // 是否记住密码
        boolean rememberPassWord = SharePrefUtil.getBoolean(context, "rememberPassWord", false);
        rememberCheckBox.setChecked(rememberPassWord);

        // The stored password is looked up only when remembering is on and an account name exists,
        // because the key is built from that name.
        if (rememberPassWord && !TextUtils.isEmpty(username)) {
            etPassword.setText(openPassword(SharePrefUtil.getString(context, username + "password2020", "")));
        }
        rememberCheckBox.setOnCheckedChangeListener(this::onRememberChanged);

        //注册账号
        findViewById(R.id.register_now_rl).setOnClickListener(this);
        //忘记密码
        findViewById(R.id.forget_password).setOnClickListener(this);
        //微信登录
        findViewById(R.id.wechat_login_btn).setOnClickListener(this);

        if (OemUtils.isPhoneSupported()) {
            etUsername.setHint(R.string.text_phone_or_email);
        } else {
            etUsername.setHint(R.string.text_email);
        }

        // 隐藏微信登录
        findViewById(R.id.wechat_login_view).setVisibility(View.GONE);
        findViewById(R.id.wechat_login_btn).setVisibility(View.GONE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1 (the register screen started in onClick) with result code 2 is
        // handled; the account name comes from the "userName" extra.
        if (requestCode == 1 && resultCode == 2) {
            //由注册界面返回,将注册的账号赋给登录账号
            username = data.getStringExtra("userName");
            if (username != null) {
                etUsername.setText(username);
                etUsername.setSelection(username.length());
                // The password box is cleared, because a remembered password belongs to the
                // previous account.
                etPassword.setText("");
            }
        }
    }

    private void onRememberChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking the box only saves the flag; the password itself is written by saveAccount on
        // the next successful login. Unchecking deletes the stored password for the username
        // field, which holds the last loaded, attempted or registered name and may differ from the
        // text in the box.
        SharePrefUtil.saveBoolean(context, "rememberPassWord", isChecked);
        if (!isChecked && !TextUtils.isEmpty(username)) {
            SharePrefUtil.remove(context, username + "password2020");
        }
    }

    private void showEngineeringModeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("已经停止工程模式支持");
        String packageName;
        // The message and the package to open both depend on the company type, so the dialog names
        // the app that it then opens or offers to download.
        if (OemUtils.getCompanyType() == CompanyType.SYLAREX) {
            builder.setMessage("需要在智家拍档APP，才能使用工程模式");
            packageName = "com.sylarex.smart.v2";
        } else {
            builder.setMessage("需要在极智新生活APP，才能使用工程模式");
            packageName = "com.amazinghome.smart.v2";
        }

        // If the app is installed, the positive button opens it; if not, the button opens a
        // download page chosen the same way.
        if (APKUtils.isAppInstalled(this, packageName)) {
            builder.setPositiveButton("打开APP", (dialog, which) -> launchApp(packageName, dialog, which));
        } else {
            builder.setPositiveButton(R.string.download, this::openDownloadPage);
        }

        builder.setNegativeButton(R.string.text_cancel, null);
        builder.create().show();
    }

    private void openDownloadPage(DialogInterface dialog, int which) {
        Uri uri;
        if (OemUtils.getCompanyType() == CompanyType.SYLAREX) {
            uri = Uri.parse("https://www.vendor.example/app/smartpartner.php");
        } else {
            uri = Uri.parse("https://www.vendor.example/app/brillianthome.php");
        }
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        startActivity(intent);
    }

    private void launchApp(String packageName, DialogInterface dialog, int which) {
        startActivity(context.getPackageManager().getLaunchIntentForPackage(packageName));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.appIcon:
                if (OemUtils.getCompanyType() == CompanyType.SYLAREX
                        || OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION
                        || OemUtils.getCompanyType() == CompanyType.ZONVE) {
                    // The times shift one place left and the newest tap goes last. With taps at
                    // 1000, 1300, 1600, 1900 and 2500 ms, slot 0 holds 1000, which is at least
                    // 2500 − 2000 = 500, so the dialog shows.
                    System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
                    clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
                    // 两秒内连续点击五次时，弹出工程模式提示
                    if (clickTimes[0] >= (SystemClock.uptimeMillis() - 2000)) {
                        showEngineeringModeDialog();
                        // Clearing the array means five new taps are needed before the dialog
                        // shows again.
                        clickTimes = new long[clickCountLimit];
                    }
                }
                break;

            case R.id.btn_login:
                username = etUsername.getText().toString();
                password = etPassword.getText().toString();
                EditText etImgCode = findViewById(R.id.et_img_code);
                // An empty image-code box leaves the earlier imgCode in place.
                if (!TextUtils.isEmpty(etImgCode.getText().toString())) {
                    imgCode = etImgCode.getText().toString();
                }

                // The FCM token wins when present and the device token is then blanked; otherwise
                // the device token is read from the "devToken" preference. Login therefore sends
                // at most one non-empty token.
                if (!OemUtils.getFcmToken(context).isEmpty()) {
                    Log.e("DEBUG", "走谷歌推送");
                    deviceToken = "";
                    fcmToken = OemUtils.getFcmToken(context);
                } else {
                    Log.e("DEBUG", "走国内推送");
                    fcmToken = "";
                    deviceToken = SharePrefUtil.getString(context, "devToken", "");
                }
                Log.e("DEBUG", "deviceToken:" + deviceToken);
                Log.e("DEBUG", "fcmToken:" + fcmToken);

                // Checks run in this order: account format, empty password, length under 6, and
                // then the token; the first failure shows its toast and stops.
                if (!LoginAndRegistUtils.isPhoneNumber(username) && !LoginAndRegistUtils.isEmail(username)) {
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

                // With no token at all the user is warned but may still continue: onNoTokenConfirm
                // goes ahead with the login.
                if (TextUtils.isEmpty(deviceToken) && TextUtils.isEmpty(fcmToken)) {
                    DialogUtils.showWarningOrTipDialog(context, R.string.text_no_phonetoken_desc, DialogType.Common,
                            this::onNoTokenConfirm,  null, true, R.string.text_confirm, R.string.text_cancel);
                    return;
                }

                doLogin();
                break;

            case R.id.register_now_rl:
                // Request code 1 is the value onActivityResult checks when the register screen
                // returns.
                startActivityForResult(new Intent(context, MoreRegisterAty.class), 1);
                break;

            case R.id.forget_password:
                startActivity(new Intent(context, ForgetPWDAty.class));
                break;
            case R.id.wechat_login_btn:
                // 微信登录
                final IWXAPI wxapi = WXAPIFactory.createWXAPI(context, Constants.getAppId(), true);
                // Without WeChat installed there is nothing to send the auth request to, so the
                // branch stops here.
                if (!wxapi.isWXAppInstalled()) {
                    //提醒用户没有安装微信
                    ToastUtils.show(context, R.string.text_wechat_not_installed);
                    return;
                }
                wxapi.registerApp(Constants.getAppId());
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "SylaRex_Login";
                // The authorization code comes back later as the "getWxCodeOk" broadcast
                // registered in onCreate.
                wxapi.sendReq(req);
                break;
            default:
                break;
        }
    }

    private void onNoTokenConfirm(DialogInterface dialog, int which) {
        // The login starts before the dialog is closed, so the HUD appears even though the warning
        // was shown.
        doLogin();
        dialog.cancel();
    }

    private void doLogin() {
        String uuid = UUIDUtils.getUuid();
        String wifiMac = UUIDUtils.getWifiMac();
        String bluetoothMac = UUIDUtils.getBluetoothMac();
        // An unset country code is sent as "0".
        int countryCode = SharePrefUtil.getInt(context, "COUNTRY_CODE", 0);

        // The network check comes first, so no request is sent and no HUD is shown while offline.
        if (!NetWortUtil.isNetworkAvailable(context)) {
            ToastUtils.show(context, R.string.network_error_retry_prompt);
            return;
        }
        LoginInfo loginInfo = new LoginInfo(username, password, imgCode, deviceToken,
                PhoneSystemType.SYS_ANDROID, GlobalData.companyType, false, APKUtils.getVersionName(context), uuid,
                wifiMac, bluetoothMac, String.valueOf(countryCode), fcmToken, AppType.SYLAREX_SMART);
        // Login is asynchronous: the result arrives only through the "onUserLoginResponse"
        // broadcast.
        GlobalData.soLib.userHandle.userLogin(loginInfo);

        SimpleHUD.showLoadingMessage(context, getResources().getString(R.string.text_logining), false);
        if (loginTimeoutTask == null) {
            loginTimeoutTask = new TimeoutNotifier(context);
        }
        // The timeout task runs after 5000 ms unless a response removes it first; removeCallbacks
        // in onMyReceive drops every pending posting of it.
        handler.postDelayed(loginTimeoutTask, 1000 * 5);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initImmersionBar();
        IntentFilter filter = new IntentFilter();
        // These two actions are the only broadcasts onMyReceive acts on.
        filter.addAction("onUserLoginResponse");
        // 申请获取微信的code广播
        filter.addAction("getWxCodeOk");
        setBroadcastRegister(filter);
        initView();
        GatherUtil.calculateScreenSize(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing loginAckInfo means a later login screen cannot act on this screen's result.
        GlobalData.isOpenLoginAty = false;
        GlobalData.loginAckInfo = null;
    }

    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {
            case "onUserLoginResponse": {
                // The HUD and the timeout are cleared before the status is examined, so every
                // outcome, including an unhandled one, stops both.
                SimpleHUD.dismiss();
                handler.removeCallbacks(loginTimeoutTask);
                switch (GlobalData.loginAckInfo.getStatus()) {
                    case NEED_CODE: {
                        ToastUtils.show(context, R.string.text_user_login_needcode);
                        // The image-code row stays visible after this, so later attempts take the
                        // typed code.
                        llImgCode.setVisibility(View.VISIBLE);
                        if (imgCodeView == null) {
                            imgCodeView = findViewById(R.id.iv_img_code);
                        }

                        String addr = "https://www.vendor.example/thinker/imgcode/img.php?username=" + Uri.encode(username) +
                                OemUtils.getUrlSuffix();
                        // Disk and memory caching are both off, so each response that needs a code
                        // loads a fresh image rather than a cached one.
                        Glide.with(context).load(addr).diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true).into(imgCodeView);
                        break;
                    }
                    case ERR: {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(R.string.text_user_login_err);
                        builder.setPositiveButton(R.string.text_confirm, null);
                        Dialog dialogDelete = builder.create();
                        dialogDelete.setCancelable(true);
                        dialogDelete.show();
                        break;
                    }
                    case OK:
                        // For GRATIA builds, a settings update with English language goes out
                        // right after login.
                        if (OemUtils.getCompanyType() == CompanyType.GRATIA) {
                            UserSettingInfo userSettingInfo = new UserSettingInfo(LanguageType.ENGLISH, "", "");
                            GlobalData.soLib.userHandle.userSettingInfoUpdateReq(userSettingInfo);
                        }

                        // 保存账号信息
                        saveAccount();
                        SharePrefUtil.saveBoolean(context, "HAS_LOGIN", true);

                        // 开启widget对应的服务
                        boolean securityState = SharePrefUtil.getBoolean(context, "WIDGET_SCURITY_AVIRABLE", false);
                        boolean deviceState = SharePrefUtil.getBoolean(context, "WIDGET_DEVICE_AVIRABLE", false);
                        boolean sceneState = SharePrefUtil.getBoolean(context, "WIDGET_SCENE_AVIRABLE", false);
                        if (securityState) {
                            context.startService(new Intent(context, SecurityService.class));
                        }
                        if (deviceState) {
                            context.startService(new Intent(context, DeviceCtrlService.class));
                        }
                        if (sceneState) {
                            context.startService(new Intent(context, SceneCtrlService.class));
                        }
                        startActivity(new Intent(context, MainActivity.class));
                        finish();
                        break;

                    case USER_NOT_EXIST:
                        SimpleHUD.showErrorMessage(context,
                                getResources().getString(R.string.text_user_login_notexist), Boolean.FALSE);
                        break;
                    case APP_NO_UPDATE:
                        // A login answered with APP_NO_UPDATE just closes this screen.
                        finish();
                    default:
                        break;
                }
                break;
            }
            case "getWxCodeOk":
                String code = intent.getStringExtra("code");
                // An empty or missing code is ignored; only a real code is exchanged for an access
                // token.
                if (!TextUtils.isEmpty(code)) {
                    WxLoginHelper wxLoginHelper = new WxLoginHelper(context);
                    wxLoginHelper.requestAccessToken(code);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //点返回键时的操作
            finish();
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Dark status-bar icons are set on each start, after the immersion bar set up in onCreate.
        mImmersionBar.statusBarDarkFont(true, 0.2f).init();
    }

    private void saveAccount() {
        // The account name is always saved. The password is saved only when the box is checked,
        // and a failed seal stores "", which openPassword later returns as "".
        SharePrefUtil.saveString(context, "account", username);
        if (rememberCheckBox.isChecked()) {
            // 缓存密码加个后缀区分
            SharePrefUtil.saveString(context, username + "password2020", sealPassword(password));
        }
    }

    /**
     * A remembered password is kept encrypted with an AES key that stays in the AndroidKeyStore, as
     * "IV:ciphertext" in Base64. Below API 23 the key store holds no such key, so it is kept as
     * typed there; when encryption fails nothing is kept.
     */
    public static String sealPassword(String password) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return password;
        }
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            // The AES key is made once under the alias "remember_password" and reused by every
            // later seal and open.
            if (!keyStore.containsAlias("remember_password")) {
                KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
                keyGenerator.init(KeyGenSpecFactory.newBuilder("remember_password", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC).setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7).build());
                keyGenerator.generateKey();
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            // No IV is passed, so the provider picks one; getIV reads it back for storing, and
            // sealing the same password twice gives different strings.
            cipher.init(Cipher.ENCRYPT_MODE, keyStore.getKey("remember_password", null));
            return Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP) + ":"
                    + Base64.encodeToString(cipher.doFinal(password.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException | IOException e) {
            return "";
        }
    }

    /**
     * The password sealPassword kept; one kept as typed (by an earlier version, or below API 23) has
     * no ':' and is given as it is, and one that no longer opens (its key is gone) gives "".
     */
    public static String openPassword(String saved) {
        // The text before the first ':' is the Base64 IV and the rest is the Base64 ciphertext,
        // matching what sealPassword writes.
        int colon = saved.indexOf(':');
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || colon < 0) {
            return saved;
        }
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyStore.getKey("remember_password", null),
                    new IvParameterSpec(Base64.decode(saved.substring(0, colon), Base64.NO_WRAP)));
            return new String(cipher.doFinal(Base64.decode(saved.substring(colon + 1), Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IOException | IllegalArgumentException e) {
            return "";
        }
    }
}
