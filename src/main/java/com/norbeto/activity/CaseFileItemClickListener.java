/*
 * Opens the detail screen for a tapped case-file row. It passes the row's sick id, plus the "name"
 * extra that started this screen.
 */
package com.norbeto.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class CaseFileItemClickListener implements AdapterView.OnItemClickListener{
	final CaseFileMoreActivity activity;
	CaseFileItemClickListener(CaseFileMoreActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
		Intent intent = new Intent(activity, CaseFileDetailsActivity.class);
		// position indexes activity.sickInfos directly, so that list must stay in the same order
		// as the grid's rows.
		intent.putExtra("diseaseid", activity.sickInfos.get(position).getSickid());
		intent.putExtra("name", activity.getIntent().getExtras().getString("name"));
		activity.startActivity(intent);
	}
	
}
