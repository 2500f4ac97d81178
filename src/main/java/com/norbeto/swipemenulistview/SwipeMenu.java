package com.norbeto.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The items shown behind the rows of one adapter view type.
 */
public class SwipeMenu {

	final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();
	private final int viewType;

	SwipeMenu(int viewType) {
		this.viewType = viewType;
	}

	public int getViewType() {
		return viewType;
	}

	/**
	 * Adds an item after the ones already added.
	 */
	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}
}
