/*
 * Hosts the hub's access-point setup: the phone joins the hub's own "host_" hotspot
 * (ThinkerConfigStepTwoFrg), the user enters the router's Wi-Fi (ThinkerConfigStepOneFrg), then the
 * hub gets the router and is found again (ThinkerConfigStepThreeFrg). The steps replace each other
 * in fragment_container through BaseFragment.replaceFragment, and Back returns one step. The
 * "devType" extra, an AddDevType ordinal, is handed to the first step.
 */
package com.sylarex.newthinker.thinkerConfig;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.thinkerConfig.fragment.ThinkerConfigStepTwoFrg;
import com.sylarex.newthinker.view.CommonToolbar;
import com.queeclink.home.R;

public class ThinkerConfigActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thinker_config);
        initView();
    }

    @Override
    public void initView() {
        CommonToolbar toolbar = (CommonToolbar) findViewById(R.id.title);
        toolbar.setMainTitle(R.string.text_connect_wifi);
        toolbar.setLeftClick(new CommonToolbar.LeftListener() {
            @Override
            public void leftClick() {
                onBackPressed();
            }
        });
        Fragment first = new ThinkerConfigStepTwoFrg();
        Bundle bundle = new Bundle();
        bundle.putInt("devType", getIntent().getIntExtra("devType", 1));
        first.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, first).commit();
    }
}
