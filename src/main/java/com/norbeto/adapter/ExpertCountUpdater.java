/*
 * Writes the count result for one expert row into that row's view holder, swapping the spinner for
 * the ticket layout. Because the holder may be recycled for another position before the reply
 * arrives, both methods first compare holder.position with the requested position.
 */
package com.norbeto.adapter;

import android.graphics.Color;
import android.view.View;

import com.inpase.registration.R;

class ExpertCountUpdater implements ExpertListAdapter.CountCallback {
	final ExpertListAdapter adapter;
	private final ExpertListAdapter.ExpertViewHolder holder;

	ExpertCountUpdater(ExpertListAdapter adapter, ExpertListAdapter.ExpertViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}
	@Override
	public void onCount(int count, int position) {
		if (holder.position != position) {
			// The row shows another expert by now: the count goes to its item, and the list redraws.
			adapter.experts.get(position).setCount(Math.max(count, 0));
			adapter.notifyDataSetChanged();
			return;
		}
		holder.ticketLayout.setVisibility(View.VISIBLE);
		holder.progress.setVisibility(View.INVISIBLE);
		
		holder.countText.setText(String.valueOf(count));
		// A negative count is shown as 0 in red and stored as 0, so a later bind shows the same
		// value.
		if(count <= 0) {
			holder.countText.setTextColor(Color.RED);
			holder.countText.setText(String.valueOf(0));
			count = 0;
		}else {
			holder.countText.setTextColor(adapter.context.getResources().getColor(R.color.green));
		}
		adapter.experts.get(position).setCount(count);
	}
	
	@Override
	public void onError(int position) {
		// An error for a row now showing another expert changes nothing; the item's refresh flag
		// is already set, so no new request is made for it.
		if (holder.position != position) {
			return;
		}
		holder.ticketLayout.setVisibility(View.VISIBLE);
		holder.progress.setVisibility(View.INVISIBLE);
		holder.countText.setTextColor(Color.RED);
		holder.countText.setText(String.valueOf(0));
	}
}
