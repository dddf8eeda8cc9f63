/*
 * Lets the user create a new home by choosing a name, a background picture and a set of default
 * rooms, and then sending an insert request for the home. The rest of the flow is driven by
 * broadcasts. "homeSetOk" stores the new home id. A later "homeGetOk" looks up that id in
 * GlobalData.homeInfoList, inserts the checked rooms into it, closes the loading dialog, cancels
 * the timeout and opens HomeInfoActivity. roomList is shared by the adapter, the tap handler and
 * the room insert step. The background image is fetched on a worker thread into backgroundBitmap
 * and shown when handler message 100 arrives.
 */
package com.sylarex.newthinker.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.adapter.wapper.HeaderAndFooterWrapper;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.been.DefaultRoomBean;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.home.HomeDefaultBgAty;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.OemUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.view.RoundAngleImageView;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.ActionFullType;
import com.gl.CompanyType;
import com.gl.HomeInfo;
import com.gl.RoomInfo;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import app.ui.decor.DrawableDividerDecoration;
import app.fetch.TimeoutNotifier;
import app.ui.touch.RecyclerItemTouchListener;

public class AddNewHomeActivity extends BaseActivity {

    private EditText homeNameEdit;
    private RecyclerView roomRecycler;
    private CommonToolbar toolbar;
    private RoundAngleImageView photoImage;
    private String[] defaultRoomNames;
    private List<DefaultRoomBean> roomList = new ArrayList<>();
    private CommonAdapter roomAdapter;
    private HeaderAndFooterWrapper wrapperAdapter;
    /**
     * Created on the first submit, posted with a 3 second delay, and removed once the new home
     * shows up in the home list.
     */
    private TimeoutNotifier timeoutTask;
    /**
     * Filled by the "homeSetOk" broadcast; "homeGetOk" does nothing while this is empty.
     */
    private String pendingHomeId;
    /**
     * Becomes true after the first matching "homeGetOk", so repeated list broadcasts cannot insert
     * the rooms a second time.
     */
    private boolean homeJoined;
    /**
     * One-based number of the default background, used both in the drawable name and in the
     * HomeInfo that is sent.
     */
    private int picIndex = 1;
    /**
     * Written by the loader thread and read on the handler thread when message 100 arrives.
     */
    private Bitmap backgroundBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_new_home_layout);
        IntentFilter filter = new IntentFilter();
        filter.addAction("homeSetOk");
        filter.addAction("homeGetOk");
        filter.addAction("homeSetFail");
        // Registers the three actions that onMyReceive handles.
        setBroadcastRegister(filter);

        // The names must be loaded before loadDefaultRooms indexes them.
        defaultRoomNames = getResources().getStringArray(R.array.default_room_name);
        initView();
        // Runs after initView because loadDefaultRooms calls wrapperAdapter.notifyDataSetChanged,
        // and that adapter is only created in initView.
        loadDefaultRooms();
    }

    @Override
    public void initView() {
        photoImage = (RoundAngleImageView) findViewById(R.id.photo);
        homeNameEdit = (EditText) findViewById(R.id.text_home_name);
        toolbar = (CommonToolbar) findViewById(R.id.title);
        roomRecycler = (RecyclerView) findViewById(R.id.recyclerview);

        homeNameEdit.setText(generateHomeName());
        // Puts the cursor at the end of the prefilled name.
        homeNameEdit.setSelection(TextUtils.isEmpty(homeNameEdit.getText()) ? 0 : homeNameEdit.getText().length());
        findViewById(R.id.rl_member_photo).setOnClickListener(this);
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                String newName = homeNameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(newName)) {
                    ToastUtils.show(context, R.string.text_name_no_empty);
                } else {
                    // A single notifier is reused if the user submits again.
                    if (timeoutTask == null) {
                        timeoutTask = new TimeoutNotifier(context);
                    }
                    SimpleHUD.showLoadingMessage(context, getResources().getString(R.string.text_adding), false);
                    // Posted before the request, so it fires unless a matching home arrives within
                    // 3 seconds and onMyReceive removes it.
                    handler.postDelayed(timeoutTask, 3 * 1000);
                    // The home id is left empty here; the id of the new home comes back in the
                    // "homeSetOk" broadcast.
                    HomeInfo homeInfo = new HomeInfo("", newName, picIndex, GlobalData.soLib.api.getCurUsername(), "");
                    GlobalData.soLib.homeHandle.homeSetReq(ActionFullType.INSERT, homeInfo);
                }
            }
        });

        roomAdapter = new CommonAdapter<DefaultRoomBean>(context, R.layout.item_default_room_layout, roomList) {

            @Override
            public void convert(ViewHolder holder, DefaultRoomBean defaultRoomBean, int position) {
                bindRoom(holder, defaultRoomBean, position);
            }

            private void bindRoom(ViewHolder holder, DefaultRoomBean defaultRoomBean, int position) {
                holder.setText(R.id.item_name, defaultRoomBean.mRoomInfo.mName);
                holder.getView(R.id.selected_icon).setSelected(defaultRoomBean.isSelected);
            }
        };
        // The wrapper puts the footer after the room rows, so the footer's position equals
        // roomList.size().
        wrapperAdapter = new HeaderAndFooterWrapper(roomAdapter);
        roomRecycler.setHasFixedSize(true);
        roomRecycler.setLayoutManager(new LinearLayoutManager(context));
        roomRecycler.addItemDecoration(new DrawableDividerDecoration(context, 1, 0, context.getResources().getColor(R.color.theme_line_bg)));
        roomRecycler.setAdapter(wrapperAdapter);

        View addFootView = LayoutInflater.from(context).inflate(R.layout.add_default_rooms_footer_layout,
                roomRecycler, false);
        wrapperAdapter.addFootView(addFootView);

        roomRecycler.addOnItemTouchListener(new RecyclerItemTouchListener(context,
                roomRecycler, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                // With six rooms, positions 0 to 5 are rooms and position 6 is the footer, which
                // opens RoomInfoActivity with request 11 to add a custom room.
                if (position == roomList.size()) {
                    Intent intent = new Intent(context, RoomInfoActivity.class);
                    intent.putExtra("isAdd", true);
                    intent.putExtra("ADD_DEFAULE_ROOM", true);
                    startActivityForResult(intent, 11);
                    return;
                }
                if (roomList.get(position).isSelected) {
                    // At least one room must always stay checked: trying to uncheck the last
                    // checked room only shows a toast.
                    if (countSelectedRooms(roomList) <= 1) {
                        ToastUtils.show(context, R.string.text_must_choose_one_room);
                    } else {
                        roomList.get(position).isSelected = false;
                    }
                } else {
                    roomList.get(position).isSelected = true;
                }
                wrapperAdapter.notifyDataSetChanged();
            }
        }));

        //最红使用glide选择默认图片
        photoImage.post(new Runnable() {
            @Override
            public void run() {
                loadDefaultBackground();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_member_photo:
                // The picker's reply is matched in onActivityResult by request 10 and result code
                // 11.
                startActivityForResult(new Intent(context, HomeDefaultBgAty.class), 10);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10 && resultCode == 11) {
            picIndex = data.getIntExtra("defualtPic", 0);
            // The picker returns a zero-based index, and picIndex is one-based. For example,
            // choosing index 2 gives picIndex 3, which loads home_defualt_bg_3.
            picIndex++;//默认图是大于0
            loadDefaultBackground();
        } else if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            String roomName = data.getStringExtra("ROOM_TITLE");
            int roomIcon = data.getIntExtra("ROOM_PIC_ID", 0);
            String roomMember = data.getStringExtra("ROOM_MEMBERS");
            // The new room's order is the list size before it is added, and it is appended already
            // checked.
            RoomInfo roomInfo = new RoomInfo(0, roomName, roomIcon, roomMember, roomList.size());
            roomList.add(new DefaultRoomBean(roomInfo, true));
            wrapperAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {
            case "homeSetOk": {
                // Only the id is kept here; rooms can be added only after the home appears in
                // GlobalData.homeInfoList.
                pendingHomeId = intent.getStringExtra("homeId");
                break;
            }
            case "homeGetOk":
                // Skips list updates that arrive before the id is known, or after the home has
                // already been handled.
                if (homeJoined || TextUtils.isEmpty(pendingHomeId)) {
                    return;
                }
                for (final HomeInfo entry : GlobalData.homeInfoList) {
                    if (pendingHomeId.equals(entry.getHomeId())) {
                        homeJoined = true;
                        // The rooms are sent before finish(), using the matched entry's home id.
                        addSelectedRooms(entry);
                        SimpleHUD.dismiss();
                        handler.removeCallbacks(timeoutTask);
                        GlobalData.editHome = entry;
                        Intent pIntent = new Intent(context, HomeInfoActivity.class);
                        startActivity(pIntent);
                        finish();
                        // Stops at the first home whose id matches.
                        break;
                    }
                }
                break;
            case "homeSetFail": {
                ToastUtils.show(context, R.string.text_create_home_fail);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void messageDeal(Message msg) {
        switch (msg.what) {
            case 100:
                // The loader thread may finish after the activity has started closing, so the
                // bitmap is not applied then.
                if (isFinishing()) {
                    return;
                }
                photoImage.setImageBitmap(backgroundBitmap);
                break;
            default:
                break;
        }
    }

    /**
     * Counts checked rooms so the tap handler can refuse to uncheck the last one.
     */
    private int countSelectedRooms(List<DefaultRoomBean> list) {
        int count = 0;
        for (DefaultRoomBean _bean : list) {
            if (_bean.isSelected) {
                count++;
            }
        }
        return count;
    }

    private void addSelectedRooms(final HomeInfo homeInfo) {
        // Numbers are consecutive over checked rooms only. For example, checked rows 0, 2 and 3
        // are sent with room numbers 1, 2 and 3.
        int roomNo = 1;
        for (int i = 0; i < roomList.size(); i++) {
            if (roomList.get(i).isSelected) {
                RoomInfo roomInfo = new RoomInfo(0, roomList.get(i).mRoomInfo.mName, roomList.get(i).mRoomInfo.mPicId, roomList.get(i).mRoomInfo.mMembers, roomNo);
                GlobalData.soLib.roomHandle.roomSet(homeInfo.mHomeId, ActionFullType.INSERT, roomInfo);
                roomNo++;
            }
        }
        // Sent once, after every room insert has been requested.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("roomListChange"));
    }

    /**
     * Builds the six default rooms in a fixed order taken from non-sequential array indexes, with
     * the first three checked. The array needs at least six entries.
     */
    private void loadDefaultRooms() {
        roomList.clear();
        roomList.add(new DefaultRoomBean(new RoomInfo(0, defaultRoomNames[0], 1, "", 1), true));
        roomList.add(new DefaultRoomBean(new RoomInfo(0, defaultRoomNames[1], 2, "", 2), true));
        roomList.add(new DefaultRoomBean(new RoomInfo(0, defaultRoomNames[5], 6, "", 3), true));
        roomList.add(new DefaultRoomBean(new RoomInfo(0, defaultRoomNames[2], 3, "", 4), false));
        roomList.add(new DefaultRoomBean(new RoomInfo(0, defaultRoomNames[4], 5, "", 5), false));
        // The room taken from array index 3 is left out when the company type is GRATIA, so that
        // build starts with five rooms.
        if (OemUtils.getCompanyType() != CompanyType.GRATIA) {
            roomList.add(new DefaultRoomBean(new RoomInfo(0, defaultRoomNames[3], 4, "", 6), false));
        }
        wrapperAdapter.notifyDataSetChanged();
    }

    /**
     * Only the plain default name is checked for a clash. If it is taken, the home count plus one
     * is appended, so two existing homes give the default name followed by "3".
     */
    private String generateHomeName() {
        boolean isExist = false;
        String newName = context.getString(R.string.text_new_home);
        for (HomeInfo homeInfo : GlobalData.homeInfoList) {
            if (TextUtils.equals(homeInfo.mName, newName)) {
                isExist = true;
                break;
            }
        }
        return isExist ? newName + (GlobalData.homeInfoList.size() + 1) : newName;
    }

    private void loadDefaultBackground() {
        // Glide's submit().get() blocks, so it runs on a separate thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The resource name is built from picIndex, so picIndex must be set before
                    // this thread starts.
                    String backgroundUrl = "android.resource://com.sylarex.newthinker/drawable/home_defualt_bg_"
                            + picIndex;
                    backgroundBitmap = Glide.with(context).asBitmap().load(backgroundUrl).centerCrop().submit(photoImage.getWidth(), photoImage.getHeight()).get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }

                // Sent even when loading throws, in which case messageDeal shows whatever
                // backgroundBitmap last held, possibly null.
                handler.sendEmptyMessage(100);
            }
        }).start();

    }
}
