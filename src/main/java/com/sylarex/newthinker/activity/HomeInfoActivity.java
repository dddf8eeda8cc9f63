/*
 * Shows and edits the home held in GlobalData.editHome: its name, the user's role, the
 * control-center device and the background picture. onCreate registers for home broadcasts and
 * works out isAdmin once. initView then binds the rows and calls refreshViews, which fills the
 * texts, sets the admin-only behaviour and starts the background load after photoView is laid out.
 * The picture is decoded on a worker thread into the shared field background, and handler message
 * 100 hands it to messageDeal on the main thread. Rename and delete go out as homeSetReq with a
 * loading HUD, which onMyReceive clears when the result broadcast arrives.
 */
package com.sylarex.newthinker.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.home.HomeDefaultBgAty;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.view.CustomAlertDialog;
import com.sylarex.newthinker.view.RoundAngleImageView;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.ActionFullType;
import com.gl.DeviceInfo;
import com.gl.HomeInfo;
import com.queeclink.home.R;

import java.util.concurrent.ExecutionException;

public class HomeInfoActivity extends BaseActivity {
    private CommonToolbar toolbar;
    private TextView homeNameText;
    private TextView accountRoleText;
    private TextView deviceNameText;
    private RoundAngleImageView photoView;
    private RelativeLayout familyMemberLayout;
    /**
     * Set once in onCreate, before initView, because refreshViews and onClick both read it. It is
     * never recomputed while this screen is open.
     */
    private boolean isAdmin = false;
    /**
     * Numeric suffix of the drawable name that loadBackground builds. It comes from
     * editHome.mImgId in refreshViews, or from the chooser's zero-based index plus one in
     * onActivityResult.
     */
    private int bgImageIndex = 1;
    /**
     * Kept in a field so the confirm listener, created inside the same call, can read the typed
     * text back through getEditString.
     */
    private CustomAlertDialog.Builder nameDialogBuilder;
    /**
     * Written on the worker thread in loadBackground and read on the main thread in messageDeal.
     * If a load throws, it keeps its previous value, which is null on the first load.
     */
    private Bitmap background;

