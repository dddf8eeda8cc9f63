/*
 * Host of the doorbell pairing flow. It opens DoorBellConfigReadyFrg in fragment_container with the
 * IS_TOSEE_CAMERA flag of its intent (false when missing); each step then replaces itself with the
 * next through BaseFragment.replaceFragment, and Back returns one step. The screen closes when the
 * last step reports the new device with the local "DoorBellAddOk" broadcast.
 */
package com.ixretro.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ixretro.fragment.DoorBellConfigReadyFrg;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.view.CommonToolbar;
import com.queeclink.home.R;

public class AddDoorBellActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doorbell_add);
        IntentFilter filter = new IntentFilter();
        filter.addAction("DoorBellAddOk");
        setBroadcastRegister(filter);
        initView();
    }

    @Override
    public void initView() {
        boolean toSeeCamera = getIntent().getBooleanExtra("IS_TOSEE_CAMERA", false);
        CommonToolbar toolbar = (CommonToolbar) findViewById(R.id.title);
        toolbar.setMainTitle(toSeeCamera ? R.string.text_tosee_camera : R.string.text_doorbell_default_name);
        Fragment first = new DoorBellConfigReadyFrg();
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_TOSEE_CAMERA", toSeeCamera);
        first.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, first).commit();
    }

    @Override
    public void onMyReceive(Intent intent) {
        if ("DoorBellAddOk".equals(intent.getAction())) {
            finish();
        }
    }
}
