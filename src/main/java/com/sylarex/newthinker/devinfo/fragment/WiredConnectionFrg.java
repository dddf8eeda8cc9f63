/*
 * Holds the two wired WAN pages in a ViewPager, static at index 0 and dynamic at index 1, with a
 * tab layout for each above it. A tab tap and a swipe end in the same state: only the selected tab
 * has a background, and the host activity's selectedTab records the page.
 */
package com.sylarex.newthinker.devinfo.fragment;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.sylarex.newthinker.adapter.FragmentAdapter;
import com.sylarex.newthinker.base.BaseFragment;
import com.sylarex.newthinker.devinfo.OuterWorkSettingAty;
import com.queeclink.home.R;

import java.util.ArrayList;

@SuppressLint({"ResourceAsColor", "ValidFragment"})
public class WiredConnectionFrg extends BaseFragment implements ViewPager.OnPageChangeListener {
    // Raw list whose order, fixed in setupView, is the page index used by onClick and
    // onPageSelected.
    public ArrayList fragments;

    private FragmentAdapter adapter;
    //tab第几页
    public int currentPage = 0;
    public ViewPager viewPager;
    private LinearLayout staticTab, dynamicTab;
    private OuterWorkSettingAty hostActivity;

    // Clears both tabs before one is highlighted, so at most one tab shows a background.
    private void resetTabBackgrounds() {
        staticTab.setBackgroundDrawable(null);
        dynamicTab.setBackgroundDrawable(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dynamic_ly:
                resetTabBackgrounds();
                dynamicTab.setBackgroundResource(R.drawable.facility_wire_dynamic);
                // setCurrentItem fires onPageSelected when the page changes, which repeats the
                // highlight and updates selectedTab.
                viewPager.setCurrentItem(1);
                break;

            case R.id.static_ly:
                resetTabBackgrounds();
                staticTab.setBackgroundResource(R.drawable.facility_wire_static);
                viewPager.setCurrentItem(0);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        resetTabBackgrounds();
        currentPage = position;
        // Keeps the host in step with the visible page for both taps and swipes.
        hostActivity.selectedTab = position;
        switch (position) {
            case 0:
                staticTab.setBackgroundResource(R.drawable.facility_wire_static);
                break;
            case 1:
                dynamicTab.setBackgroundResource(R.drawable.facility_wire_dynamic);
                break;

        }
    }

    @Override
    public void initData() {
    }

    @Override
    protected void setupView(View topView) {
        staticTab = topView.findViewById(R.id.static_ly);
        dynamicTab = topView.findViewById(R.id.dynamic_ly);
        viewPager = topView.findViewById(R.id.viewpager);

        fragments = new ArrayList<>();
        fragments.add(new StaticConfigFrg());
        fragments.add(new DynamicConfigFrg());

        adapter = new FragmentAdapter(getChildFragmentManager(), fragments);
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(adapter);
        // A limit of 2 keeps both pages alive, so text typed on one page survives switching to the
        // other.
        viewPager.setOffscreenPageLimit(fragments.size());

        staticTab.setOnClickListener(this);
        dynamicTab.setOnClickListener(this);
    }

    @Override
    public View createView(LayoutInflater inflater) {
        // Cast when the view is created; the host must be OuterWorkSettingAty or this throws.
        hostActivity = (OuterWorkSettingAty) activity;
        return inflater.inflate(R.layout.static_dyn_frg, null);
    }

}
