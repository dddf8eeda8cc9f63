/*
 * Lets the user choose the doorbell or alarm song for the siren in GlobalData.editHost. The intent
 * extras pick which song array to show, the initially checked index and the volume. A tap checks
 * that row in selectedMap and sends a siren set request with the 1-based song number and the
 * unchanged volume, with a 5 s timeout. An ok broadcast sets result code 77 carrying bellType and
 * the 0-based POS, and a fail broadcast shows a failure message.
 */
package com.sylarex.newthinker.slave;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fetch.TimeoutNotifier;
import app.ui.touch.RecyclerItemTouchListener;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.SirenInfo;
import com.gl.SirenSetType;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({"ShowToast", "UseSparseArrays"})
public class SoundSongChooseAty extends BaseActivity {
    private RecyclerView recyclerView;
    private CommonAdapter adapter;
    private String[] songNames;
    // The mode, starting index and volume all come from intent extras in initView; volume is
    // passed back to the device unchanged.
    private boolean doorbellMode = false;
    private int songPos = 0;
    private int volume = 0;
    private List<String> songList = new ArrayList<>();
    // Holds one entry per song index, with true only for the checked row. If songPos falls outside
    // the array, no row starts checked.
    private Map<Integer, Boolean> selectedMap = new HashMap<>();
    private TimeoutNotifier timeoutTask;

    @Override
    public void initView() {
        Intent intent = this.getIntent();
        // The extras bundle must be present, since getExtras() is dereferenced directly.
        doorbellMode = intent.getExtras().getBoolean("bellType");
        songPos = intent.getExtras().getInt("songPos");
        volume = intent.getExtras().getInt("songVolumn");
        recyclerView = (RecyclerView) findViewById(R.id.listview);
        if (doorbellMode) {
            songNames = getResources().getStringArray(R.array.text_slave_bell_song);
        } else {
            songNames = getResources().getStringArray(R.array.text_slave_sound_song);
        }
        for (int i = 0; i < songNames.length; i++) {
            songList.add(songNames[i]);
            // Every index receives an entry here, which makes the unboxing in convert and the
            // size-based loop in onItemClick rely on this loop having run.
            if (i == songPos) {
                selectedMap.put(i, true);
            } else {
                selectedMap.put(i, false);
            }
        }
        adapter = new CommonAdapter<String>(context,
                R.layout.comm_listview_item_tv, songList) {
            @Override
            public void convert(ViewHolder holder, String info, final int pos) {
                CheckBox selectBtn = holder.getView(R.id.btn);
                holder.setBackgroundRes(R.id.icon, R.drawable.facility_icon_music);
                selectBtn.setVisibility(View.VISIBLE);
                if (selectedMap.get(pos)) {
                    selectBtn.setBackgroundResource(R.drawable.homepage_dagou_icon);
                } else {
                    selectBtn.setBackgroundDrawable(null);
                }
                holder.setText(R.id.name, songNames[pos]);
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(context, recyclerView, new OnItemClickListenerImp() {

            @Override
            public void onItemClick(View view, int position) {
                // selectedMap.size() equals the song count, so this clears every row and checks
                // only the tapped one.
                for (int j = 0; j < selectedMap.size(); j++) {
                    if (position == j) {
                        selectedMap.put(j, true);
                    } else {
                        selectedMap.put(j, false);
                    }
                }
                adapter.notifyDataSetChanged();
                // songPos is updated before the device replies, so the ok result reports the
                // tapped row.
                songPos = position;

                SirenSetType type;
                if (doorbellMode) {
                    type = SirenSetType.DOORBELL;
                } else {
                    type = SirenSetType.ALARM;
                }

                // The device numbers songs from 1
                SirenInfo info = new SirenInfo(type, songPos + 1, volume);
                // Created lazily on the first tap and reused by later taps.
                if (timeoutTask == null) {
                    timeoutTask = new TimeoutNotifier(context);
                }
                handler.postDelayed(timeoutTask, 5000);
                GlobalData.soLib.slaveHandle.thinkerSirenSetReq(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, info);

            }
        }));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_song_choose);

        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerSirenSetOk");
        filter.addAction("thinkerSirenSetFail");
        setBroadcastRegister(filter);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears every pending callback, including timeoutTask, so nothing runs after the activity
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onMyReceive(Intent intent) {
        // The timeout is cancelled for either reply before the action is examined.
        handler.removeCallbacks(timeoutTask);
        switch (intent.getAction()) {
            case "thinkerSirenSetOk":
                Intent resultIntent = new Intent();
                resultIntent.putExtra("bellType", doorbellMode);
                resultIntent.putExtra("POS", songPos);
                // The activity is not finished here, so the user can keep choosing; each success
                // overwrites the result with the latest POS.
                setResult(77, resultIntent);
                break;
            case "thinkerSirenSetFail":
                // No result is set on failure, and the checked row stays on the tapped song.
                SimpleHUD.showErrorMessage(context, getResources().getString(R.string.text_operate_fail), false);
                break;
            default:
                break;
        }
    }
}
