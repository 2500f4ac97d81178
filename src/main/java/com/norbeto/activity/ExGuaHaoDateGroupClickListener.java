/*
 * Keeps every group of the schedule list open by consuming each group click, so the default
 * collapse never runs.
 */
package com.norbeto.activity;

import android.view.View;
import android.widget.ExpandableListView;

class ExGuaHaoDateGroupClickListener implements ExpandableListView.OnGroupClickListener{
	final ExGuaHaoDateActivity activity;
	ExGuaHaoDateGroupClickListener(ExGuaHaoDateActivity activity){
		this.activity = activity;
	}
	
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		return true;//屏蔽掉关闭分组功能
	}
}
