/*
 * Shows the second page of the binding flow with the tv or stb prompt and picture chosen by
 * deviceType. The next button moves the shared view pager to index 2.
 */
package com.sylarex.newthinker.socket.fragment;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarex.newthinker.base.BaseFragment;
import com.sylarex.newthinker.view.CommonViewPager;
import com.queeclink.home.R;

@SuppressLint("ValidFragment")
public class TVBindSocketStepTwoFrg extends BaseFragment {
    private CommonViewPager viewPager;
    private TextView tipText;
    private ImageView tipImage;
    private Button nextButton;

    private int[] textIds = new int[]{R.string.text_wifi_socket_bind_tv_prompt_2, R.string.text_wifi_socket_bind_stb_prompt_2};
    /**
     * These are the same drawables as the third page's imageIds, so both pages show the same
     * picture for a given variant.
     */
    private int[] imageIds = new int[]{R.drawable.icon_socket_binding_tv_step2, R.drawable.icon_socket_binding_stb_step2};

    private int deviceType = 0;

    public TVBindSocketStepTwoFrg() {
    }

    /**
     * The no-arg constructor leaves viewPager null, so a click on next needs a fragment built
     * through this constructor.
     */
    public TVBindSocketStepTwoFrg(CommonViewPager viewPager, int deviceType) {
        this.viewPager = viewPager;
        this.deviceType = deviceType;
    }

    @Override
    public void initData() {
    }

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_tv_bind_socket_step_two, null);
    }

    @Override
    protected void setupView(View view) {
        tipText = (TextView) view.findViewById(R.id.tip);
        tipImage = (ImageView) view.findViewById(R.id.img);
        nextButton = (Button) view.findViewById(R.id.next_btn);
        nextButton.setOnClickListener(this);
        // A deviceType of 0 picks index 0 of each array, and 1 or any other value picks index 1.
        tipText.setText(deviceType == 0 ? textIds[0] : textIds[1]);
        tipImage.setImageResource(deviceType == 0 ? imageIds[0] : imageIds[1]);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.next_btn:
                // The index is hard-coded, so reordering the pager's pages means changing it here
                // as well.
                viewPager.setCurrentItem(2);
                break;
        }
    }
}
