/*
 * Door lock screen for the host being edited: it shows whether the lock is open, the battery
 * level, and a two-column grid with three password tiles and a history tile. Opening the screen
 * reads the lock state and asks the device about its app unlock password. The reply broadcast sets
 * appPwdVerified, which decides whether the operate button and the password tiles open
 * OpenDoorDialogAty or prompt the user to set a password. A result of RESULT_OK from the member
 * list screen repeats the password query.
 */
package com.sylarex.newthinker.slave;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.slave.doorlock.DoorLockHistoryAty;
import com.sylarex.newthinker.slave.doorlock.DoorLockMemeberListAty;
import com.sylarex.newthinker.slave.doorlock.OpenDoorDialogAty;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.FastDoubleClickUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.BatteryView;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.SlaveStateInfo;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.decor.GridSpacingDecoration;
import app.ui.touch.RecyclerItemTouchListener;

public class DoorLockManagerAty extends BaseActivity {

    private CommonToolbar toolbar;
    private TextView doorStateText;
    private ImageView doorStateImg;
    private BatteryView batteryView;
    private Button operateButton;

    /**
     * Drawable ids in the same order as funcNameRes, so icon and name at the same position belong
     * to one tile; position 3 is the history tile.
     */
    private List passwordFuncs;
    /**
     * Set to true only by "deviceDoorLockAppPwdVerError" and to false by
     * "deviceDoorLockAppPwdVerNoSet"; until a reply arrives, both entry points go to
     * promptSetAppPassword.
     */
    private boolean appPwdVerified = false;
    private int[] funcNameRes = {
            R.string.text_app_password,
            R.string.text_accredit_password,
            R.string.text_physice_password,
            R.string.socket_history
    };


    /**
     * 向设备查询是否有设置APP开门密码
     */
    private void requestAppPwdVersion() {
        // The loading message is dismissed by the NoSet and Error replies handled in onMyReceive.
        SimpleHUD.showLoadingMessage(context, context.getString(R.string.text_requesting), true);
        GlobalData.soLib.slaveDoorLock.toDeviceDoorLockAppPwdVer(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, "");
    }


