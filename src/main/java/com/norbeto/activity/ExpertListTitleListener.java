/*
 * Connects the expert list's title bar: the left button acts as Back, and the right button calls
 * the app-wide exitApp with false.
 */
package com.norbeto.activity;

import com.norbeto.app.App;
import com.norbeto.widgets.TitleBar;

class ExpertListTitleListener implements TitleBar.OnTitleBarClickListener{
	final ExpertListActivity activity;
	ExpertListTitleListener(ExpertListActivity activity){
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
