/*
 * Shows four cards, one per kind of temporary door-lock password. Tapping a card opens
 * SetAuthPasswordAty with the "passWordType" extra set to the ordinal of the matching
 * DoorLockTempPasswordType, so that screen knows which kind to set up.
 */
package com.sylarex.newthinker.slave.doorlock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.cardview.widget.CardView;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.slave.doorlock.authorizepassword.SetAuthPasswordAty;
import com.gl.DoorLockTempPasswordType;
import com.queeclink.home.R;

public class ChooseAuthPasswordTypeAty extends BaseActivity {


    private CardView periodCard;
    private CardView repeatCard;
    private CardView timeCard;
    private CardView countCard;


    @Override
    public void initView() {

        periodCard = findViewById(R.id.effectiveTimePeriod);
        repeatCard = findViewById(R.id.repeatTime);
        timeCard = findViewById(R.id.effectiveTime);
        countCard = findViewById(R.id.effectiveCount);
        // The activity itself receives the clicks; all four cards share the single onClick below.
        periodCard.setOnClickListener(this);
        repeatCard.setOnClickListener(this);
        timeCard.setOnClickListener(this);
        countCard.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = new Intent(context, SetAuthPasswordAty.class);
        // The mapping is: effective time period to TIME, repeat time to CYCLE, effective time to
        // LIMITED, and effective count to COUNT_TIME. The extra is the enum ordinal, so the
        // receiving side must read it against the same enum order.
        switch (v.getId()) {
            case R.id.effectiveTimePeriod:
                intent.putExtra("passWordType", DoorLockTempPasswordType.TIME.ordinal());
                break;
            case R.id.repeatTime:
                intent.putExtra("passWordType", DoorLockTempPasswordType.CYCLE.ordinal());
                break;
            case R.id.effectiveTime:
                intent.putExtra("passWordType", DoorLockTempPasswordType.LIMITED.ordinal());
                break;
            case R.id.effectiveCount:
                intent.putExtra("passWordType", DoorLockTempPasswordType.COUNT_TIME.ordinal());
                break;
            // Any other view id still starts SetAuthPasswordAty, but without the "passWordType"
            // extra.
            default:
                break;
        }
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doorlock_choose_auth_psw_type);
        initView();
    }

}