    private void loadBackground() {
        // submit().get() blocks until Glide has decoded the bitmap, so the load runs on its own
        // thread and not the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String packName = context.getPackageName();
                    background = Glide.with(context).asBitmap().load("android.resource://" + packName + "/drawable/home_defualt_bg_" + bgImageIndex).centerCrop().submit(photoView.getWidth(), photoView.getHeight()).get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
                // Sent whether or not the load succeeded, so messageDeal always runs and shows
                // whatever background currently holds.
                handler.sendEmptyMessage(100);
            }
        }).start();
    }

    /**
     * Runs from initView and again after every homeGetOk, so each step must tolerate being
     * repeated on the same views.
     */
    private void refreshViews() {
        homeNameText.setText(GlobalData.editHome.mName);
        // The text is only overwritten when a control-center device is found; otherwise the
        // previous text stays.
        DeviceInfo ctrlCenter = DeviceUtils.findCtrlCenterDevice(GlobalData.editHome);
        if (ctrlCenter != null) {
            deviceNameText.setText(ctrlCenter.mName);
        }
        // Only admins get a click listener on the authority row. For others the arrow is hidden
        // and a tap on the row does nothing.
        if (isAdmin) {
            accountRoleText.setText(R.string.text_admin_account);
            toolbar.setRightText(context.getString(R.string.text_delete));
            findViewById(R.id.rl_authority).setOnClickListener(this);
            findViewById(R.id.text_authority_arrow).setVisibility(View.VISIBLE);
        } else {
            accountRoleText.setText(R.string.text_ordinary_account);
            findViewById(R.id.text_authority_arrow).setVisibility(View.GONE);
            toolbar.setRightText(context.getString(R.string.text_exit));
        }
        bgImageIndex = GlobalData.editHome.mImgId;
        // post delays the load until photoView has been measured. Without it, getWidth and
        // getHeight could still be 0 when the Glide target size is chosen.
        photoView.post(new Runnable() {
            @Override
            public void run() {
                loadBackground();
            }
        });
        // For both roles the confirmed action is the same DELETE request on editHome. The HUD
        // stays up until homeSetOk or homeSetFail dismisses it.
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                DialogUtils.showWarningOrTipDialog(context, R.string.text_del_family_tip,
                        DialogType.WarningDialog, new OnDialogBtnClickListenerImp() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                super.onClick(dialog, which);
                                GlobalData.soLib.homeHandle.homeSetReq(ActionFullType.DELETE, GlobalData.editHome);
                                SimpleHUD.showLoadingMessage(context, context.getResources().getString(R.string.text_requesting), false, false);
                            }
                        }, null, true, R.string.text_confirm, R.string.text_cancel);
            }
        });
    }

    @Override
    public void initView() {
        toolbar = findViewById(R.id.title);
        homeNameText = findViewById(R.id.text_home_name);
        accountRoleText = findViewById(R.id.text_authority);
        deviceNameText = findViewById(R.id.text_center);
        photoView = findViewById(R.id.photo);
        familyMemberLayout = findViewById(R.id.rl_family_member);
        findViewById(R.id.rl_name_manager).setOnClickListener(this);
        findViewById(R.id.rl_background_manager).setOnClickListener(this);
        findViewById(R.id.rl_room_manager).setOnClickListener(this);
        findViewById(R.id.rl_control_center).setOnClickListener(this);
        familyMemberLayout.setOnClickListener(this);
        refreshViews();
    }

    @Override
    public void messageDeal(Message msg) {
        // The isFinishing check matters because the worker thread can finish after the activity
        // has started closing.
        if (msg.what == 100) {
            if (!isFinishing()) {
                photoView.setImageBitmap(background);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0x0a matches the request code used for the background chooser, and 0x0b is the result
        // code accepted from it. A "defualtPic" of 2 gives index 3. Only the local preview changes
        // here: no request is sent, so the next refreshViews resets the index from
        // editHome.mImgId.
        if (requestCode == 0x0a && resultCode == 0x0b) {
            bgImageIndex = data.getIntExtra("defualtPic", 0) + 1;
            loadBackground();
        }
    }


    @Override
    public void onClick(View v) {
        // Name, background and control-center rows require admin rights and show a toast
        // otherwise. The rooms and family-member rows open for every user.
        switch (v.getId()) {
            case R.id.rl_authority:
                if (isAdmin) {
                    startActivity(new Intent(context, NewAdminChooseActivity.class));
                }
                break;
            case R.id.rl_background_manager:
                if (!isAdmin) {
                    ToastUtils.show(context, R.string.text_no_authority);
                    return;
                }
                Intent backgroundIntent = new Intent(context, HomeDefaultBgAty.class);
                backgroundIntent.putExtra("isEdit", true);
                startActivityForResult(backgroundIntent, 0x0a);
                break;
            case R.id.rl_control_center:
                if (!isAdmin) {
                    ToastUtils.show(context, R.string.text_no_authority);
                    return;
                }
                // The control-center screen needs at least one device from getThinkerDevices for
                // this home. With none, the user gets a tip instead.
                if (DeviceUtils.getThinkerDevices(GlobalData.editHome.mHomeId).size() == 0) {
                    ToastUtils.show(context, R.string.text_no_thinker_tip);
                    return;
                }
                startActivity(new Intent(context, HomeControlSetActivity.class));
                break;
            case R.id.rl_family_member:
                startActivity(new Intent(context, FamilyMemberManagerActivity.class));
                break;
            case R.id.rl_name_manager:
                if (!isAdmin) {
                    ToastUtils.show(context, R.string.text_no_authority);
                    return;
                }

                // The dialog is pre-filled with the name currently shown.
                nameDialogBuilder = DialogUtils.createInputDialog(context, R.string.text_input_name, homeNameText.getText().toString(),
                        new OnDialogBtnClickListenerImp() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                super.onClick(dialog, which);
                                String input = nameDialogBuilder.getEditString();
                                // TextUtils.isEmpty only rejects null or zero length, so a name
                                // made only of spaces is still sent.
                                if (TextUtils.isEmpty(input)) {
                                    ToastUtils.show(context, R.string.text_input_blank);
                                } else {
                                    // Copies id, image, admin and control center from editHome and
                                    // replaces only the name. editHome itself is untouched, so the
                                    // shown name changes only when a later homeGetOk triggers
                                    // refreshViews.
                                    HomeInfo homeInfo = new HomeInfo(GlobalData.editHome.mHomeId, input,
                                            GlobalData.editHome.mImgId, GlobalData.editHome.mAdmin,
                                            GlobalData.editHome.mCtrlCenter);
                                    GlobalData.soLib.homeHandle.homeSetReq(ActionFullType.UPDATE, homeInfo);
                                    SimpleHUD.showLoadingMessage(context, context.getResources().getString(R.string.text_requesting), false, false);
                                }
                            }
                        }, null, true, R.string.text_confirm, R.string.text_cancel);
                break;
            case R.id.rl_room_manager:
                startActivity(new Intent(context, RoomsManageActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_info_layout);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("homeSetOk");
        intentFilter.addAction("homeSetFail");
        intentFilter.addAction("homeGetOk");
        intentFilter.addAction("homeInfoChange");
        setBroadcastRegister(intentFilter);
        isAdmin = GlobalData.soLib.homeHandle.getHomeAdminIsMe(GlobalData.editHome.mHomeId);
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        Log.e("HomeInfoActivity", "onMyReceive: " + intent.getAction());
        switch (intent.getAction()) {
            case "homeSetOk":
                // 关闭加载框
                SimpleHUD.dismiss();
                ToastUtils.show(context, R.string.text_operate_success);
                // Only a delete result closes the screen, because the home being shown no longer
                // exists. Updates just confirm with the toast.
                String type = intent.getStringExtra("action");
                switch (type) {
                    case "delete":// 删除
                        finish();
                        break;

                    default:
                        break;
                }
                break;
            case "homeSetFail":
                // 关闭加载框
                SimpleHUD.dismiss();
                ToastUtils.show(context, R.string.text_operate_fail);
                break;
            case "homeGetOk":
                // Swaps editHome for the fresh object with the same id, so later reads see the new
                // data. If no id matches, the old object is kept.
                for (HomeInfo homeInfo : GlobalData.homeInfoList) {
                    if (TextUtils.equals(GlobalData.editHome.mHomeId, homeInfo.getHomeId())) {
                        GlobalData.editHome = homeInfo;
                        break;
                    }
                }
                refreshViews();
                break;
            default:
                break;
        }
    }
}
