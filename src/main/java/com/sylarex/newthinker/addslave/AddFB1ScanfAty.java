/*
 * Guides the user through adding a sub-device to the host in GlobalData.addSlaveHost. It picks the
 * hint, toolbar title and guide picture from the AddDevType ordinal passed as the "devType" extra.
 * Tapping the scan button sends thinkerScanSlaveReq with last argument 0, shows a cancelable
 * loading dialog and schedules dismissTask to close it after six seconds, and cancelling the
 * dialog sends the same request with 5. The outcome arrives as one of the four broadcasts
 * registered in onCreate, and onMyReceive then clears the timeout, closes the dialog and either
 * finishes or shows a toast.
 */
package com.sylarex.newthinker.addslave;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.AddDevType;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.widget.CustomDialog;
import com.queeclink.home.R;

public class AddFB1ScanfAty extends BaseActivity {

    private CommonToolbar toolbar;

    private Dialog loadingDialog;
    private CheckBox checkBox;
    private RelativeLayout checkLayout;

    /**
     * Posted on the handler each time a scan starts, so the loading dialog closes after 6000 ms
     * even when no result broadcast comes back. The null and isShowing checks let it run
     * harmlessly after the user or a result has already closed the dialog.
     */
    Runnable dismissTask = new Runnable() {

        @Override
        public void run() {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    };


    @Override
    public void initView() {
        toolbar = findViewById(com.wx.wheelview.R.id.title);
        checkLayout = findViewById(R.id.checkLayout);
        checkBox = findViewById(R.id.checkBox);
        // Starts checked. Its state at the moment of each tap or cancel is sent as the fourth
        // argument of the scan request.
        checkBox.setChecked(true);

        // The extra is an AddDevType ordinal and defaults to 1 when absent. values()[...] throws
        // ArrayIndexOutOfBoundsException for a number outside the enum's range.
        AddDevType type = AddDevType.values()[getIntent().getIntExtra("devType", 1)];
        TextView hintView = findViewById(R.id.textView1);
        // Each case sets hint, title and image for one device type. Any type not listed falls to
        // default and keeps whatever the layout shows.
        switch (type) {
            case CardModule:
                hintView.setText(R.string.text_card_module_add_note);
                toolbar.setMainTitle(context.getString(R.string.text_add_card_module));
                ((ImageView) findViewById(R.id.imageView1)).setImageResource(2131232185);
                break;
            case FeedbackSwitch:
                hintView.setText(getResources().getString(R.string.fb1_scanf_warm_prompt));
                toolbar.setMainTitle(getResources().getString(R.string.text_add_fb1));
                ((ImageView) findViewById(R.id.imageView1)).setImageResource(R.drawable.add_img_fb1);
                break;
            case FbSocket:
                hintView.setText(getResources().getString(R.string.feedback_socket_tip));
                toolbar.setMainTitle(getResources().getString(R.string.text_feedback_socket));
                ((ImageView) findViewById(R.id.imageView1)).setImageResource(R.drawable.socket_add_guide);
                break;
            case IOModel:
                hintView.setText(getResources().getString(R.string.text_add_io_guide));
                toolbar.setMainTitle(getResources().getString(R.string.text_add_IO));
                ((ImageView) findViewById(R.id.imageView1)).setImageResource(R.drawable.addiotips_m);
                break;
            case FbCurtain:
                hintView.setText(getResources().getString(R.string.text_add_curtian_guide));
                toolbar.setMainTitle(getResources().getString(R.string.text_slave_curtain));
                ((ImageView) findViewById(R.id.imageView1)).setImageResource(R.drawable.add_feekback_curtain_guide);
                break;
            case ACPanel:
                hintView.setText(getResources().getString(R.string.text_add_ac_panel_guide));
                toolbar.setMainTitle(getResources().getString(R.string.text_slave_acpanel));
                ((ImageView) findViewById(R.id.imageView1)).setImageResource(2131230862);
                break;
            case RegulateSwitch:
                hintView.setText(getResources().getString(R.string.text_light_switch_tip));
                toolbar.setMainTitle(getResources().getString(R.string.text_feedback_socket));
                ((ImageView) findViewById(R.id.imageView1)).setImageResource(R.drawable.kaiguanfacility_add_pic);
                break;
            default:
                break;
        }

        // The activity itself is the listener, so taps arrive in onClick below.
        findViewById(R.id.fb1_scanf_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fb1_scanf_btn) {
            // Built on the first tap and reused afterwards, so the cancel listener is attached
            // only once.
            if (loadingDialog == null) {
                loadingDialog = CustomDialog.createLoadingDialog(context, getString(R.string.text_scanf_device), true, false, true);
                loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Removes the pending timeout first so it cannot fire after the user
                        // closed the dialog, then repeats the request with 5 and the current
                        // checkbox state.
                        handler.removeCallbacks(dismissTask);
                        GlobalData.soLib.slaveHandle.thinkerScanSlaveReq(GlobalData.currentHome.mHomeId, GlobalData.addSlaveHost.mDeviceId, GlobalData.currentRoom.mRoomId, checkBox.isChecked(), (byte) 5);
                    }
                });
            }
            // Home, host and room ids are read from GlobalData at tap time, so all three must
            // already be set when this screen is used.
            GlobalData.soLib.slaveHandle.thinkerScanSlaveReq(GlobalData.currentHome.mHomeId, GlobalData.addSlaveHost.mDeviceId, GlobalData.currentRoom.mRoomId, checkBox.isChecked(), (byte) 0);
            loadingDialog.show();
            // A repeated tap posts another copy. removeCallbacks in onMyReceive or onCancel drops
            // every pending copy at once.
            handler.postDelayed(dismissTask, 6000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_fb1_scanf);

        // Registered before initView, so a result from the host is routed by BaseActivity to
        // onMyReceive.
        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerSubSetOk");
        filter.addAction("thinkerSubSetFull");
        filter.addAction("thinkerSubSetRepeat");
        filter.addAction("homeMemberSetFail");
        setBroadcastRegister(filter);

        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        // Any of the four results ends the wait, so the timeout is dropped and the dialog closed
        // before branching on the action.
        handler.removeCallbacks(dismissTask);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        switch (intent.getAction()) {
            case "thinkerSubSetOk":
                // Only success closes the screen. The full, repeat and failure cases leave it open
                // so the user can scan again.
                finish();
                break;
            case "thinkerSubSetFull":
                ToastUtils.show(context, R.string.text_device_full);
                break;
            case "thinkerSubSetRepeat":
                ToastUtils.show(context, R.string.text_device_repeat);
                break;
            case "homeMemberSetFail":
                ToastUtils.show(context, R.string.text_add_fail);
                break;

        }
    }
}
