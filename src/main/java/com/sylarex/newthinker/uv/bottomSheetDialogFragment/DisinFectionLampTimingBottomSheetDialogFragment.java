/*
 * Shows a bottom sheet with three timer choices for the device being edited: 15 minutes, 30
 * minutes or one hour. A click builds a PlugDelayInfo with the chosen number of seconds, shows a
 * loading HUD, posts timeoutTask 10 seconds ahead and sends a PLUG_DELAY_SET action through
 * GlobalData.soLib.deviceHandle. The reply arrives as an "onPlugDelayResponse" broadcast, which
 * closes the HUD, removes the pending timeoutTask and reads the outcome from
 * GlobalData.plugDelayBack. initViews must run before any click, because it creates the
 * timeoutTask that onClick posts.
 */
package com.sylarex.newthinker.uv.bottomSheetDialogFragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.cardview.widget.CardView;

import com.sylarex.newthinker.base.BaseBottomSheetDialogFragment;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.PlugDelayAction;
import com.gl.PlugDelayInfo;
import com.queeclink.home.R;

import app.fetch.TimeoutNotifier;

public class DisinFectionLampTimingBottomSheetDialogFragment extends BaseBottomSheetDialogFragment {

    /**
     * Created once in initViews; this same object is posted on each click and removed when a reply
     * arrives, so the removal always targets the posted task.
     */
    private TimeoutNotifier timeoutTask;


    @Override
    protected int getContentLayoutId() {
        return R.layout.bottom_sheet_dialog_single_disifection_lamp_timing;
    }

    @Override
    public void onDeviceEvent(Intent intent) {
        super.onDeviceEvent(intent);
        switch (intent.getAction()) {
            case "onPlugDelayResponse":
                SimpleHUD.dismiss();
                // Removing the task keeps the 10-second timeout posted in onClick from running
                // after a reply has already come in.
                handler.removeCallbacks(timeoutTask);
                // The outcome is read from the shared GlobalData.plugDelayBack rather than from
                // the intent.
                if (GlobalData.plugDelayBack.mIsSuccess) {
                    ToastUtils.show(getActivity(), R.string.text_operate_success);
                    dismiss();
                } else {
                    // On failure, confirming the warning dialog leads to the same dismiss() call that
                    // the success path makes.
                    DialogUtils.showWarningOrTipDialog(getContext(), R.string.text_operate_fail_because_of_detected_someone, DialogType.Common, new OnDialogBtnClickListenerImp() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            super.onClick(dialog, which);
                            dismiss();
                        }
                    }, null, false, R.string.text_confirm, R.string.cancel);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        IntentFilter filter = new IntentFilter();
        // This action string must match the case label in onDeviceEvent, or replies are never
        // handled.
        filter.addAction("onPlugDelayResponse");
        registerDeviceReceiver(filter);
        timeoutTask = new TimeoutNotifier(getActivity());
        rootView.findViewById(R.id.detailBtn).setVisibility(View.GONE);
        ((CardView) contentView.findViewById(R.id.timingFifteenMinBtn)).setOnClickListener(this);
        ((CardView) contentView.findViewById(R.id.timingHalfHourBtn)).setOnClickListener(this);
        ((CardView) contentView.findViewById(R.id.timingOneHourBtn)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        PlugDelayInfo timeInfo;
        switch (v.getId()) {
            case R.id.timingFifteenMinBtn:
                // The delay is given in seconds: 15 * 60 = 900.
                timeInfo = new PlugDelayInfo((byte) 0, true, 15 * 60, false);
                break;
            case R.id.timingHalfHourBtn:
                timeInfo = new PlugDelayInfo((byte) 0, true, 30 * 60, false);
                break;
            // Any other id, including timingOneHourBtn, falls through to 60 * 60 = 3600 seconds.
            default:
                timeInfo = new PlugDelayInfo((byte) 0, true, 60 * 60, false);
                break;
        }
        SimpleHUD.showLoadingMessage(getActivity(), getActivity().getString(R.string.text_operating), true);
        // 10 * 1000 = 10000 ms, so the timeout task runs only if no reply arrives within ten
        // seconds.
        handler.postDelayed(timeoutTask, 10 * 1000);
        GlobalData.soLib.plugHandle.plugDelayAct(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, PlugDelayAction.PLUG_DELAY_SET, timeInfo);
    }
}
