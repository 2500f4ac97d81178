package com.norbeto.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Serves fragments from the given list by position. The count follows the list size.
 */
public class TabFragmentAdapter extends FragmentPagerAdapter {
	
	ArrayList<Fragment> fragments;

	public TabFragmentAdapter(android.support.v4.app.FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}
	
	/**
	 * The new list is kept by reference, and notifyDataSetChanged() is called after it is set.
	 */
	public void setFragments(ArrayList<Fragment> fragments) {
		this.fragments = fragments;
		this.notifyDataSetChanged();
	}

	// fragment at position
	@Override
	public Fragment getItem(int position) {
		// position must lie within the list. Otherwise ArrayList.get throws
		// IndexOutOfBoundsException.
		return fragments.get(position);
	}

	// number of fragments
	@Override
	public int getCount() {
		return fragments.size();
	}

}
