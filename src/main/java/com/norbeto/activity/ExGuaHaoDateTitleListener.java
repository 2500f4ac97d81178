/*
 * Connects the schedule screen's title bar: the left button acts as Back, and the right button
 * calls the app-wide exitApp with false.
 */
package com.norbeto.activity;

import com.norbeto.app.App;
import com.norbeto.widgets.TitleBar;

class ExGuaHaoDateTitleListener implements TitleBar.OnTitleBarClickListener{
	final ExGuaHaoDateActivity activity;
	ExGuaHaoDateTitleListener(ExGuaHaoDateActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onRightClick() {
		App.getInstance().exitApp(false);
	}

	@Override
	public void onLeftClick() {
		activity.onBackPressed();
	}
	
}
