/*
 * Empty ViewPager.OnPageChangeListener, so a caller can override just the page events it cares
 * about.
 */
package com.sylarex.newthinker.interfaceimp;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerChangeListenerImp implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
