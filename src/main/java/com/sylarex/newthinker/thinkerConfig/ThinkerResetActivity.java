/*
 * Shown when the hub's "host_" hotspot cannot be found: explains how to reset the hub, with the
 * picture of the model given by the "devType" extra (an AddDevType ordinal). After the reset the
 * hub opens its hotspot again; the button returns to the hotspot step.
 */
package com.sylarex.newthinker.thinkerConfig;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.enumdata.AddDevType;
import com.sylarex.newthinker.view.CommonToolbar;
import com.queeclink.home.R;

public class ThinkerResetActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thinker_reset);
        initView();
    }

    @Override
    public void initView() {
        ((CommonToolbar) findViewById(R.id.title)).setMainTitle(R.string.text_reset);
        ImageView guideImage = (ImageView) findViewById(R.id.img);
        switch (AddDevType.values()[getIntent().getIntExtra("devType", 1)]) {
            case ThinkerPro:
                guideImage.setImageResource(R.drawable.thinker_pro_guide_reset);
                break;
            case Thinker485:
                guideImage.setImageResource(R.drawable.thinker_485_guide_reset);
                break;
            default:
                guideImage.setImageResource(R.drawable.thinker_guide_reset);
                break;
        }
        findViewById(R.id.next_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.next_btn) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
