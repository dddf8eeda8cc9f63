/*
 * Shows a two-column grid of the default room names with background pictures, and returns the
 * number of the chosen picture to the caller. The radio group picks one of three picture sets.
 * Every change rebuilds roomList through initData, which numbers each room from 1 and adds 0, 100
 * or 200 for the set. The adapter turns that number back into a drawable resource URI for Glide,
 * and a tap returns the same number as picId with result code 2.
 */
package com.sylarex.newthinker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.been.NewRoomBeen;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.OemUtils;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.decor.GridSpacingDecoration;
import app.ui.touch.RecyclerItemTouchListener;

public class ChooseRoomImgActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Raw List shared with the adapter. initData clears and refills it in place, so the adapter
     * keeps working with the same reference.
     */
    private List roomList = new ArrayList<>();
    private CommonAdapter roomAdapter;
    private RadioGroup radioGroup;
    /**
     * Base drawable names from OemUtils, indexed by the room's number within a set.
     */
    private String[] bgNames;

    /**
     * 初始化房间数据
     */
    private void initData() {
        roomList.clear();
        String[] defaultRoomNames = getResources().getStringArray(R.array.default_room_name);
        bgNames = OemUtils.getRoomNames();
        // Numbering starts at 1, so the first name maps to 1, 101 or 201 depending on the checked
        // button. bgNames therefore needs an entry at every index up to the count of default room
        // names.
        int index = 1;
        for (String item : defaultRoomNames) {
            NewRoomBeen room = new NewRoomBeen();
            room.setRoomName(item);
            if (radioGroup.getCheckedRadioButtonId() == R.id.rb1) {
                room.setDrawable(index);
            } else if (radioGroup.getCheckedRadioButtonId() == R.id.rb2) {
                room.setDrawable(index + 100);
            } else {
                room.setDrawable(index + 200);
            }
            roomList.add(room);
            index++;
        }
        roomAdapter.notifyDataSetChanged();
    }

    @Override
    public void initView() {
        TextView title = (TextView) findViewById(R.id.title);
        LinearLayout back = (LinearLayout) findViewById(R.id.backRY);
        RecyclerView roomListView = (RecyclerView) findViewById(R.id.room_list);
        radioGroup = findViewById(R.id.radioGroup);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // check is called before the listener is attached, so this first selection does not
        // trigger initData. The list is filled once by the initData call at the end of initView.
        radioGroup.check(R.id.rb1);
        radioGroup.setOnCheckedChangeListener(this);
        radioGroup.setVisibility(View.VISIBLE);
        title.setVisibility(View.GONE);

        roomAdapter = new CommonAdapter<NewRoomBeen>(context, R.layout.room_list_item_layout, roomList) {

            @Override
            public void convert(ViewHolder holder, NewRoomBeen room, int pos) {
                bindRoom(holder, room, pos);
            }

            public void bindRoom(ViewHolder holder, final NewRoomBeen room, int pos) {
                holder.setText(R.id.text_room_name, room.getRoomName());
                //background
                ImageView bg = (ImageView) holder.getView(R.id.room_background);
                StringBuilder sb = new StringBuilder();
                // Example: in the second set the third room has 103. That falls in the middle
                // branch, which loads the drawable named bgNames[3] followed by 103. Numbers below
                // 100 load bgNames[n] with no suffix.
                if (room.getDrawable() < 100) {
                    sb.append("android.resource://").append(mContext.getPackageName()).append("/drawable/").append(bgNames[room.getDrawable()]);
                } else if ((room.getDrawable() > 100) && (room.getDrawable() < 200)) {
                    sb.append("android.resource://").append(mContext.getPackageName()).append("/drawable/").append(bgNames[room.getDrawable() - 100]).append(room.getDrawable());
                } else {
                    sb.append("android.resource://").append(mContext.getPackageName()).append("/drawable/").append(bgNames[room.getDrawable() - 200]).append(room.getDrawable());
                }

                Glide.with(mContext)
                        .load(sb.toString())
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(bg);
            }
        };
        // Two columns with spacing 40. The decoration and the grid layout manager both use a span
        // of 2.
        roomListView.addItemDecoration(new GridSpacingDecoration(2, 40, true));
        roomListView.setLayoutManager(new GridLayoutManager(context, 2));
        roomListView.setAdapter(roomAdapter);
        roomListView.addOnItemTouchListener(new RecyclerItemTouchListener(context,
                roomListView, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                // Rebuilds the number from the adapter position and the checked button, using the
                // same offsets as initData. For example, position 2 with rb2 gives 2 + 1 + 100 =
                // 103, which matches the card shown.
                int pos;
                if (radioGroup.getCheckedRadioButtonId() == R.id.rb1) {
                    pos = position + 1;
                } else if (radioGroup.getCheckedRadioButtonId() == R.id.rb2) {
                    pos = position + 1 + 100;
                } else {
                    pos = position + 1 + 200;
                }

                Intent intent = new Intent();
                intent.putExtra("picId", pos);
                // Result code 2 is used rather than RESULT_OK, so the caller has to test for 2
                // before reading picId.
                setResult(2, intent);
                finish();
            }
        }));

        initData();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Log.e("ChooseRoomImgActivity", "onCheckedChanged: ");
        initData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.room_bg_choose_layout);
        initView();
    }
}
