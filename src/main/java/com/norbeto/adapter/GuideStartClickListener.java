/*
 * Handles the last guide page's start button: it marks the guide as seen before it switches to the
 * main screen.
 */
package com.norbeto.adapter;

import android.view.View;

class GuideStartClickListener implements View.OnClickListener{

	final GuidePagerAdapter owner;
	
	GuideStartClickListener(GuidePagerAdapter guidePagerAdapter) {
		owner = guidePagerAdapter;
	}



	@Override
	public void onClick(View v) {
		owner.markGuideSeen();
		owner.startMainActivity();
	}

}
