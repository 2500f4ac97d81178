/*
 * Drives the guide screen from posted messages: code 1 moves on to the main screen, and code 2
 * reveals the enter image.
 */
package com.norbeto.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class GuideHandler extends Handler{ 
	final BaseGuideActivity activity;

	GuideHandler(BaseGuideActivity activity){
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.goToMain();
			break;
		case 2:
			activity.enterImage.setVisibility(View.VISIBLE);
			break;
		}
	}
}
