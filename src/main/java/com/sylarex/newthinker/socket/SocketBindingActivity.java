/*
 * Runs a four-step paged flow that binds a plug socket to the TV or set-top box held in
 * GlobalData.editHost. onCreate works out deviceType from the host's main and sub type before
 * initView builds the four step fragments, each given the same pager and type. When the user picks
 * a socket in a child activity, control returns through onActivityResult, which moves the pager
 * and has step three refresh its power state. Each "deviceStateCtrlOk" broadcast asks step three
 * to bind if the state changed.
 */
package com.sylarex.newthinker.socket;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.sylarex.newthinker.adapter.FragmentAdapter;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.socket.fragment.TVBindSocketStepFourFrg;
import com.sylarex.newthinker.socket.fragment.TVBindSocketStepOneFrg;
import com.sylarex.newthinker.socket.fragment.TVBindSocketStepThreeFrg;
import com.sylarex.newthinker.socket.fragment.TVBindSocketStepTwoFrg;
import com.sylarex.newthinker.view.CommonViewPager;
import com.gl.CustomType;
import com.gl.DatabaseType;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

public class SocketBindingActivity extends BaseActivity {

    public CommonViewPager viewPager;

    public List fragments = new ArrayList();

    /**
     * Each step fragment receives this at construction, so it must be settled before initView
     * runs. It stays 0 when the host type is neither TV nor STB.
     */
    private int deviceType = 0; //0 TV 1 STB

    private FragmentAdapter adapter;

    private TVBindSocketStepOneFrg stepOneFrg;

    private TVBindSocketStepTwoFrg stepTwoFrg;

    private TVBindSocketStepThreeFrg stepThreeFrg;

    private TVBindSocketStepFourFrg stepFourFrg;

    @Override
    public void initView() {

        viewPager = (CommonViewPager) findViewById(R.id.viewpager);
        // Fragments are added in step order, so each fragment's pager index is its list position:
        // step one is 0 and step four is 3.
        stepOneFrg = new TVBindSocketStepOneFrg(viewPager, deviceType);
        fragments.add(stepOneFrg);
        stepTwoFrg = new TVBindSocketStepTwoFrg(viewPager, deviceType);
        fragments.add(stepTwoFrg);
        stepThreeFrg = new TVBindSocketStepThreeFrg(viewPager, deviceType);
        fragments.add(stepThreeFrg);
        stepFourFrg = new TVBindSocketStepFourFrg(viewPager, deviceType);
        fragments.add(stepFourFrg);
        adapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed because the chosen socket reaches this activity only through
        // GlobalData.bindingSocket, not through the result Intent.
        if (resultCode == RESULT_OK && GlobalData.bindingSocket != null) {
            Log.e("SocketBindingActivity", "onActivityResult: ");
            // Index 1 is step two, so a returned selection resumes the flow after the first page.
            viewPager.setCurrentItem(1);
            stepThreeFrg.updatePowerState();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_one_viewpager);
        IntentFilter filter = new IntentFilter();
        filter.addAction("deviceStateCtrlOk");
        setBroadcastRegister(filter);

        switch (GlobalData.editHost.mMainType) {
            case DATABASE: {
                // mSubType is used as an ordinal into the enum, so it must lie within the range of
                // DatabaseType.values() or the lookup throws.
                if (DatabaseType.values()[GlobalData.editHost.mSubType] == DatabaseType.TV) {
                    deviceType = 0;
                } else if (DatabaseType.values()[GlobalData.editHost.mSubType] == DatabaseType.STB) {
                    deviceType = 1;
                }
            }
            break;
            case CUSTOM: {
                if (CustomType.values()[GlobalData.editHost.mSubType] == CustomType.TV) {
                    deviceType = 0;
                } else if (CustomType.values()[GlobalData.editHost.mSubType] == CustomType.STB) {
                    deviceType = 1;
                }
            }
            default:
                break;
        }
        // This runs after the switch so that the fragments are built with the final deviceType.
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        String action = intent.getAction();
        switch (action) {
            case "deviceStateCtrlOk": {
                // The control acknowledgement goes only to step three, which decides whether the
                // state change calls for a bind.
                stepThreeFrg.bindIfStateChanged();
            }
            break;
            default:
                break;
        }
    }

}
