/*
 * Posted so that it runs after layout, when getLineCount is known. Text longer than one line is
 * collapsed to one ellipsized line and the expand arrow is shown.
 */
package com.norbeto.activity;

import android.text.TextUtils;
import android.view.View;

class LineCountRunnable implements Runnable{
	final ExGuaHaoDateCallback owner;
	LineCountRunnable(ExGuaHaoDateCallback owner){
		this.owner = owner;
	}
	
	@Override
	public void run() {
		if (owner.activity.diseaseName.getLineCount() > 1) {
			owner.activity.diseaseName.setEllipsize(TextUtils.TruncateAt.END);
			owner.activity.diseaseName.setMaxLines(1);
			owner.activity.arrowView.setVisibility(View.VISIBLE);
		}
	}
}
