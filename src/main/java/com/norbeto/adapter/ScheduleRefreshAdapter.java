/*
 * Shows one list row per date key, with one sub-item per SelWorkEntity under that key; each
 * entity's SelWorks fill its four slot cells by dutytime 1 to 4. After a slot's schedule count is
 * written, a count from the latest refresh beans replaces it where the workIds match. Calling
 * setRefreshBeans therefore updates the counts through the redraw it triggers, without reloading
 * the schedule. Each sub-item also shows the day and weekday from the entity's dutydate, and the
 * row header shows its month and year. Every date in dates must be a key of worksByDate.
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
import com.norbeto.entity.RefreshDataBean;
import com.norbeto.entity.SelWork;
import com.norbeto.entity.SelWorkEntity;
import com.norbeto.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ScheduleRefreshAdapter extends BaseAdapter{

	private Context context;
	/**
	 * Each listed entity becomes one sub-item whose works share its four slot cells.
	 */
	private Map<Integer,List<SelWorkEntity>>worksByDate;
	private List<Integer> dates;
	
	private HospitalEntity hospital;
	
	private List<RefreshDataBean.Bean> refreshBeans;		//work entries flagged by the latest refresh

	public ScheduleRefreshAdapter(Context context,Map<Integer,List<SelWorkEntity>> worksByDate,List<Integer> dates,HospitalEntity hospital){
		this.worksByDate = worksByDate;
		this.dates = dates;
		this.context = context;
		this.hospital = hospital;
	}
	/**
	 * The given list is stored by reference and the list redraws at once. Passing null turns the
	 * overrides off, because getView checks for null.
	 */
	public void setRefreshBeans(List<RefreshDataBean.Bean> refreshBeans){
		if(this.refreshBeans == null){
			this.refreshBeans = new ArrayList<RefreshDataBean.Bean>();
		}
		this.refreshBeans = refreshBeans;
		notifyDataSetChanged();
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
		DateHeaderViewHolder dateHeaderViewHolder;
		if(convertView ==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.guahao_date_listview_item_layoout, null);
			dateHeaderViewHolder = new DateHeaderViewHolder();
			dateHeaderViewHolder.content = (LinearLayout)convertView.findViewById(R.id.content);
			dateHeaderViewHolder.month = (TextView)convertView.findViewById(R.id.month);
			dateHeaderViewHolder.year = (TextView)convertView.findViewById(R.id.year);
			convertView.setTag(dateHeaderViewHolder);
		}else{
			dateHeaderViewHolder = (DateHeaderViewHolder) convertView.getTag();
			// A recycled or redrawn row drops the sub-items of its earlier render.
			dateHeaderViewHolder.content.removeAllViews();
		}
		// Sub-items are inflated fresh on every call, so slot visibility and red text never carry
		// over from an earlier render.
		for(int i=0;i<worksByDate.get(dates.get(position)).size();i++){
			SelWorkEntity selWorkEntity = worksByDate.get(dates.get(position)).get(i);
			View itemView = null;
			ItemViewHolder itemViewHolder = null;
			if(itemView ==null){
				itemView = LayoutInflater.from(context).inflate(R.layout.guahao_listview_item_item_layout, null);
				itemViewHolder = new ItemViewHolder();
				itemViewHolder.line = itemView.findViewById(R.id.line);
				itemViewHolder.day = (TextView)itemView.findViewById(R.id.day);
				itemViewHolder.week = (TextView)itemView.findViewById(R.id.week);
				
				itemViewHolder.time1 = (TextView)itemView.findViewById(R.id.time1);
				itemViewHolder.time2 = (TextView)itemView.findViewById(R.id.time2);
				itemViewHolder.time3 = (TextView)itemView.findViewById(R.id.time3);
				itemViewHolder.time4 = (TextView)itemView.findViewById(R.id.time4);
				
				itemViewHolder.tickLayout1 = (RelativeLayout)itemView.findViewById(R.id.tick_count_layout1);
				itemViewHolder.tickLayout2 = (RelativeLayout)itemView.findViewById(R.id.tick_count_layout2);
				itemViewHolder.tickLayout3 = (RelativeLayout)itemView.findViewById(R.id.tick_count_layout3);
				itemViewHolder.tickLayout4 = (RelativeLayout)itemView.findViewById(R.id.tick_count_layout4);
				
				// All four slot cells get a listener, whichever ones the works fill.
				itemViewHolder.time1.setOnClickListener(new ItemClickListener());
				itemViewHolder.time2.setOnClickListener(new ItemClickListener());
				itemViewHolder.time3.setOnClickListener(new ItemClickListener());
				itemViewHolder.time4.setOnClickListener(new ItemClickListener());
				itemView.setTag(itemViewHolder);
			}else{
				itemViewHolder = (ItemViewHolder) itemView.getTag();
			}
			// If two works of one entity share a dutytime, they write the same cell and the later
			// one wins.
			for(SelWork selWork : selWorkEntity.getSelWorks()){
				//时段
				switch (selWork.getDutytime()) {
				case 1:
					itemViewHolder.tickLayout1.setVisibility(View.VISIBLE);
					itemViewHolder.time1.setText(selWork.getCount()+"");
					// A count of zero or below, such as -2, is shown as a red 0.
					if(selWork.getCount() <=0){
						itemViewHolder.time1.setTextColor(Color.RED);
						itemViewHolder.time1.setText("0");
					}
					// When a slot's workId equals any refresh bean's workId, its cell text is
					// replaced by the bean's count after the schedule count was written.
					if(refreshBeans !=null){
						for(RefreshDataBean.Bean bean : refreshBeans){
							// workIds are matched with equals, and when several beans match, the
							// last one's count stays. Example: a schedule count of 0 followed by a
							// bean count of 3 leaves the text 3 in red, because the colour is not
							// reset.
							if(selWork.getWorkId().equals(bean.workId)){
								itemViewHolder.time1.setText(String.valueOf(bean.getCount()));
							}
						}
					}
					break;
				case 2:	
					itemViewHolder.tickLayout2.setVisibility(View.VISIBLE);
					itemViewHolder.time2.setText(selWork.getCount()+"");
					if(selWork.getCount() <=0){
						itemViewHolder.time2.setTextColor(Color.RED);
						itemViewHolder.time2.setText("0");
					}
					if(refreshBeans !=null){
						for(RefreshDataBean.Bean bean : refreshBeans){
							if(selWork.getWorkId().equals(bean.workId)){
								itemViewHolder.time2.setText(String.valueOf(bean.getCount()));
							}
						}
					}
					break;
				case 3:
					itemViewHolder.tickLayout3.setVisibility(View.VISIBLE);
					itemViewHolder.time3.setText(selWork.getCount()+"");
					if(selWork.getCount() <=0){
						itemViewHolder.time3.setTextColor(Color.RED);
						itemViewHolder.time3.setText("0");
					}
					if(refreshBeans !=null){
						for(RefreshDataBean.Bean bean : refreshBeans){
							if(selWork.getWorkId().equals(bean.workId)){
								itemViewHolder.time3.setText(String.valueOf(bean.getCount()));
							}
						}
					}
					break;
				case 4:
					itemViewHolder.tickLayout4.setVisibility(View.VISIBLE);
					itemViewHolder.time4.setText(selWork.getCount()+"");
					if(selWork.getCount() <=0){
						itemViewHolder.time4.setTextColor(Color.RED);
						itemViewHolder.time4.setText("0");
					}
					if(refreshBeans !=null){
						for(RefreshDataBean.Bean bean : refreshBeans){
							if(selWork.getWorkId().equals(bean.workId)){
								itemViewHolder.time4.setText(String.valueOf(bean.getCount()));
							}
						}
					}
					break;
				default:
					break;
				}
			}
			// dutydate must split on - into at least three parts: year, month and day. Part 1 must
			// parse as an integer, or Integer.valueOf throws NumberFormatException.
			String[] dateParts = worksByDate.get(dates.get(position)).get(i).getDutydate().split("-");
			itemViewHolder.day.setText(dateParts[2]);
			itemViewHolder.week.setText(UiUtils.getWeekdayName(worksByDate.get(dates.get(position)).get(i).getDutydate()));
			dateHeaderViewHolder.content.addView(itemView);
			// The header month and year are rewritten from every entity, so the last entity under
			// the date decides them. The month is the number converted by
			// UiUtils.toChineseNumeral, followed by 月 on a new line.
			dateHeaderViewHolder.month.setText(UiUtils.toChineseNumeral(Integer.valueOf(dateParts[1]))+"\n月");
			dateHeaderViewHolder.year.setText(dateParts[0]);
			// Hiding the last sub-item's divider leaves dividers only between sub-items.
			if(i ==worksByDate.get(dates.get(position)).size()-1){
				itemViewHolder.line.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	/**
	 * Opens the booking screen with only the hospital, under the key hos; the tapped slot is not
	 * passed.
	 */
	private class ItemClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(context, GuaHaoActivity.class);
			intent.putExtra("hos", hospital);
			context.startActivity(intent);
		}
		
	}
	
	/**
	 * Tagged on the date row; each sub-item gets its own ItemViewHolder.
	 */
	private class DateHeaderViewHolder {
		TextView month;
		TextView year;
		LinearLayout content;
	}
	
	private class ItemViewHolder{
		View line;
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
