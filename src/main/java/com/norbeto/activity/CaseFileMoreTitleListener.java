/*
 * Connects the case-file list's title bar to navigation: the left button acts as Back and the
 * right button does nothing.
 */
package com.norbeto.activity;

import com.norbeto.widgets.TitleBar;

class CaseFileMoreTitleListener implements TitleBar.OnTitleBarClickListener{
	final CaseFileMoreActivity activity;

	CaseFileMoreTitleListener(CaseFileMoreActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onRightClick() {
		
	}

	@Override
	public void onLeftClick() {
		activity.onBackPressed();
	}
	
}
