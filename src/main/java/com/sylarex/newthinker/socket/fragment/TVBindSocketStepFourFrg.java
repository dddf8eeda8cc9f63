/*
 * Shows the last page of the tv or stb socket binding flow. deviceType picks one prompt text and
 * picture from two parallel arrays, and the next button ends the flow by finishing what getActivity()
 * returns instead of moving the view pager.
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
public class TVBindSocketStepFourFrg extends BaseFragment {
    private CommonViewPager viewPager;
    private TextView tipText;
    private ImageView tipImage;
    private Button nextButton;

    /**
     * Index 0 is the tv variant and index 1 is the stb variant, in the same order as imageIds.
     */
    private int[] textIds = new int[]{R.string.text_wifi_socket_bind_tv_prompt_4, R.string.text_wifi_socket_bind_stb_prompt_4};
    private int[] imageIds = new int[]{R.drawable.icon_socket_binding_tv_step4, R.drawable.icon_socket_binding_stb_step4};

    private int deviceType = 0;

    public TVBindSocketStepFourFrg() {
    }

    /**
     * A deviceType of 0 selects entry 0 of each array, and any other value selects entry 1, so 5
     * acts like 1.
     */
    public TVBindSocketStepFourFrg(CommonViewPager viewPager, int deviceType) {
        this.viewPager = viewPager;
        this.deviceType = deviceType;
    }

    @Override
    public void initData() {
    }

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_tv_bind_socket_step_four, null);
    }

    @Override
    protected void setupView(View view) {
        tipText = (TextView) view.findViewById(R.id.tip);
        tipImage = (ImageView) view.findViewById(R.id.img);

        nextButton = (Button) view.findViewById(R.id.next_btn);
        nextButton.setOnClickListener(this);

        // Text and picture use the same test, so they always come from the same variant.
        tipText.setText(deviceType == 0 ? textIds[0] : textIds[1]);
        tipImage.setImageResource(deviceType == 0 ? imageIds[0] : imageIds[1]);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.next_btn:
                // Finishing here closes the flow, unlike the earlier pages, which only change the
                // pager index.
                getActivity().finish();
                break;
        }
    }
}
