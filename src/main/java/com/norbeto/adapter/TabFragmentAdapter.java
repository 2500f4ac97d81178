package com.norbeto.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.ab;

import java.util.ArrayList;

/**
 * Serves fragments from the given list by position. The count follows the list size.
 */
public class TabFragmentAdapter extends ab {
	
	ArrayList<Fragment> fragments;

	public TabFragmentAdapter(android.support.v4.app.r fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}
	
	/**
	 * The new list is kept by reference, and c() is called after it is set.
	 */
	public void setFragments(ArrayList<Fragment> fragments) {
		this.fragments = fragments;
		this.c();
	}

	// fragment at position
	@Override
	public Fragment a(int position) {
		// position must lie within the list. Otherwise ArrayList.get throws
		// IndexOutOfBoundsException.
		return fragments.get(position);
	}

	// number of fragments
	@Override
	public int b() {
		return fragments.size();
	}

}
