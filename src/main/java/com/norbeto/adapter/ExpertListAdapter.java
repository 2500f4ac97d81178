/*
 * Lists experts with name, degree, hospital, duty date and ticket count, loading each expert's
 * live count once. The first bind of an item sets its refresh flag and posts its hospital number
 * and work id to the refresh work info URL; CountRequestCallback parses the reply and hands it to
 * an ExpertCountUpdater tied to the row's holder and position. The updater stores the count on the
 * item, so later binds show it without a new request.
 */
package com.norbeto.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.inpase.registration.R;
import com.norbeto.entity.ExpertItemEntity;
import com.norbeto.net.ApiClient;
import com.norbeto.utils.ApiUrls;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpertListAdapter extends BaseAdapter {

	/**
	 * Package-private so ExpertCountUpdater can read the context and the expert list directly.
	 */
	Context context;
	List<ExpertItemEntity> experts;
	
	public ExpertListAdapter( Context context, List<ExpertItemEntity> experts ) {
		this.context = context;
		this.experts = experts;
	}
	
	public void setExperts( List<ExpertItemEntity> experts ) {
		this.experts = experts;
	}
	
	@Override
	public int getCount() {
		return experts.size();
	}

	@Override
	public Object getItem(int position) {
		return experts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ExpertViewHolder holder;
		if( convertView == null ) {
			convertView = LayoutInflater.from(context).inflate(R.layout.expert_listview_item_layout, null);
			holder = new ExpertViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.name);
			holder.levelText = (TextView) convertView.findViewById(R.id.level);
			holder.hospitalText = (TextView) convertView.findViewById(R.id.hospital_name);
			holder.dateText = (TextView) convertView.findViewById(R.id.date);
			holder.countText = (TextView) convertView.findViewById(R.id.count);
			holder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
			holder.ticketLayout = (LinearLayout) convertView.findViewById(R.id.ticket_layout);
			convertView.setTag(holder);
		} else {
			holder = (ExpertViewHolder)convertView.getTag();
		}
		// Recording the position lets a late count reply tell whether this holder still shows its
		// expert.
		holder.position = position;
		
		holder.nameText.setText(experts.get(position).getDoctorName());
		holder.hospitalText.setText(experts.get(position).getHospitalName());
		// The duty date is read as yyyy-MM-dd: dropping the first five characters leaves MM-dd,
		// the dash becomes the month character and the day character is appended; a date shorter
		// than five characters throws StringIndexOutOfBoundsException.
		holder.dateText.setText(experts.get(position).getDutydate().substring(5, experts.get(position).getDutydate().length()).replace("-", "月") + "日");
		
		// TextUtils.isEmpty covers null as well; the label is cleared so a recycled row does not
		// keep another expert's degree.
		if(!TextUtils.isEmpty(experts.get(position).getDegree())) {
			holder.levelText.setText("(" + experts.get(position).getDegree() + ")");
		}else {
			holder.levelText.setText("");
		}
		
		if(experts.get(position).getCount() <= 0) {
			holder.countText.setTextColor(Color.RED);
			holder.countText.setText("0");
		}else {
			holder.countText.setTextColor(context.getResources().getColor(R.color.green));
			holder.countText.setText(String.valueOf(experts.get(position).getCount()));
			
		}
		// The flag is set before the request starts, so binding the row again while it runs does
		// not start a second request, and a failed request is not retried.
		if( !experts.get(position).isRefresh() ) {
			System.out.println("position " + position);
			experts.get(position).setRefresh(true);
			// The updater writes into this holder only while it still shows this position; the
			// count is stored by position either way.
			loadCount(experts.get(position).getHospitalNo(), experts.get(position).getWorkId(), position, new ExpertCountUpdater(this,holder));
		}else {
			// A recycled row may still show the spinner of another expert's request.
			holder.ticketLayout.setVisibility(View.VISIBLE);
			holder.progress.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}
	
	/**
	 * The position travels inside the CountRequestCallback so the answer can be matched to its
	 * item.
	 */
	private void loadCount(String hospitalNo, String workId, int position, CountCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("hospitalNo", hospitalNo);
		params.put("workId", workId);
		
		ApiClient.requestPublic(context, 
				ApiClient.METHOD_POST, 
				ApiUrls.getRefreshWorkInfoUrl(), 
				params, 
				new CountRequestCallback(this, callback, position));
	}
	
	/**
	 * Receives the parsed ticket count for a position, or an error when the request fails or the
	 * reply cannot be parsed.
	 */
	interface CountCallback {
		public void onCount(int count, int position);
		public void onError(int position);
	}
	
	class ExpertViewHolder {
		TextView nameText;
		TextView levelText;
		TextView hospitalText;
		TextView dateText;
		TextView countText;
		ProgressBar progress;
		LinearLayout ticketLayout;
		int position; // the position the row shows now

		private ExpertViewHolder() {}
	}
}
