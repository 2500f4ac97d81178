/*
 * Toggles the disease text between full text with the arrow hidden and one ellipsized line with
 * the arrow shown. A current line count of exactly 1 is taken to mean it is collapsed.
 */
package com.norbeto.activity;

import android.text.TextUtils;
import android.view.View;

class ExpandToggleListener implements View.OnClickListener{
	final ExGuaHaoDateCallback owner;
	ExpandToggleListener(ExGuaHaoDateCallback owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		if (owner.activity.diseaseName.getLineCount() == 1) {
			owner.activity.diseaseName.setEllipsize(null);
			owner.activity.diseaseName.setMaxLines(Integer.MAX_VALUE);
			owner.activity.arrowView.setVisibility(View.GONE);
		} else {
			owner.activity.diseaseName.setEllipsize(TextUtils.TruncateAt.END);
			owner.activity.diseaseName.setMaxLines(1);
			owner.activity.arrowView.setVisibility(View.VISIBLE);
		}
	}
	
}
