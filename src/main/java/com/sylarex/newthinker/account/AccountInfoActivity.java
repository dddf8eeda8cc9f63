/*
 * Shows the signed-in user's name and an identifier line built from the server address, UDP port
 * and device UUID. It opens screens for editing the nickname, changing the password and choosing
 * the language, or logs the user out. initView binds the rows to onClick and then fills the texts
 * through loadAccountInfo.
 */
package com.sylarex.newthinker.account;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.fetch.DeviceUuidProvider;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.devinfo.LanguageSetAty;
import com.sylarex.newthinker.loginandregister.ForgetPWDAty;
import com.sylarex.newthinker.utils.GatherUtil;
import com.sylarex.newthinker.view.CircleImageView;
import com.gl.CurrentUserInfo;
import com.queeclink.home.R;

public class AccountInfoActivity extends BaseActivity {

    private TextView nickNameText;
    private TextView identifyText;
    private CurrentUserInfo currentUser;
    private RelativeLayout nickNameItem;
    private RelativeLayout passwordModifyItem;
    private CircleImageView userAvatar;
    private LinearLayout languageItem;

    private void loadAccountInfo() {
        currentUser = GlobalData.soLib.api.getCurUserInfo();
        if (currentUser != null) {
            String userName = currentUser.getUserName();
            nickNameText.setText(userName);
        }
        String[] ipParts = GlobalData.soLib.api.getServerInfo().mIp.split("\\.");
        short localport = GlobalData.soLib.api.getServerInfo().mUDPPort;
        Log.e("AccountInfoActivity"," UUID:" + new DeviceUuidProvider(context).getUuid());
        String identify = "xxx.xxx." + ipParts[2] + "." + ipParts[3] + " " + localport + "\n" + new DeviceUuidProvider(context).getUuid();
        identifyText.setText(identify);
    }

    @Override
    public void initView() {
        nickNameItem = (RelativeLayout) findViewById(R.id.nick_name_item);
        passwordModifyItem = (RelativeLayout) findViewById(R.id.password_modify_item);
        languageItem = (LinearLayout)findViewById(R.id.language_item);
        userAvatar = (CircleImageView) findViewById(R.id.user_img);
        nickNameText = (TextView) findViewById(R.id.nick_name_tv);
        identifyText = (TextView) findViewById(R.id.text_identify);
        nickNameItem.setOnClickListener(this);
        passwordModifyItem.setOnClickListener(this);
        findViewById(R.id.logout_item).setOnClickListener(this);
        languageItem.setOnClickListener(this);
        loadAccountInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nick_name_item:
                Intent intent = new Intent(context, NickNameModifyActivity.class);
                // The nickname as currently displayed is handed to the edit screen under the
                // NICK_NAME extra.
                intent.putExtra("NICK_NAME", nickNameText.getText());
                startActivity(intent);
                break;
            case R.id.password_modify_item:
                // Changing the password reuses the ForgetPWDAty screen.
                startActivity(new Intent(context, ForgetPWDAty.class));
                break;
            case R.id.logout_item:
                // Logout is handed over entirely to GatherUtil.handleWidgetsAndLogout.
                GatherUtil.handleWidgetsAndLogout(context, true, true);
                break;
            case R.id.language_item:
                startActivity(new Intent(context, LanguageSetAty.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_info);
        initView();
    }
}
