/*
 * First screen of the doorbell pairing flow. It plays a frame animation and, when the next button
 * is tapped, opens DoorBellConnect2HostWiFiFrg. The only state it carries forward is the
 * IS_TOSEE_CAMERA flag, which setupView reads from getArguments() and onClick copies into a fresh Bundle for
 * the next fragment.
 */
package com.ixretro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.sylarex.newthinker.base.BaseFragment;
import com.sylarex.newthinker.utils.animutils.AnimationsContainer;
import com.queeclink.home.R;

public class DoorBellConfigReadyFrg extends BaseFragment {

    private ImageView showImage;
    private AnimationsContainer.FrameAnimator animator;
    private Button nextButton;
    private boolean toSeeCamera = false;

    @Override
    protected void setupView(View view) {
        nextButton = (Button) view.findViewById(R.id.next_btn);
        nextButton.setOnClickListener(this);
        showImage = (ImageView) view.findViewById(R.id.img_show);
        // Builds a frame animator over the shine_anim resource array for showImage and starts it
        // at once; nothing in this class stops it.
        animator = AnimationsContainer.getInstance(R.array.shine_anim, 1).createProgressDialogAnim(showImage);
        animator.start();
        toSeeCamera = getArguments().getBoolean("IS_TOSEE_CAMERA", false);
    }

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_doorbell_add_guide_one, null);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_btn:
                Fragment nextFragment = new DoorBellConnect2HostWiFiFrg();
                Bundle bundle = new Bundle();
                // toSeeCamera defaults to false when getArguments() lacks the key, so a missing flag is
                // passed on explicitly as false rather than dropped.
                bundle.putBoolean("IS_TOSEE_CAMERA", toSeeCamera);
                nextFragment.setArguments(bundle);
                replaceFragment(nextFragment);
                break;
            default:
                break;
        }
    }

}
