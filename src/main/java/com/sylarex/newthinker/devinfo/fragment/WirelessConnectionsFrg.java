/*
 * Page for connecting the device's WAN as a Wi-Fi client. The scan button sends a GetWifiList
 * request, and showWifiList displays the list its caller supplies. Tapping a row copies that SSID
 * into the form. applyStaConnection then sends SSID and password as a SettingWan command with
 * proto "sta".
 */
package com.sylarex.newthinker.devinfo.fragment;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.BaseFragment;
import com.sylarex.newthinker.been.WifiElement;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.devinfo.OuterWorkSettingAty;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.NetWortUtil;
import com.queeclink.home.R;

import app.ui.touch.RecyclerItemTouchListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 无线连接界面
 */
@SuppressLint("ValidFragment")
public class WirelessConnectionsFrg extends BaseFragment {
    private RecyclerView listView;
    private EditText ssidEdit, passwordEdit;
    private CardView listCard;
    private CommonAdapter wifiAdapter;
    private OuterWorkSettingAty hostActivity;
    private final int requestTimeout = 20000;
    /**
     * The adapter and the item listener both read this list; showWifiList replaces it together
     * with the adapter data, so a tapped position indexes the rows on screen.
     */
    private List wifiList = new ArrayList<>();

    /**
     * The scan button is the only view wired to this listener, so any click is a scan request
     * under a 20 s loading dialog.
     */
    @Override
    public void onClick(View view) {
        GlobalData.soLib.thinkerHandle.thinkerSetRouterInfo(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, "\"{\\\"action\\\":\\\"GetWifiList\\\"}\"");
        hostActivity.showLoadingDialog(getResources().getString(R.string.text_scanf_wifi), true, requestTimeout);

    }

    @Override
    public void initData() {

    }

    @Override
    protected void setupView(View view) {
        listView = view.findViewById(R.id.listview);
        ssidEdit = view.findViewById(R.id.wifiName);
        passwordEdit = view.findViewById(R.id.wifiPaw);
        listCard = view.findViewById(R.id.cd_list);

        // Uses hostActivity as its context, which createView sets.
        wifiAdapter = new CommonAdapter<WifiElement>(hostActivity, R.layout.network_list_row, wifiList) {
            @Override
            public void convert(ViewHolder holder, WifiElement wifiElement, int position) {
                bindRow(holder, wifiElement, position);
            }

            // Fills one row; the level line is the signal label followed by percent and "%", e.g.
            // percent 72 gives the label then "72%".
            public void bindRow(ViewHolder holder, WifiElement data, int position) {
                TextView ssidText = (TextView) holder.getView(R.id.txtSSID);
                TextView capsText = (TextView) holder.getView(R.id.txtCapabilities);
                TextView levelText = (TextView) holder.getView(R.id.txtLevel);
                ssidText.setText(data.ssid);
                // encrypt is the format argument of capabilities_msg.
                capsText.setText(getResources().getString(R.string.capabilities_msg, data.encrypt));
                levelText.setText(getResources().getString(R.string.signal_level_msg) + data.percent + "%");
            }
        };
        listView.setLayoutManager(new LinearLayoutManager(hostActivity));
        listView.setAdapter(wifiAdapter);
        listView.addOnItemTouchListener(new RecyclerItemTouchListener(activity, listView, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                // Puts the cursor after the SSID and clears the password, so a key typed for
                // another network is not sent with the new SSID.
                WifiElement connItem = (WifiElement) wifiList.get(position);
                ssidEdit.setText(connItem.ssid);
                ssidEdit.setSelection(connItem.ssid.length());
                passwordEdit.setText("");
            }
        }));

        view.findViewById(R.id.scanf_btn).setOnClickListener(this);
    }

    @Override
    public View createView(LayoutInflater inflater) {
        hostActivity = (OuterWorkSettingAty) activity;
        return inflater.inflate(R.layout.wireless_connections_frg, null);
    }

    /**
     * A null argument leaves its field unchanged; the cursor goes after a filled SSID.
     */
    public void fillWifiFields(String ssid, String key) {
        if (ssid != null) {
            ssidEdit.setText(ssid);
            ssidEdit.setSelection(ssid.length());
        }
        if (key != null) {
            passwordEdit.setText(key);
        }
    }

    /**
     * Sends the fields as typed and opens no loading dialog itself.
     */
    public void applyStaConnection() {
        String cmd = "\"{\\\"action\\\":\\\"SettingWan\\\",\\\"proto\\\":\\\"sta\\\",\\\"ssid\\\":\\\"" + NetWortUtil.escapeRouterCommandValue(ssidEdit.getText()
                .toString()) + "\\\",\\\"key\\\":\\\"" + NetWortUtil.escapeRouterCommandValue(passwordEdit.getText().toString()) + "\\\"}\"";
        GlobalData.soLib.thinkerHandle.thinkerSetRouterInfo(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, cmd);
    }

    public void showWifiList(List wifiList) {
        // Shows the list card on the first result if it was INVISIBLE; a GONE card stays hidden.
        if (listCard.getVisibility() == View.INVISIBLE) {
            listCard.setVisibility(View.VISIBLE);
        }
        // The field now points at the caller's list, so item clicks read the same list the adapter
        // was given.
        this.wifiList = wifiList;
        wifiAdapter.setDatas(wifiList);
        wifiAdapter.notifyDataSetChanged();
    }
}
