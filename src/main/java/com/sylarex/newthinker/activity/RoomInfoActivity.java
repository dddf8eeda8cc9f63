/*
 * Adds a new room or edits GlobalData.editRoom, covering its name, picture id and allowed members.
 * Intent extras set the mode: isAdd picks add or edit, ADD_DEFAULE_ROOM returns the values to the
 * caller instead of storing them, and isSetAuthority leaves only the member row clickable. The
 * picture chooser (request 1101) and the member chooser (request 1102) report back through
 * onActivityResult. Saving from the toolbar writes through roomHandle.roomSet and broadcasts
 * roomChange or roomListChange, which RoomManagerActivity listens for. The back key and the
 * toolbar's left button ask for confirmation before the screen closes.
 */
package com.sylarex.newthinker.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sylarex.newthinker.authority.AuthorityUserChooseActivity;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.OemUtils;
import com.sylarex.newthinker.utils.SceneUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.view.CustomAlertDialog;
import com.gl.ActionFullType;
import com.gl.RoomInfo;
import com.queeclink.home.R;

public class RoomInfoActivity extends BaseActivity {

    private TextView nameText;
    private ImageView roomPic;
    private TextView allowedMemberText;
    private CustomAlertDialog.Builder nameDialog;
    /**
     * With addDefaultRoom, saving returns the room through setResult and does not call roomSet.
     */
    private boolean isAdd, addDefaultRoom;
    /**
     * Becomes true once the user confirms a typed name; after that, picking a picture no longer
     * replaces the name.
     */
    private boolean nameEdited;
    /**
     * Loaded only in add mode and indexed by picture id minus one, so picture 1 maps to entry 0.
     */
    private String[] defaultRoomNames;
    /**
     * The picture id sent on save; it starts at 1 and changes only through the picture chooser's
     * result.
     */
    private int picId = 1;
    /**
     * The member string is passed to and from AuthorityUserChooseActivity unchanged and shown
     * through SceneUtils.getMemberNames.
     */
    private String authorityMembers = "";
    private String[] picNames;