    /**
     * 更新门锁打开/关闭状态
     */
    private void refreshDoorState() {
        SlaveStateInfo slaveStateInfo = GlobalData.soLib.slaveHandle.getSlaveState(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
        // A state of 0 is shown as closed with an enabled open button; any other value is shown as
        // open, with the button greyed out and disabled.
        if (slaveStateInfo.mDoorLockV2State == 0) {
            doorStateText.setText(R.string.text_new_door_close);
            doorStateImg.setImageResource(R.drawable.door_lock_close);
            operateButton.setText(R.string.text_open_door_lock);
            operateButton.setBackgroundResource(R.drawable.circle_rect_light_orange_btn);
            operateButton.setEnabled(true);
        } else {
            doorStateText.setText(R.string.text_new_door_open);
            doorStateImg.setImageResource(R.drawable.door_lock_open);
            operateButton.setText(R.string.text_close_door_lock_manually);
            operateButton.setBackgroundResource(R.drawable.circle_rect_light_gray_btn);
            operateButton.setEnabled(false);
        }
        // The battery comes from the same state snapshot as the door state.
        batteryView.setPower(slaveStateInfo.mDoorLockV2Battery);
    }


    /**
     * 提示是否跳转去设置APP开门密码
     */
    private void promptSetAppPassword() {
        String alarmContent;
        // Only the home admin gets a dialog whose confirm button leads to the member list; others
        // get an information dialog with a listener that overrides nothing, so it navigates
        // nowhere.
        if (GlobalData.soLib.homeHandle.getHomeAdminIsMe(GlobalData.currentHome.mHomeId)) {
            alarmContent = context.getString(R.string.text_please_set_doorlock_psw_first);
            DialogUtils.showTipDialog(context, alarmContent, new OnDialogBtnClickListenerImp() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    super.onClick(dialog, which);
                    // Type 0 matches the first tile, whose name is funcNameRes[0], the app
                    // password.
                    openMemberList(0);
                }
            }, null, true, R.string.text_go_setting, R.string.text_cancel);
        } else {
            alarmContent = context.getString(R.string.text_please_ask_admin_set_doorlock_psw_first);
            DialogUtils.showTipDialog(context, alarmContent, new OnDialogBtnClickListenerImp() {
            }, null, false, R.string.text_confirm, R.string.text_cancel);
        }
    }


    /**
     * 以密码类型打开密码管理界面
     *
     * @param type 密码类型
     */
    private void openMemberList(int type) {
        Intent intent = new Intent(context, DoorLockMemeberListAty.class);
        intent.putExtra("passType", type);
        // Request code 1101 is matched in onActivityResult to query the password version again
        // after the member list returns.
        startActivityForResult(intent, 1101);
    }

    /**
     * Tile position 0 to 2 remembered from the last admin tap; "deviceDoorLockAppPwdVerOk" opens
     * the member list with it, and it is 0 before any tap.
     */
    private int selectedPos;

    @Override
    public void initView() {
        toolbar = (CommonToolbar) findViewById(R.id.title);
        operateButton = (Button) findViewById(R.id.btn_operate_door);
        RecyclerView gridView = (RecyclerView) findViewById(R.id.gridview);
        TextView powerText = (TextView) findViewById(R.id.text_power);
        doorStateImg = (ImageView) findViewById(R.id.door_state_img);
        doorStateText = (TextView) findViewById(R.id.text_door_state);
        batteryView = (BatteryView) findViewById(R.id.horizontalBattery);

        toolbar.setMainTitle(GlobalData.editHost.mName);

        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerSubStateOk");
        filter.addAction("deviceInfoChange");
        filter.addAction("deviceDoorLockAppPwdVerOk");
        filter.addAction("deviceDoorLockAppPwdVerNoSet");
        filter.addAction("deviceDoorLockAppPwdVerError");
        setBroadcastRegister(filter);

        passwordFuncs = new ArrayList();
        passwordFuncs.add(R.drawable.app_password_img);
        passwordFuncs.add(R.drawable.accredit_password_img);
        passwordFuncs.add(R.drawable.physics_password_img);
        passwordFuncs.add(R.drawable.socket_lishi);

        CommonAdapter adapter = new CommonAdapter<Integer>(context, R.layout.item_doorlock_fun_layout, passwordFuncs) {
            @Override
            public void convert(ViewHolder holder, Integer item, int position) {
                holder.setBackgroundRes(R.id.item_icon, item);
                // funcNameRes is indexed by adapter position, so it must stay the same length and
                // order as passwordFuncs.
                holder.setText(R.id.text_item_name, getResources().getString(funcNameRes[position]));
            }
        };

        // Two columns lay the four tiles out as a 2x2 grid.
        gridView.setLayoutManager(new GridLayoutManager(context, 2));
        gridView.addItemDecoration(new GridSpacingDecoration(2, 10, true));
        gridView.setAdapter(adapter);
        gridView.addOnItemTouchListener(new RecyclerItemTouchListener(context, gridView, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {

                // History is open to every member; the three password tiles need admin rights.
                if (position != 3) {
                    if (GlobalData.soLib.homeHandle.getHomeAdminIsMe(GlobalData.currentHome.mHomeId)) {
                        selectedPos = position;
                        if (appPwdVerified) {
                            Intent intent = new Intent(context, OpenDoorDialogAty.class);
                            // With a verified app password, a password tile opens the unlock
                            // dialog with a byte control type of 2, unlike the operate button,
                            // which passes no control type.
                            intent.putExtra("ctrType", (byte) 2);
                            startActivity(intent);
                        } else {
                            promptSetAppPassword();
                        }
                    } else {
                        ToastUtils.show(context, R.string.text_no_authority);
                    }
                } else {
                    startActivity(new Intent(context, DoorLockHistoryAty.class));
                }
            }
        }));

        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                startActivity(new Intent(context, GLSlaveDetail.class));
            }
        });

        operateButton.setOnClickListener(this);

        initTitleBar(toolbar);

        refreshDoorState();
        // Both run when the view is built, so the door state shows at once while the password
        // query is in progress.
        requestAppPwdVersion();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1101:
                if (resultCode == RESULT_OK) {
                    requestAppPwdVersion();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_operate_door:
                // Ignores a second tap that follows too quickly, so one press opens only one
                // dialog or prompt.
                if (FastDoubleClickUtils.isFastDoubleClick()) return;

                if (appPwdVerified) {
                    startActivity(new Intent(context, OpenDoorDialogAty.class));
                } else {
                    promptSetAppPassword();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.door_lock_manager_layout);
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        Log.e("DoorLockManagerAty", "onMyReceive: " + intent.getAction());
        switch (intent.getAction()) {
            case "deviceInfoChange":
                // If the device has been deleted the screen closes; otherwise only the title is
                // updated from GlobalData.editHost.
                boolean isDevDel = intent.getBooleanExtra("isDevDel", false);
                if(isDevDel){
                    finish();
                }else{
                    toolbar.setMainTitle(GlobalData.editHost.mName);
                }
                break;
            case "thinkerSubStateOk":
                refreshDoorState();
                break;
            case "deviceDoorLockAppPwdVerOk":
                // Uses the tile remembered in selectedPos; this branch neither dismisses the
                // loading message nor changes appPwdVerified.
                openMemberList(selectedPos);
                break;

            case "deviceDoorLockAppPwdVerNoSet":
                SimpleHUD.dismiss();
                appPwdVerified = false;
                promptSetAppPassword();
                break;

            case "deviceDoorLockAppPwdVerError":
                SimpleHUD.dismiss();
                appPwdVerified = true;
                break;
        }
    }
}
