/*
 * Serves a fixed list of fragments as pager pages, taking each page's title from a parallel list
 * of tab names when one is given.
 */
package com.sylarex.newthinker.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends FragmentPagerAdapter{
	private List<Fragment> fragments;
	private List<String> tabs;
	public ViewPagerAdapter(FragmentManager fm,List<Fragment> fragments,List<String> tabs) {
		super(fm);
		this.fragments = fragments;
		this.tabs = tabs;
	}
	@Override
	public CharSequence getPageTitle(int position) {
		// When tabs is null, every title is empty. Otherwise tabs needs an entry for each fragment
		// index, because the page count comes from fragments.
		return tabs != null?tabs.get(position):"";
	}
	@Override
	public int getCount() {
		return fragments.size();
	}
	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}
	
}