    @Override
    public void initView() {
        nameText = (TextView) findViewById(R.id.text_room_name);
        roomPic = (ImageView) findViewById(R.id.room_pic);
        CommonToolbar toolbar = (CommonToolbar) findViewById(R.id.title);
        RelativeLayout authorityLy = (RelativeLayout) findViewById(R.id.rl_room_authority);
        allowedMemberText = (TextView) findViewById(R.id.allowed_member_tv);
        authorityLy.setOnClickListener(this);
        // Has to be loaded before either loadRoomPic call below, because loadRoomPic indexes into
        // it.
        picNames = OemUtils.getRoomNames();
        Intent intent = getIntent();
        addDefaultRoom = intent.getBooleanExtra("ADD_DEFAULE_ROOM", false);
        isAdd = intent.getBooleanExtra("isAdd", false);
        boolean isSetAuthority = intent.getBooleanExtra("isSetAuthority", false);
        // Edit mode reads GlobalData.editRoom, which the caller must set first, as
        // RoomManagerActivity does before it starts this screen.
        if (!isAdd) {
            nameText.setText(GlobalData.editRoom.mName);
            picId = GlobalData.editRoom.mPicId;
            loadRoomPic(GlobalData.editRoom.mPicId);
            toolbar.setMainTitle(R.string.text_room_edit);
            authorityMembers = GlobalData.editRoom.mMembers;
            allowedMemberText.setText(SceneUtils.getMemberNames(context, authorityMembers));
            Log.e("RoomInfoActivity", "initView: authorityMembers = " + authorityMembers);
            if (!isSetAuthority) {
                findViewById(R.id.rl_name_manager).setOnClickListener(this);
                findViewById(R.id.rl_room_photo).setOnClickListener(this);
            }
        } else {
            toolbar.setMainTitle(R.string.text_add_new_room);
            loadRoomPic(1);
            defaultRoomNames = getResources().getStringArray(R.array.default_room_name);
            // Entry 0 matches picture 1, which was just loaded, in the same way onActivityResult
            // maps ids to names.
            nameText.setText(defaultRoomNames[0]);
            findViewById(R.id.rl_name_manager).setOnClickListener(this);
            findViewById(R.id.rl_room_photo).setOnClickListener(this);
        }
        toolbar.setLeftClick(new CommonToolbar.LeftListener() {
            @Override
            public void leftClick() {
                showUnsavedDialog();
            }
        });
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                String name = nameText.getText().toString();
                // An empty name shows a toast and keeps the screen open; every other path ends in
                // finish().
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.show(context, R.string.text_name_no_empty);
                } else {
                    Log.e("RoomInfoActivity", "rightClick: authorityMembers = " + authorityMembers);
                    if (isAdd) {
                        if (addDefaultRoom) {
                            Intent intent = new Intent();
                            intent.putExtra("ROOM_TITLE", name);
                            intent.putExtra("ROOM_PIC_ID", picId);
                            intent.putExtra("ROOM_MEMBERS", authorityMembers);
                            setResult(RESULT_OK, intent);
                        } else {
                            ActionFullType actionType = ActionFullType.INSERT;
                            // A new room is sent with id 0 and an order equal to the current room
                            // count. For example, with 3 rooms in GlobalData.rooms the new one
                            // gets order 3 and is placed after them.
                            RoomInfo info = new RoomInfo(0, name, picId, authorityMembers, GlobalData.rooms.size());
                            GlobalData.soLib.roomHandle.roomSet(GlobalData.editHome.mHomeId, actionType, info);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("roomListChange"));
                        }
                    } else {
                        ActionFullType actionType = ActionFullType.UPDATE;
                        // An update keeps the edited room's id and order and replaces its name,
                        // picture and members.
                        RoomInfo info = new RoomInfo(GlobalData.editRoom.mRoomId, name, picId, authorityMembers, GlobalData.editRoom.mOrder);
                        allowedMemberText.setText(SceneUtils.getMemberNames(context, authorityMembers));
                        GlobalData.soLib.roomHandle.roomSet(GlobalData.editHome.mHomeId, actionType, info);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("roomChange"));
                    }
                    finish();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picture chooser replies with result code 2 instead of RESULT_OK.
        if (requestCode == 1101 && resultCode == 2) {
            picId = data.getIntExtra("picId", 1);
            loadRoomPic(picId);
            if (isAdd && !nameEdited) {
                // Variant ids share their base room's name. For example, 3, 103 and 203 all give
                // index 3 - 1 = 2.
                if (picId < 100) {
                    nameText.setText(defaultRoomNames[picId - 1]);
                } else if (picId > 100 && picId < 200) {
                    nameText.setText(defaultRoomNames[picId - 100 - 1]);
                } else {
                    nameText.setText(defaultRoomNames[picId - 200 - 1]);
                }
            }
        }
        if (requestCode == 1102 && resultCode == RESULT_OK) {
            // The chooser's string replaces the whole member list and does not merge with it.
            authorityMembers = data.getStringExtra("AUTHORITY_MEMBERS");
            Log.e("RoomInfoActivity", "onActivityResult: authorityMembers = " + authorityMembers);
            allowedMemberText.setText(SceneUtils.getMemberNames(context, authorityMembers));
        }
    }

    // Ids above 100 and above 200 are variants of a base picture; the drawable name gets the id as suffix.
    private void loadRoomPic(int picId) {
        // For example, picId 5 gives ".../drawable/" plus picNames[5], and picId 105 gives
        // picNames[5] followed by "105".
        StringBuilder builder = new StringBuilder();
        if (picId < 100) {
            builder.append("android.resource://").append(context.getPackageName()).append("/drawable/").append(picNames[picId]);
        } else if (picId >= 100 && picId < 200) {
            builder.append("android.resource://").append(context.getPackageName()).append("/drawable/").append(picNames[picId - 100]).append(picId);
        } else {
            builder.append("android.resource://").append(context.getPackageName()).append("/drawable/").append(picNames[picId - 200]).append(picId);
        }
        // Glide resolves the android.resource URI against this package and shows the drawable in
        // roomPic.
        Glide.with(context).load(builder.toString()).diskCacheStrategy(DiskCacheStrategy.NONE).into(roomPic);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_room_photo:
                startActivityForResult(new Intent(context, ChooseRoomImgActivity.class), 1101);
                break;
            case R.id.rl_name_manager:
                nameDialog = DialogUtils.createInputDialog(
                        context,
                        R.string.text_input_new_name,
                        nameText.getText().toString(),
                        new OnDialogBtnClickListenerImp() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String newName = nameDialog.getEditString();
                                if (TextUtils.isEmpty(newName)) {
                                    ToastUtils.show(context, R.string.text_input_new_name);
                                } else if (newName.getBytes().length > 24) {
                                    ToastUtils.show(context, R.string.text_number_limit);
                                } else {
                                    // Only an accepted name reaches the base listener's handling,
                                    // sets nameEdited and updates the label; empty or too-long
                                    // input shows a toast instead.
                                    super.onClick(dialog, which);
                                    nameEdited = true;
                                    nameText.setText(newName);
                                }
                            }
                        }, null, true, R.string.text_confirm, R.string.text_cancel);
                break;
            case R.id.rl_room_authority:
                Intent intent = new Intent(context, AuthorityUserChooseActivity.class);
                intent.putExtra("AUTHORITY_TYPE", 1);
                // The chooser receives the current members and the add flag, and its reply arrives
                // under request code 1102.
                intent.putExtra("AUTHORITY_MEMBERS", authorityMembers);
                intent.putExtra("isAdd", isAdd);
                startActivityForResult(intent, 1102);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.room_info_layout);
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always shows the unsaved-changes prompt and is consumed by returning true;
        // other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showUnsavedDialog();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * Confirming closes the screen without saving; cancelling leaves the user on it.
     */
    private void showUnsavedDialog() {
        DialogUtils.showTipDialog(context,
                getResources().getString(R.string.text_none_save_tip),
                new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        super.onClick(dialog, which);
                        finish();
                    }
                }, null, true, R.string.text_confirm, R.string.text_cancel);
    }

}
