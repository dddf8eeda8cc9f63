/*
 * Pairing step that collects the device admin password and pushes the Wi-Fi credentials to the
 * doorbell. A text watcher disables the next button whenever the password field is empty. A tap
 * stores the trimmed password and runs ConnectTask, which calls TOCOPlayer.initDevice off the main
 * thread with the ssid, the Wi-Fi password, the admin password, the current username, a short time
 * zone name and a language. On success, the JSON written into a byte buffer is parsed for did and
 * sub_chan, and DoorBellDefaultInfoSetFrg opens with them; on failure, an error dialog appears.
 */
package com.ixretro.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.sylarex.newthinker.base.BaseFragment;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.LanguageType;
import com.queeclink.home.R;
import com.ixretro.playlibrary.TOCOPlayer;

import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class DoorBellDoConfigFrg extends BaseFragment {

    private EditText adminPasswdEdit;
    private ToggleButton passwordToggle;
    private Button nextButton;

    private String ssid = "";
    private String adminPwd = "";
    private String wifiPwd = "";
    /**
     * Written only by the text watcher and read only by updateNextButton.
     */
    private boolean adminPwdEmpty = true;
    private boolean toSeeCamera = false;
    private String uuid = "";


    @Override
    protected void setupView(View view) {
        Bundle bundle = getArguments();
        ssid = bundle.getString("ssid");
        wifiPwd = bundle.getString("pwd");
        nextButton = (Button) view.findViewById(R.id.next_btn);
        adminPasswdEdit = (EditText) view.findViewById(R.id.adminPasswdEdt);
        passwordToggle = (ToggleButton) view.findViewById(R.id.togglePwd);
        nextButton.setOnClickListener(this);
        // Checked shows the password in plain text and unchecked masks it. Both branches then move
        // the cursor back to the end of the text.
        passwordToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    adminPasswdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    adminPasswdEdit.setSelection(adminPasswdEdit.getText().length());
                } else {
                    adminPasswdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    adminPasswdEdit.setSelection(adminPasswdEdit.getText().length());
                }
            }
        });
        adminPasswdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any character, even a single space, counts as non-empty here. onClick trims
                // before sending, so a whitespace-only entry enables the button but is sent as an
                // empty string.
                adminPwdEmpty = s.length() == 0;
                updateNextButton();
            }
        });
        toSeeCamera = getArguments().getBoolean("IS_TOSEE_CAMERA", false);
        uuid = GlobalData.soLib.api.getCurUsername();
    }

    private void updateNextButton() {
        if (!adminPwdEmpty) {
            nextButton.setEnabled(true);
            nextButton.setTextColor(getResources().getColor(R.color.tab_text_color_sel));
        } else {
            nextButton.setEnabled(false);
            nextButton.setTextColor(getResources().getColor(R.color.gray_text));
        }
    }

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_doorbell_add_guide_four, null);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_btn:
                // The password is stored in the field because ConnectTask reads adminPwd from the
                // enclosing fragment; execute passes no parameters.
                adminPwd = adminPasswdEdit.getText().toString().trim();
                new ConnectTask().execute();
                break;
            default:
                break;
        }
    }

    /**
     * onPreExecute shows a loading HUD, doInBackground delegates to configureDevice, and
     * onPostExecute hands the result to onConfigResult on the main thread.
     */
    class ConnectTask extends AsyncTask<String, Integer, String> {

        /**
         * 配网
         */
        protected String configureDevice(String... params) {
            // 时区
            String timeZone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
            // Buffer handed to initDevice; only after a zero return are its bytes read back as the
            // result text.
            byte[] uptoken = new byte[256];
            // Simplified and traditional Chinese map to their device languages; every other app
            // language falls back to English.
            TOCOPlayer.DEV_LANG_TYPE lang;
            if (GlobalData.languageType == LanguageType.SIMPLIFIED_CHINESE) {
                lang = TOCOPlayer.DEV_LANG_TYPE.DEV_LANG_CN_SIM;
            } else if (GlobalData.languageType == LanguageType.TRADITIONAL_CHINESE) {
                lang = TOCOPlayer.DEV_LANG_TYPE.DEVICE_LANG_CN_TRAN;
            } else {
                lang = TOCOPlayer.DEV_LANG_TYPE.DEVICE_LANG_EN;
            }

            Log.e("DoorBellAddGuideStepFou", "传的配网数据： SSID =" + ssid + "; wifiPwd =***; adminPwd = *** ; uuid = " + uuid + " ; timeZone = " + timeZone + " ; lang = " + lang.name());
            int iReslut = TOCOPlayer.initDevice(ssid, wifiPwd, adminPwd, uuid, timeZone, lang, uptoken);
            Log.e("DoorBellAddGuideStepFou", "配网结果： iReslut = " + iReslut);
            String resultStr = "";
            // Zero means success. The buffer is decoded with the platform default charset and
            // trimmed, which also strips the NUL characters left in its unused tail. For example,
            // 60 ASCII bytes of JSON followed by 196 zero bytes trim down to the 60-character JSON
            // text. Any other code returns null, which onConfigResult treats as failure.
            if (iReslut == 0) {
                resultStr = new String(uptoken);
                resultStr = resultStr.trim();
                Log.e("DoorBellAddGuideStepFou", "配网成功返回的数据: resultStr  = " + resultStr);
            } else {  // 未成功的中断未获取sid
                resultStr = null;
            }
            return resultStr;
        }

        /**
         * 配网结果
         */
        protected void onConfigResult(String result) {
            super.onPostExecute(result);
            // The HUD is dismissed before the branch, so the loading message opened in
            // onPreExecute closes whether configuration failed, succeeded or returned unreadable
            // text.
            SimpleHUD.dismiss();
            //验证返回结果
            if (result == null) {
                //配置失败，弹出警告
                DialogUtils.showWarningOrTipDialog(activity, R.string.text_config_fail, DialogType.Common, new OnDialogBtnClickListenerImp(), null, false, R.string.text_confirm, R.string.text_cancel);
            } else {
                //获取序列号
                try {
                    // getString on did and getInt on type throw JSONException when the key is
                    // missing or has the wrong type, so both keys are required. That exception,
                    // like text that is not JSON, is only printed, and the user stays on this
                    // screen with no dialog.
                    JSONObject object = new JSONObject(result);
                    String did = object.getString("did");
                    int type = object.getInt("type");
                    int channel = 0;
                    // isNull is true both for an absent key and for an explicit JSON null, so
                    // either case keeps channel at 0. For example, a reply holding only did and
                    // type yields channel 0.
                    if(!object.isNull("sub_chan")){
                        channel = object.getInt("sub_chan");
                    }
                    Log.e("DoorBellAddGuideStepFou", "配网成功,连接前确保手机网络正常");
                    Fragment nextFragment = new DoorBellDefaultInfoSetFrg();
                    Bundle bundle = new Bundle();
                    bundle.putString("ssid", ssid);
                    bundle.putString("adminPwd", adminPwd);
                    bundle.putString("did", did);
                    bundle.putInt("sub_chan", channel);
                    bundle.putBoolean("IS_TOSEE_CAMERA", toSeeCamera);
                    nextFragment.setArguments(bundle);
                    replaceFragment(nextFragment);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            SimpleHUD.showLoadingMessage(activity, getString(R.string.text_operating), true);
        }

        @Override
        protected String doInBackground(String... params) {
            return configureDevice(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onConfigResult(result);
        }
    }
}
