/*
 * Hosts a tabbed ViewPager that carries a single page, a HistoryFragment built with argument 1 and
 * titled with the scene push message string.
 */
package com.sylarex.newthinker.account;

import android.os.Bundle;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sylarex.newthinker.account.fragment.HistoryFragment;
import com.sylarex.newthinker.adapter.ViewPagerAdapter;
import com.sylarex.newthinker.base.BaseActivity;
import com.google.android.material.tabs.TabLayout;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends BaseActivity {

    private HistoryFragment historyFragment;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private FragmentPagerAdapter pagerAdapter;
    private List fragmentList;

    @Override
    public void initView() {
        viewPager = findViewById(R.id.hitory_viewpager);
        tabLayout = findViewById(R.id.history_indicator);

        // Titles are kept parallel to fragmentList: each title added here goes with the fragment
        // at the same index.
        List<String> pageTitle = new ArrayList<>();
        pageTitle.add(getString(R.string.text_scene_push_message));
        historyFragment = new HistoryFragment(1);

        fragmentList = new ArrayList<>();
        fragmentList.add(historyFragment);

        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList, pageTitle);
        // The offscreen limit equals the page count, here 1, so every page stays alive; it is set
        // again after setupWithViewPager.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setOffscreenPageLimit(fragmentList.size());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks up the pager and tabs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_acty_layout);
        initView();
    }
}
