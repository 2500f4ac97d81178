package com.norbeto.swipemenulistview;

/**
 * Builds the swipe menu of the rows of one adapter view type.
 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
