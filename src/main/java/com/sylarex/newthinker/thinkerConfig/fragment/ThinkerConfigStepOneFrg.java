/*
 * Asks for the router's Wi-Fi name and password that the hub shall join. The next button hands
 * them, with the devType argument, to ThinkerConfigStepThreeFrg as "SSID", "PWD" and "devType".
 */
package com.sylarex.newthinker.thinkerConfig.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.sylarex.newthinker.base.BaseFragment;
import com.sylarex.newthinker.utils.ToastUtils;
import com.queeclink.home.R;

/**
 * Fields are bound in setupView and read only when the next button is tapped; a blank Wi-Fi name
 * stops there with a toast, else the name, password and this fragment's devType go into a fresh
 * bundle for the next step, which replaceFragment shows instead of this one.
 */
public class ThinkerConfigStepOneFrg extends BaseFragment {

    private EditText ssidEdit;
    private EditText passwordEdit;

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_thinker_config_step_one, null);
    }

    @Override
    protected void setupView(View view) {
        ssidEdit = (EditText) view.findViewById(R.id.ssid_edit);
        passwordEdit = (EditText) view.findViewById(R.id.pwd_edit);
        // The fragment is the listener itself; onClick picks the button out by its id.
        view.findViewById(R.id.next_btn).setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.next_btn) {
            String ssid = ssidEdit.getText().toString();
            if (TextUtils.isEmpty(ssid)) {
                ToastUtils.showToast(activity, R.string.text_wifi_ssid_blank);
                return;
            }
            ThinkerConfigStepThreeFrg fragment = new ThinkerConfigStepThreeFrg();
            Bundle bundle = new Bundle();
            bundle.putString("SSID", ssid);
            // The password is not checked and may be empty.
            bundle.putString("PWD", passwordEdit.getText().toString());
            // A devType missing from this fragment's arguments reads as 0.
            bundle.putInt("devType", getArguments().getInt("devType"));
            fragment.setArguments(bundle);
            replaceFragment(fragment);
        }
    }
}
