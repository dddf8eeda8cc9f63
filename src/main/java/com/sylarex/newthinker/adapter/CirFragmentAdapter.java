/*
 * Feeds a fixed list of fragments to a pager that looks endless: it reports Integer.MAX_VALUE
 * pages and wraps each requested position onto the list with a modulo.
 */
package com.sylarex.newthinker.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class CirFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public CirFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // 取余
        int newPosition = position % fragments.size();
        return super.instantiateItem(container, newPosition);
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }


    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }
}
