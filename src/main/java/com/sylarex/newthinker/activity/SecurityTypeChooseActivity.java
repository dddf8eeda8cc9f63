/*
 * Shows four security modes in a list, lets the user pick exactly one and returns it to the
 * caller. A mode is identified by its name string resource id. The incoming "type" extra is
 * matched against those name ids to preselect an entry. When the toolbar's right button is
 * pressed, the chosen name id is returned under "type" with result code 0x02.
 */
package com.sylarex.newthinker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.newthinker.adapter.SecurityTypeAdapter;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.been.SecurityType;
import com.sylarex.newthinker.view.CommonToolbar;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

public class SecurityTypeChooseActivity extends BaseActivity implements SecurityTypeAdapter.OnItemClickListener {

    private RecyclerView typeList;
    private SecurityTypeAdapter typeAdapter;

    private CommonToolbar toolbar;

    /**
     * Holds a name string resource id, not a list position; it defaults to the go-out alarm name
     * when the intent carries no "type".
     */
    private int chosenType;

    private List types = new ArrayList();

    /**
     * Parallel arrays: the entry at index m pairs one drawable with one name, so both arrays must
     * keep the same length and order.
     */
    private int typeDrawables[] = {R.drawable.go_out, R.drawable.at_home, R.drawable.endnight, R.drawable.kill_alarm};
    private int typeNames[] = {R.string.text_go_out_alarm, R.string.text_at_home_alarm, R.string.text_night_alarm, R.string.text_disarm};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slave_action_choose_layout);
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {

    }

    @Override
    public void initView() {
        toolbar = findViewById(R.id.security_title);
        typeList = findViewById(R.id.list_view);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setMainTitle(getResources().getString(R.string.text_security_choose));
        Intent intent = getIntent();
        chosenType = intent.getIntExtra("type", R.string.text_go_out_alarm);
        // If the incoming id matches none of the names, no entry starts selected, but chosenType
        // keeps that id and returns it unchanged unless the user taps an item.
        for (int m = 0; m < 4; m++) {
            SecurityType securityType = new SecurityType();
            securityType.drawable = typeDrawables[m];
            securityType.name = typeNames[m];
            Log.e("SecurityTypeChooseActiv", "type = " + securityType.name);
            if(chosenType == securityType.name){
                securityType.isChoose = true;
            }else{
                securityType.isChoose = false;
            }
            types.add(securityType);
        }
        typeAdapter = new SecurityTypeAdapter(context, types, this);
        typeList.setHasFixedSize(true);
        typeList.setItemAnimator(new DefaultItemAnimator());
        typeList.setLayoutManager(new LinearLayoutManager(this));
        typeList.setAdapter(typeAdapter);
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                Intent data = new Intent();
                data.putExtra("type", chosenType);
                setResult(0x02, data);
                finish();
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        // Clears every entry before marking the tapped one, so at most one is selected; position
        // indexes typeNames because the list was built in that same order.
        for(Object object : types){
            ((SecurityType) object).isChoose = false;
        }
        ((SecurityType) types.get(position)).isChoose = true;
        chosenType = typeNames[position];

        typeAdapter.notifyDataSetChanged();

    }
}
