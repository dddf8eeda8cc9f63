/*
 * Shows the first page of the binding flow with the tv or stb prompt chosen by deviceType. The next
 * button opens SocketChooseActivity for a result with request code 1. The call goes through getActivity(),
 * so the result is delivered to that object's onActivityResult and never to this fragment.
 */
package com.sylarex.newthinker.socket.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarex.newthinker.base.BaseFragment;
import com.sylarex.newthinker.socket.SocketChooseActivity;
import com.sylarex.newthinker.view.CommonViewPager;
import com.queeclink.home.R;

@SuppressLint("ValidFragment")
public class TVBindSocketStepOneFrg extends BaseFragment {
    private CommonViewPager viewPager;
    private TextView tipText;
    private ImageView tipImage;
    private Button nextButton;

    /**
     * Only the text varies here, with no picture array, so tipImage keeps what the layout gives
     * it.
     */
    private int[] textIds = new int[]{
            R.string.text_wifi_socket_bind_tv_prompt_1,
            R.string.text_wifi_socket_bind_stb_prompt_1};

    private int deviceType = 0;

    public TVBindSocketStepOneFrg() {
    }

    /**
     * A deviceType of 0 selects the first prompt, and any other value selects the second.
     */
    public TVBindSocketStepOneFrg(CommonViewPager viewPager, int deviceType) {
        this.viewPager = viewPager;
        this.deviceType = deviceType;
    }

    @Override
    public void initData() {
    }

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_tv_bind_socket_step_one, null);
    }

    @Override
    protected void setupView(View view) {
        tipText = (TextView) view.findViewById(R.id.tip);
        tipImage = (ImageView) view.findViewById(R.id.img);
        nextButton = (Button) view.findViewById(R.id.next_btn);
        nextButton.setOnClickListener(this);
        tipText.setText(deviceType == 0 ? textIds[0] : textIds[1]);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.next_btn:
                // Request code 1 has to match the check made where getActivity() handles the result.
                getActivity().startActivityForResult(new Intent(activity, SocketChooseActivity.class), 1);
                break;
        }
    }
}
