/*
 * Lets the user choose what one macro key of the panel does. Choosing all-on or all-off, or the
 * toolbar's right button for clear, sends a MacroPanelInfo set request with a loading HUD and a 3
 * s timeout; the thinkerMacroPanelSetOk broadcast dismisses both and closes the screen. The other
 * two rows open further screens and pass them the same road.
 */
package com.sylarex.newthinker.slave;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fetch.TimeoutNotifier;
import app.ui.touch.RecyclerItemTouchListener;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.MacroPanelInfo;
import com.gl.MacroPanelType;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/****
 * 设置宏键列表Act
 */

public class SetMacroKeyChooseAty extends BaseActivity implements CommonToolbar.RightListener {

    private CommonToolbar toolbar;
    private CommonAdapter adapter;
    /**
     * One-based key index: the caller's zero-based row position plus 1.
     */
    private int road;
    private RecyclerView listView;
    private List<String> macroKeyNames = new ArrayList<>();
    /**
     * Created on the first request and reused, so removeCallbacks in onMyReceive targets the same
     * object that was posted.
     */
    private TimeoutNotifier timeoutTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_setmacrokey_choose);
        setBroadcastRegister(new IntentFilter("thinkerMacroPanelSetOk"));
        // A missing extra defaults to 0, which becomes road 1.
        road = getIntent().getIntExtra("road", 0) + 1;
        initView();
    }

    @Override
    public void initView() {
        toolbar = findViewById(R.id.title);
        listView = findViewById(R.id.listview);

        // Appends a letter derived from road by character code: road 1 gives 'A', road 4 gives
        // 'D'.
        toolbar.setMainTitle(getResources().getString(R.string.text_set_macrokey) + (char) (road + 64));
        toolbar.setRightClick(this);

        String[] macroKeyNameArray = getResources().getStringArray(R.array.text_set_macrokey_list);
        Collections.addAll(macroKeyNames, macroKeyNameArray);
        adapter = new CommonAdapter<String>(context,
                R.layout.common_listview_item_icon_text, macroKeyNames) {
            @Override
            public void convert(ViewHolder holder, String item, int position) {
                holder.setText(R.id.name, item);
                // Icons follow list position; positions 3 and beyond share the doorbell icon.
                switch (position) {
                    case 0:
                        holder.setBackgroundRes(R.id.icon, R.drawable.icon_on);
                        break;
                    case 1:
                        holder.setBackgroundRes(R.id.icon, R.drawable.icon_off);
                        break;
                    case 2:
                        holder.setBackgroundRes(R.id.icon, R.drawable.icon_single);
                        break;
                    default:
                        holder.setBackgroundRes(R.id.icon, R.drawable.icon_set_doorbell2x);
                        break;
                }
            }
        };
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setAdapter(adapter);
        listView.addOnItemTouchListener(new RecyclerItemTouchListener(context, listView, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions must match the order of text_set_macrokey_list; rows past 3 do
                // nothing.
                switch (position) {
                    case 0:
                        sendMacroPanelSet(MacroPanelType.ALL_ON);
                        break;
                    case 1:
                        sendMacroPanelSet(MacroPanelType.ALL_OFF);
                        break;
                    case 2:
                        Intent intent = new Intent(context, Fb1ListAty.class);
                        intent.putExtra("road", road);
                        startActivity(intent);
                        break;
                    case 3:
                        intent = new Intent(context, SylarexSoundAlarmAty.class);
                        intent.putExtra("road", road);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        }));
    }

    @Override
    public void rightClick() {
        // Clearing the key uses the same request path as the list rows, with type CLEAN.
        sendMacroPanelSet(MacroPanelType.CLEAN);
    }

    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {
            case "thinkerMacroPanelSetOk":
                SimpleHUD.dismiss();
                // Cancels the pending timeout before closing, so it does not fire after a
                // successful set.
                handler.removeCallbacks(timeoutTask);
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * Shows a cancellable HUD and posts the timeout for 3000 ms, then sends the key's road and
     * type with zero and an empty string for the remaining fields.
     */
    private void sendMacroPanelSet(MacroPanelType type) {
        if (timeoutTask == null) {
            timeoutTask = new TimeoutNotifier(context);
        }
        SimpleHUD.showLoadingMessage(context, getResources().getString(R.string.text_requesting), true);
        handler.postDelayed(timeoutTask, 3000);
        MacroPanelInfo info = new MacroPanelInfo(road, type, 0, "");
        GlobalData.soLib.slaveHandle.thinkerMacroPanelSetReq(GlobalData.currentHome.mHomeId,
                GlobalData.editHost.mDeviceId, info);
    }

}
