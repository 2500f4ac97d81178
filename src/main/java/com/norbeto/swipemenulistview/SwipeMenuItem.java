package com.norbeto.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu: a background, an icon and a width in pixels.
 */
public class SwipeMenuItem {

	private Context context;
	Drawable background;
	Drawable icon;
	int width;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	/**
	 * Sets the icon from a drawable resource.
	 */
	public void setIcon(int resId) {
		icon = context.getResources().getDrawable(resId);
	}

	/**
	 * Sets the background from a drawable resource.
	 */
	public void setBackground(int resId) {
		background = context.getResources().getDrawable(resId);
	}

	/**
	 * Sets the width in pixels.
	 */
	public void setWidth(int width) {
		this.width = width;
	}
}
