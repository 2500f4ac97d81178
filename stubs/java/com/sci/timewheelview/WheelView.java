package com.sci.timewheelview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the wheel library com.sci.timewheelview, which no registry serves: the wheel of
 * {@link TosGallery} with the first position its callers set.
 */
public class WheelView extends TosGallery {

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFirstPosition(int position) {
		setSelection(position);
	}
}
