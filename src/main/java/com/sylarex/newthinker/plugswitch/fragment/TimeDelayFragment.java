/*
 * Lets the user start or stop a plug delay. A number typed into inputText and an on/off choice
 * are sent to the native plug handle as a delay set, stop sends the set disabled, and the reply
 * broadcast fills in a countdown caption. The
 * receiver is registered for the app's local broadcasts when the view is created and unregistered in onDestroyView, so
 * the two must run as a pair. turnOn is the only state shared by the click handler and the
 * receiver; it starts false and changes only when a checkbox is clicked.
 */
package com.sylarex.newthinker.plugswitch.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.ToastUtils;
import com.gl.PlugDelayAction;
import com.gl.PlugDelayInfo;
import com.queeclink.home.R;

import broadcast.LocalBroadcastHelper;

public class TimeDelayFragment extends Fragment implements View.OnClickListener {

    public Button startButton;
    public Button stopButton;
    public TextView inputText;
    private CheckBox turnOnCheckBox;
    private CheckBox turnOffCheckBox;
    private TextView countTimeText;
    private TextView countTimeTipsText;

    /**
     * Stays false until the turn-on checkbox is clicked; both the sent delay and the reply caption
     * read it.
     */
    public boolean turnOn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.delayed_fragment, null);
        startButton = (Button) view.findViewById(R.id.delayed_start);
        stopButton = (Button) view.findViewById(R.id.delayed_stop);
        inputText = (TextView) view.findViewById(R.id.delayed_input_text);
        turnOnCheckBox = (CheckBox) view.findViewById(R.id.delayed_turnon);
        turnOffCheckBox = (CheckBox) view.findViewById(R.id.delayed_turnoff);
        countTimeText = (TextView) view.findViewById(R.id.tvCounttime);
        countTimeTipsText = (TextView) view.findViewById(R.id.tvCounttimeTips);
        IntentFilter filter = new IntentFilter();
        filter.addAction("onPlugDelayResponse");
        // The receiver field is initialised when the fragment is constructed, so it already exists
        // here.
        LocalBroadcastHelper.getInstance(getActivity()).registerReceiver(receiver, filter);
        bindListeners();
        return view;
    }

    private void bindListeners() {
        startButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        turnOnCheckBox.setOnClickListener(this);
        turnOffCheckBox.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastHelper.getInstance(getActivity()).unregisterReceiver(receiver);
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.delayed_start:
                int delay;
                try {
                    // parseInt also accepts a leading sign, so a negative number is passed on to
                    // the request unchanged.
                    delay = Integer.parseInt(inputText.getText().toString());
                } catch (NumberFormatException e) {
                    // empty or non-numeric input: nothing to send
                    break;
                }
                // The parsed count and the current turnOn value are the only user inputs in the
                // request.
                PlugDelayInfo delayInfo = new PlugDelayInfo((byte) 1, true, delay, turnOn);
                GlobalData.soLib.plugHandle.plugDelayAct(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, PlugDelayAction.PLUG_DELAY_SET, delayInfo);

                break;
            case R.id.delayed_stop:
                GlobalData.soLib.plugHandle.plugDelayAct(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, PlugDelayAction.PLUG_DELAY_SET, new PlugDelayInfo((byte) 1, false, 0, turnOn));
                break;
            // The two checkboxes are not kept mutually exclusive here; whichever was clicked last
            // sets turnOn.
            case R.id.delayed_turnon:
                turnOn = true;
                break;
            case R.id.delayed_turnoff:
                turnOn = false;
                break;
            default:
                break;
        }
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("onPlugDelayResponse")) {
                // A failed request leaves the caption as it was and says so.
                if (!GlobalData.plugDelayBack.mIsSuccess) {
                    ToastUtils.show(getActivity(), R.string.text_operate_fail);
                    return;
                }
                // A stopped delay answers with no time left on the outlet, which empties the caption.
                if (GlobalData.plugDelayBack.mPlugAllState.get(0).mPlugDelay == 0) {
                    countTimeText.setText("");
                    countTimeTipsText.setText("");
                    return;
                }
                // Copies the input text as it reads when the reply arrives, which may differ from
                // the number that was sent.
                countTimeText.setText(inputText.getText());
                // One of two fixed captions is picked by the turnOn value at the time of the
                // reply.
                if (turnOn) {
                    countTimeTipsText.setText("秒后开启");
                } else {
                    countTimeTipsText.setText("秒后关闭");
                }
            }

        }
    };


}
