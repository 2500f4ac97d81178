/*
 * Shows one list row per date key, filling each row with one sub-item per SelWork stored under
 * that key in worksByDate. A work's dutytime from 1 to 4 picks which of the four slot cells
 * becomes visible and shows its count; any other value shows no slot. Every slot opens
 * GuaHaoActivity with the hospital, whichever slot was tapped. Each date in dates must be a key of
 * worksByDate, or getView fails on the null list.
 */
package com.norbeto.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inpase.registration.R;
import com.norbeto.activity.GuaHaoActivity;
import com.norbeto.entity.HospitalEntity;
import com.norbeto.entity.SelWork;

import java.util.List;
import java.util.Map;

public class ScheduleDateAdapter extends BaseAdapter{

	private Context context;
	/**
	 * Keyed by the same integers held in dates; getItem returns the key, not the works.
	 */
	private Map<Integer,List<SelWork>>worksByDate;
	private List<Integer> dates;
	
	private HospitalEntity hospital;

	public ScheduleDateAdapter(Context context,Map<Integer,List<SelWork>> worksByDate,List<Integer> dates,HospitalEntity hospital){
		this.worksByDate = worksByDate;
		this.dates = dates;
		this.context = context;
		this.hospital = hospital;
	}
	@Override
	public int getCount() {
		return dates.size();
	}

	@Override
	public Object getItem(int position) {
		return dates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		DateViewHolder holder;
		if(convertView ==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.guahao_date_listview_item_layoout, null);
			holder = new DateViewHolder();
			holder.content = (LinearLayout)convertView.findViewById(R.id.content);
			holder.month = (TextView)convertView.findViewById(R.id.month);
			holder.year = (TextView)convertView.findViewById(R.id.year);
			convertView.setTag(holder);
		}else{
			holder = (DateViewHolder) convertView.getTag();
			// A recycled row drops the sub-items of the date it showed before.
			holder.content.removeAllViews();
		}
			// Sub-item views are inflated fresh on every call, so slot visibility and red text
			// never carry over from another date.
			for(int i=0;i<worksByDate.get(dates.get(position)).size();i++){
				// The holder's sub-item fields are overwritten on each pass and end up pointing at
				// the last sub-item.
				holder.itemView = LayoutInflater.from(context).inflate(R.layout.guahao_listview_item_item_layout, null);
				View line = holder.itemView.findViewById(R.id.line);
				holder.day = (TextView)holder.itemView.findViewById(R.id.day);
				holder.week = (TextView)holder.itemView.findViewById(R.id.week);
				
				holder.time1 = (TextView)holder.itemView.findViewById(R.id.time1);
				holder.time2 = (TextView)holder.itemView.findViewById(R.id.time2);
				holder.time3 = (TextView)holder.itemView.findViewById(R.id.time3);
				holder.time4 = (TextView)holder.itemView.findViewById(R.id.time4);
				
				holder.tickLayout1 = (RelativeLayout)holder.itemView.findViewById(R.id.tick_count_layout1);
				holder.tickLayout2 = (RelativeLayout)holder.itemView.findViewById(R.id.tick_count_layout2);
				holder.tickLayout3 = (RelativeLayout)holder.itemView.findViewById(R.id.tick_count_layout3);
				holder.tickLayout4 = (RelativeLayout)holder.itemView.findViewById(R.id.tick_count_layout4);
				
				// Listeners are set on all four slot cells, not only on the one the switch below
				// fills.
				holder.time1.setOnClickListener(new BookClickListener());
				holder.time2.setOnClickListener(new BookClickListener());
				holder.time3.setOnClickListener(new BookClickListener());
				holder.time4.setOnClickListener(new BookClickListener());
					//时段
					switch (worksByDate.get(dates.get(position)).get(i).getDutytime()) {
					// Example: under key 20, works with dutytime 2 and count 5, and dutytime 3 and
					// count 0, give two sub-items. The first shows 5 in slot 2, and the second
					// shows a red 0 in slot 3.
					case 1:
						holder.tickLayout1.setVisibility(View.VISIBLE);
						holder.time1.setText(worksByDate.get(dates.get(position)).get(i).getCount()+"");
						// A zero or negative count, such as -1, is shown as a red 0.
						if(worksByDate.get(dates.get(position)).get(i).getCount() <=0){
							holder.time1.setTextColor(Color.RED);
							holder.time1.setText("0");
						}
						break;
					case 2:	
						holder.tickLayout2.setVisibility(View.VISIBLE);
						holder.time2.setText(worksByDate.get(dates.get(position)).get(i).getCount()+"");
						if(worksByDate.get(dates.get(position)).get(i).getCount() <=0){
							holder.time2.setTextColor(Color.RED);
							holder.time2.setText("0");
						}
							break;
					case 3:
						holder.tickLayout3.setVisibility(View.VISIBLE);
						holder.time3.setText(worksByDate.get(dates.get(position)).get(i).getCount()+"");
						if(worksByDate.get(dates.get(position)).get(i).getCount() <=0){
							holder.time3.setTextColor(Color.RED);
							holder.time3.setText("0");
						}
						break;
					case 4:
						holder.tickLayout4.setVisibility(View.VISIBLE);
						holder.time4.setText(worksByDate.get(dates.get(position)).get(i).getCount()+"");
						if(worksByDate.get(dates.get(position)).get(i).getCount() <=0){
							holder.time4.setTextColor(Color.RED);
							holder.time4.setText("0");
						}
						break;
					default:
						break;
					}
				holder.content.addView(holder.itemView);
				// Only the last sub-item's divider is hidden, so dividers appear only between
				// sub-items.
				if(i ==worksByDate.get(dates.get(position)).size()-1){
					line.setVisibility(View.GONE);
				}
			}
		
		return convertView;
	}
	
	/**
	 * Carries no slot or work data: the booking screen gets only the hospital, under the key hos.
	 */
	private class BookClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(context, GuaHaoActivity.class);
			intent.putExtra("hos", hospital);
			context.startActivity(intent);
		}
		
	}
	
	/**
	 * One holder per date row; its sub-item fields are reassigned for each work and keep only the
	 * last one.
	 */
	private class DateViewHolder {
		TextView month;
		TextView year;
		
		View itemView;
		LinearLayout content;
		
		TextView time1;
		TextView time2;
		TextView time3;
		TextView time4;
		
		RelativeLayout tickLayout1;
		RelativeLayout tickLayout2;
		RelativeLayout tickLayout3;
		RelativeLayout tickLayout4;
		
		TextView day;
		TextView week;
	}

}
