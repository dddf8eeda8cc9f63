/*
 * Lets an admin choose which rooms the account passed in the "mAccount" extra may enter. A room's
 * mMembers holds a comma-separated list of accounts; empty means all members and "admin" means
 * admin only. selectedRooms, keyed by mRoomId, marks rooms that include the account and drives the
 * grid's selected icons. Tapping an ordinary room adds or removes the account in mMembers, saves
 * it through roomHandle.roomSet and broadcasts "roomChange". Full, open-to-all and admin-only
 * rooms offer RoomInfoActivity instead, and refreshAfterEdit makes the next onResume reconcile the
 * selection rather than rebuild it.
 */
package com.sylarex.newthinker.authority;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sylarex.newthinker.activity.RoomInfoActivity;
import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.OemUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.gl.ActionFullType;
import com.gl.RoomInfo;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.touch.RecyclerItemTouchListener;
import broadcast.LocalBroadcastHelper;

public class AuthorityRoomChooseActivity extends BaseActivity {
  private CommonToolbar toolbar;
  private RecyclerView recyclerView;
  private CommonAdapter adapter;
  private List<RoomInfo> roomList = new ArrayList<>();
  private String[] roomPicNames;
  /**
   * Keyed by room id, not adapter position; only true entries are stored, and a missing key reads
   * as unselected.
   */
  private SparseBooleanArray selectedRooms = new SparseBooleanArray();
  private String account = "";
  private boolean hasChanged = false;
  private boolean refreshAfterEdit = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_authority_room_choose);
    roomPicNames = OemUtils.getRoomNames();
    account = getIntent().getStringExtra("mAccount");
    initView();
  }

  @Override
  protected void onResume() {
    super.onResume();
    Log.e("AuthorityRoomChooseActi", "onResume: ");
    // Runs on every resume, so returning from RoomInfoActivity reloads the rooms from the native
    // handle.
    initData();
  }

  @Override
  public void initView() {
    toolbar = findViewById(R.id.title);
    recyclerView = findViewById(R.id.recyclerview);
    // The adapter holds the same roomList object, so refilling it in initData and calling
    // notifyDataSetChanged refreshes the grid.
    adapter = new CommonAdapter(context, R.layout.item_authority_room, roomList) {
      @Override
      public void convert(ViewHolder holder, Object item, int position) {
        convert(holder, (RoomInfo) item, position);
      }

      public void convert(ViewHolder holder, RoomInfo info, int position) {
        holder.setText(R.id.text_room_name, info.mName);
        StringBuilder url = new StringBuilder();
        // Picture ids below 100 index roomPicNames directly. Ids from 100 to 199 subtract 100 and
        // then append the id, so 103 gives roomPicNames[3] followed by "103"; the remaining ids
        // subtract 200 the same way.
        if (info.mPicId < 100) {
          url.append("android.resource://");
          url.append(mContext.getPackageName());
          url.append("/drawable/");
          url.append(roomPicNames[info.mPicId]);
        } else if (info.mPicId >= 100 && info.mPicId < 200) {
          url.append("android.resource://");
          url.append(mContext.getPackageName());
          url.append("/drawable/");
          url.append(roomPicNames[info.mPicId - 100]);
          url.append(info.mPicId);
        } else {
          url.append("android.resource://");
          url.append(mContext.getPackageName());
          url.append("/drawable/");
          url.append(roomPicNames[info.mPicId - 200]);
          url.append(info.mPicId);
        }
        ImageView imageView = (ImageView) holder.getView(R.id.room_background);
        Glide.with(mContext).load(url.toString()).diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(imageView);
        // Selection comes only from selectedRooms, so toggling that array and notifying is enough
        // to redraw.
        holder.getView(R.id.selected_icon).setSelected(selectedRooms.get(info.mRoomId, false));
        if (isMembersEmpty(info)) {
          holder.setText(R.id.text_room_allowed_user, R.string.text_all_members);
        } else if (isAdminOnly(info)) {
          holder.setText(R.id.text_room_allowed_user, R.string.text_admin_only);
        } else {
          holder.setText(R.id.text_room_allowed_user, R.string.text_selected_member_allowed);
        }
      }
    };
    recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
    recyclerView.setAdapter(adapter);
    recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(context, recyclerView, new OnItemClickListenerImp() {
      @Override
      public void onItemClick(View view, int position) {
        // The tapped room is stored in GlobalData.editRoom before any branch runs.
        GlobalData.editRoom = roomList.get(position);
        // The full check comes first, so a room listing ten or more accounts always opens the
        // dialog, even when the account is already in it.
        if (isRoomFull(roomList.get(position))) {
          showEditRoomDialog(R.string.text_room_allowed_user_filled, roomList.get(position));
        } else if (isMembersEmpty(roomList.get(position))) {
          showEditRoomDialog(R.string.text_room_all_user_allowed, roomList.get(position));
        } else if (isAdminOnly(roomList.get(position))) {
          showEditRoomDialog(R.string.text_room_only_admin_allowed, roomList.get(position));
        } else {
          // The selection is flipped and redrawn first, then the member string is changed and
          // saved.
          if (selectedRooms.get(roomList.get(position).mRoomId, false)) {
            selectedRooms.delete(roomList.get(position).mRoomId);
            adapter.notifyDataSetChanged();
            updateMembers(roomList.get(position), true);
          } else {
            selectedRooms.put(roomList.get(position).mRoomId, true);
            adapter.notifyDataSetChanged();
            updateMembers(roomList.get(position), false);
          }
        }
      }
    }));

    toolbar.setRightClick(new CommonToolbar.RightListener() {
      @Override
      public void rightClick() {
        // Only closes the screen; each toggle has already been saved when tapped.
        finish();
      }
    });
  }

  private boolean isRoomFull(RoomInfo info) {
    // split drops trailing empty strings, so "a,b," counts 2 and ten stored accounts make a room
    // full.
    return info.mMembers.split(",").length >= 10;
  }

  private boolean isMembersEmpty(RoomInfo info) {
    return TextUtils.isEmpty(info.mMembers);
  }

  private boolean isAdminOnly(RoomInfo info) {
    return TextUtils.equals(info.mMembers, "admin");
  }

  /**
   * Each account is stored followed by a comma: adding "amy" to "bob," gives "bob,amy,", and
   * removing it takes out the whole entry "amy," only. The RoomInfo inside roomList is changed in
   * place before it is sent with UPDATE for the edited home.
   */
  private void updateMembers(RoomInfo roomInfo, boolean remove) {
    if (remove) {
      roomInfo.mMembers = ("," + roomInfo.mMembers).replace("," + account + ",", ",").substring(1);
    } else {
      roomInfo.mMembers = roomInfo.mMembers.concat(account + ",");
    }
    GlobalData.soLib.roomHandle.roomSet(GlobalData.editHome.mHomeId, ActionFullType.UPDATE, roomInfo);
    // The local "roomChange" broadcast lets other screens reload their room data.
    LocalBroadcastHelper.getInstance(context).sendBroadcast(new Intent("roomChange"));
  }

  private void initData() {
    roomList.clear();
    roomList.addAll(GlobalData.soLib.roomHandle.getRoomList(GlobalData.editHome.mHomeId));
    // Full rebuild: a room is selected if it is open to all, if it is admin-only and the account
    // is the home admin, or if the account appears in its list.
    if (!refreshAfterEdit) {
      selectedRooms.clear();
      for (int i = 0; i < roomList.size(); i++) {
        if (isMembersEmpty(roomList.get(i))) {
          selectedRooms.put(roomList.get(i).mRoomId, true);
        } else if (isAdminOnly(roomList.get(i))) {
          if (TextUtils.equals(GlobalData.editHome.mAdmin, account)) {
            selectedRooms.put(roomList.get(i).mRoomId, true);
          }
        } else {
          String[] memberIds = roomList.get(i).mMembers.split(",");
          for (int j = 0; j < memberIds.length; j++) {
            if (TextUtils.equals(memberIds[j], account)) {
              selectedRooms.put(roomList.get(i).mRoomId, true);
              break;
            }
          }
        }
      }
    } else {
      // After an edit the current selection is kept but corrected: open-to-all rooms are added,
      // admin-only rooms are removed even for the admin account, and other rooms follow their
      // member list.
      for (int i = 0; i < roomList.size(); i++) {
        Log.e("AuthorityRoomChooseActi", "initData: roomList.get(i).mName = " + roomList.get(i).mName + " ;  roomList.get(i).mMembers = " + roomList.get(i).mMembers);
        if (isMembersEmpty(roomList.get(i))) {
          Log.e("AuthorityRoomChooseActi", "initData:1 ");
          if (!selectedRooms.get(roomList.get(i).mRoomId, false)) {
            Log.e("AuthorityRoomChooseActi", "initData:1.1 ");
            selectedRooms.put(roomList.get(i).mRoomId, true);
          }
        } else if (isAdminOnly(roomList.get(i))) {
          Log.e("AuthorityRoomChooseActi", "initData:2 ");
          if (selectedRooms.get(roomList.get(i).mRoomId, false)) {
            Log.e("AuthorityRoomChooseActi", "initData:2.1 ");
            selectedRooms.delete(roomList.get(i).mRoomId);
          }
        } else {
          String[] memberIds = roomList.get(i).mMembers.split(",");
          boolean exists = false;
          for (int j = 0; j < memberIds.length; j++) {
            if (TextUtils.equals(memberIds[j], account)) {
              exists = true;
              break;
            }
          }

          if (!exists && selectedRooms.get(roomList.get(i).mRoomId, false)) {
            Log.e("AuthorityRoomChooseActi", "initData:3.1 ");
            selectedRooms.delete(roomList.get(i).mRoomId);
          }
          if (exists) {
            selectedRooms.put(roomList.get(i).mRoomId, true);
          }
        }
      }
    }
    // Cleared so that later resumes, such as returning from the background, rebuild the selection
    // fully.
    refreshAfterEdit = false;
    adapter.notifyDataSetChanged();
  }


  /**
   * Confirming sets refreshAfterEdit before opening RoomInfoActivity for the room with isAdd false
   * and isSetAuthority true; cancelling changes nothing.
   */
  private void showEditRoomDialog(int strId, final RoomInfo info) {
    DialogUtils.showTipDialog(context, getResources().getString(strId), new OnDialogBtnClickListenerImp() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);
        refreshAfterEdit = true;
        Intent intent = new Intent(context, RoomInfoActivity.class);
        GlobalData.editRoom = info;
        intent.putExtra("isAdd", false);
        intent.putExtra("isSetAuthority", true);
        startActivity(intent);
      }
    }, null, true, R.string.text_edit_room, R.string.text_cancel);
  }
}
