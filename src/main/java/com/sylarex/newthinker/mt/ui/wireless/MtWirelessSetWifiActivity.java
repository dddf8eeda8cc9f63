/*
 * Lets the user choose or type a Wi‑Fi name and password and sends them, with the IP and MAC
 * received in the launching Intent, through GlobalData.soLib.mtHandle.setNetworkInfo. onCreate registers
 * for the "onSetNetworkInfoResp" broadcast, reads the extras, then builds the views and fills the
 * SSID list, in that order. The list appears only while the SSID field has focus, and tapping an
 * entry copies it into the field. Pressing OK shows a loading HUD and posts a 5‑second
 * TimeoutNotifier. The response broadcast cancels that task, opens MtAirSwitchDiscoverActivity and
 * finishes this screen with RESULT_OK.
 */
package com.sylarex.newthinker.mt.ui.wireless;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.wx.wheelview.R;

import java.util.ArrayList;
import java.util.List;

import app.fetch.TimeoutNotifier;
import app.ui.decor.DrawableDividerDecoration;
import app.ui.touch.RecyclerItemTouchListener;

public class MtWirelessSetWifiActivity extends BaseActivity implements View.OnFocusChangeListener {
    private String ssid = "";
    private String password = "";
    private String mac = "";
    /**
     * Comma-separated names taken from the "SSIDList" extra; it may be null when the extra is
     * absent.
     */
    private String ssidList = "";
    private int ip;
    private CommonToolbar toolbar;
    private EditText ssidEdit;
    private EditText pswEdit;
    private ToggleButton pwdToggle;
    private Button okButton;
    private RecyclerView wifiList;
    private CommonAdapter adapter;
    /**
     * This same instance is handed to the adapter, so it is cleared and refilled in place rather
     * than replaced.
     */
    private List ssids = new ArrayList<String>();
    private TimeoutNotifier timeoutTask;

    /**
     * Needs the adapter from initView to exist, or the final notify fails. For example,
     * "Home,,Office" yields two entries, because empty pieces are skipped.
     */
    private void loadSsidList() {
        ssids.clear();
        if (ssidList != null) {
            String[] strs = ssidList.split(",");
            for (int i = 0; i < strs.length; i++) {
                if (!TextUtils.isEmpty(strs[i])) {
                    ssids.add(strs[i]);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }


    @Override
    public void initView() {
        toolbar = (CommonToolbar) findViewById(R.id.title);
        ssidEdit = (EditText) findViewById(com.queeclink.home.R.id.ssidEdt);
        pswEdit = (EditText) findViewById(com.queeclink.home.R.id.pswEdt);
        pwdToggle = (ToggleButton) findViewById(com.queeclink.home.R.id.togglePwd);
        okButton = (Button) findViewById(com.queeclink.home.R.id.okBtn);

        wifiList = findViewById(com.queeclink.home.R.id.wifi_list);
        adapter = new CommonAdapter<String>(context, com.queeclink.home.R.layout.item_wifi, ssids) {
            @Override
            public void convert(ViewHolder holder, String s, int position) {
                holder.setText(com.queeclink.home.R.id.item_name, s);
            }
        };
        wifiList.setLayoutManager(new LinearLayoutManager(context));
        wifiList.addItemDecoration(new DrawableDividerDecoration(context, 1.0F,
                0, getResources().getColor(com.queeclink.home.R.color.theme_line_bg)));
        wifiList.setAdapter(adapter);
        wifiList.addOnItemTouchListener(new RecyclerItemTouchListener(context, wifiList, new OnItemClickListenerImp() {

            @Override
            public void onItemClick(View view, int position) {
                // The name is kept here too, but pressing OK rereads ssidEdit, so any later edits
                // to the field win.
                ssid = (String) ssids.get(position);
                ssidEdit.setText(ssid);
                ssidEdit.setSelection(ssid.length());
                wifiList.setVisibility(View.GONE);
            }
        }));
        // The activity is the focus listener, so the SSID list is shown only while the SSID field
        // has focus.
        ssidEdit.setOnFocusChangeListener(this);

        okButton.setOnClickListener(this);
        pwdToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
                if (isChecked) {
                    pswEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//显示密码
                    // In both branches the cursor is moved back to the end of the text after the
                    // display mode changes.
                    pswEdit.setSelection(pswEdit.getText().length());
                } else {
                    pswEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());//隐藏密码
                    pswEdit.setSelection(pswEdit.getText().length());
                }
            }
        });

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case com.queeclink.home.R.id.okBtn:
                ssid = ssidEdit.getText().toString();
                password = pswEdit.getText().toString();
                // An empty SSID does nothing and gives no message; an empty password is still
                // sent.
                if (TextUtils.isEmpty(ssid)) {
                    return;
                }
                // One TimeoutNotifier is created lazily and reused on later presses.
                if (timeoutTask == null) {
                    timeoutTask = new TimeoutNotifier(context);
                }
                // The 5000 ms task is cancelled only in onMyReceive when the response broadcast
                // arrives.
                handler.postDelayed(timeoutTask, 5000);
                SimpleHUD.showLoadingMessage(context, context.getString(com.queeclink.home.R.string.text_operating), false);
                GlobalData.soLib.mtHandle.setNetworkInfo(ip, mac, ssid, password);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.queeclink.home.R.layout.activity_wireless_set_wifi_info_layout);

        IntentFilter filter = new IntentFilter();
        // Without this action in the filter, onMyReceive would never see the response and the flow
        // would never advance.
        filter.addAction("onSetNetworkInfoResp");
        setBroadcastRegister(filter);

        Intent intent = getIntent();
        ssidList = intent.getStringExtra("SSIDList");
        mac = intent.getStringExtra("Mac");
        // A missing "IP" extra gives 0, which is passed on unchanged.
        ip = intent.getIntExtra("IP", 0);

        // The extras are read first, because loadSsidList parses ssidList and relies on the
        // adapter built in initView.
        initView();
        loadSsidList();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            wifiList.setVisibility(View.VISIBLE);
        } else {
            wifiList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        switch (intent.getAction()) {
            case "onSetNetworkInfoResp":
                handler.removeCallbacks(timeoutTask);
                SimpleHUD.dismiss();
                // The next screen receives the MAC and the SSID that were sent, since ssid was
                // last set from the field when OK was pressed.
                Intent discoverIntent = new Intent(context, MtAirSwitchDiscoverActivity.class);
                discoverIntent.putExtra("Mac", mac);
                discoverIntent.putExtra("SSID", ssid);
                startActivity(discoverIntent);
                // RESULT_OK tells the caller that the network info request was acknowledged before
                // this screen closes.
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }

    }
}
