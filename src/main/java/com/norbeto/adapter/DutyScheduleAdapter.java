/*
 * Backs an expandable list of a doctor's duty schedule: dates gives the group keys in order, and
 * scheduleMap maps each key to the SelWorkEntity rows shown as that group's children. A group row
 * shows month and year from its entries' duty dates; a child row shows one day with up to four
 * time slots, one per dutytime from 1 to 4, each with a ticket count. A slot's count comes from
 * its SelWork unless a RefreshDataBean.Bean with the same work id was passed to setRefreshBeans. A
 * tap on a slot passes the bookingEnabled, full mark, login and bookable checks in that order
 * before GuaHaoActivity opens.
 */
package com.norbeto.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inpase.registration.R;
import com.norbeto.activity.GuaHaoActivity;
import com.norbeto.activity.UserLoginActivity;
import com.norbeto.entity.Doctor;
import com.norbeto.entity.HospitalEntity;
import com.norbeto.entity.RefreshDataBean;
import com.norbeto.entity.SelWork;
import com.norbeto.entity.SelWorkEntity;
import com.norbeto.utils.PreferenceHelper;
import com.norbeto.utils.ToastUtils;
import com.norbeto.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DutyScheduleAdapter extends BaseExpandableListAdapter {

	private Context context;
	/**
	 * Every key in dates must be present here; a missing key makes get return null and the count
	 * and bind calls throw NullPointerException.
	 */
	private Map<Integer, List<SelWorkEntity>> scheduleMap;
	private List<Integer> dates;
	/**
	 * Both flags start false, so slot taps do nothing until setBookingEnabled(true), and open no
	 * booking screen until setBookable(true).
	 */
	private boolean bookable = false;
	private boolean bookingEnabled = false;
	private HospitalEntity hospital;
	private List<RefreshDataBean.Bean> refreshBeans;

	private int doctorId;
	private Doctor doctor;
	
	public DutyScheduleAdapter(Context context,
			Map<Integer, List<SelWorkEntity>> scheduleMap, List<Integer> dates,HospitalEntity hospital,int doctorId,Doctor doctor) {
		super();
		this.scheduleMap = scheduleMap;
		this.dates = dates;
		this.context = context;
		this.hospital = hospital;
		this.doctorId = doctorId;
		this.doctor = doctor;
	}
	
	public void setRefreshBeans( List<RefreshDataBean.Bean> refreshBeans ) {
		if( this.refreshBeans == null ) {
			this.refreshBeans = new ArrayList<RefreshDataBean.Bean>();
		}
		// The given list replaces the current one, and the redraw makes bindSlot apply the
		// refreshed counts.
		this.refreshBeans = refreshBeans;
		
		notifyDataSetChanged();
	}
	
	/**
	 * Neither setter asks for a redraw; the flags are read only when a slot is tapped.
	 */
	public void setBookable( boolean bookable ) {
		this.bookable = bookable;
	}
	
	public void setBookingEnabled( boolean booking ) {
		this.bookingEnabled = booking;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return scheduleMap.get(dates.get(groupPosition)).size();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return scheduleMap.get(dates.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ScheduleItemHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.guahao_listview_item_item_layout,null);
			holder = new ScheduleItemHolder();
			holder.divider = convertView.findViewById(R.id.line);
			holder.dayText = (TextView) convertView.findViewById(R.id.day);
			holder.weekText = (TextView) convertView.findViewById(R.id.week);
			holder.time1Text = (TextView) convertView.findViewById(R.id.time1);
			holder.time2Text = (TextView) convertView.findViewById(R.id.time2);
			holder.time3Text = (TextView) convertView.findViewById(R.id.time3);
			holder.time4Text = (TextView) convertView.findViewById(R.id.time4);
			holder.slot1Layout = (RelativeLayout) convertView.findViewById(R.id.tick_count_layout1);
			holder.slot2Layout = (RelativeLayout) convertView.findViewById(R.id.tick_count_layout2);
			holder.slot3Layout = (RelativeLayout) convertView.findViewById(R.id.tick_count_layout3);
			holder.slot4Layout = (RelativeLayout) convertView.findViewById(R.id.tick_count_layout4);
			holder.remain1Text = (TextView) convertView.findViewById(R.id.yu1);
			holder.remain2Text = (TextView) convertView.findViewById(R.id.yu2);
			holder.remain3Text = (TextView) convertView.findViewById(R.id.yu3);
			holder.remain4Text = (TextView) convertView.findViewById(R.id.yu4);
			convertView.setTag(holder);
		}else{
			holder = (ScheduleItemHolder) convertView.getTag();
		} 
		// All four slots are hidden first, so a recycled row shows only the slots this entry has;
		// a SelWork whose dutytime is outside 1 to 4 is not shown.
		holder.slot1Layout.setVisibility(TextView.INVISIBLE);
		holder.slot2Layout.setVisibility(TextView.INVISIBLE);
		holder.slot3Layout.setVisibility(TextView.INVISIBLE);
		holder.slot4Layout.setVisibility(TextView.INVISIBLE);

		SelWorkEntity entity = scheduleMap.get(dates.get(groupPosition)).get(childPosition);
        List<SelWork> selworks = entity.getSelWorks();
        // If two SelWorks share a dutytime, the later one binds over the earlier in the same slot.
        for (SelWork work : selworks) {
        	switch (work.getDutytime()) {
        	case 1:
        		bindSlot(holder.slot1Layout, work, entity.getDutydate(), holder.time1Text, holder.remain1Text);
        		break;
        	case 2:
        		bindSlot(holder.slot2Layout, work, entity.getDutydate(), holder.time2Text, holder.remain2Text);
        		break;
        	case 3:
        		bindSlot(holder.slot3Layout, work, entity.getDutydate(), holder.time3Text, holder.remain3Text);
        		break;
        	case 4:
        		bindSlot(holder.slot4Layout, work, entity.getDutydate(), holder.time4Text, holder.remain4Text);
        		break;
        	}
        	
        }
		
		String dateStr = scheduleMap.get(dates.get(groupPosition))
				.get(childPosition).getDutydate();
		// The duty date must have the form yyyy-MM-dd; dateParts[2] is then the day part. Fewer than
		// three parts throws ArrayIndexOutOfBoundsException.
		String []dateParts = dateStr.split("-");
		holder.dayText.setText(dateParts[2]);
		holder.weekText.setText(UiUtils.getWeekdayName(scheduleMap.get(dates.get(groupPosition)).get(childPosition).getDutydate()));
		
		return convertView;
	}
	
	/**
	 * Shows the slot, attaches a BookClickListener for this work, date and count view, then sets
	 * the count from work.getCount. A count of zero or less shows FULL_TEXT in red at
	 * FULL_TEXT_SIZE and hides the remain label; a positive count shows the number in green at
	 * COUNT_TEXT_SIZE with the label visible.
	 */
	private void bindSlot(RelativeLayout slotLayout, SelWork work, String date, TextView countText, TextView remain) {
		slotLayout.setVisibility(RelativeLayout.VISIBLE);
		slotLayout.setOnClickListener(new BookClickListener(work, date, countText));
		countText.setText(String.valueOf(work.getCount()));
		if(work.getCount() <= 0) {
			countText.setTextColor(Color.RED);
			countText.setText(FULL_TEXT);
			countText.setTextSize(FULL_TEXT_SIZE);
			remain.setVisibility(TextView.GONE);
		}else {
			countText.setTextColor(context.getResources().getColor(R.color.green));
			countText.setTextSize(COUNT_TEXT_SIZE);
			remain.setVisibility(TextView.VISIBLE);
		}
		
		// A refreshed bean with the same work id then overrides the count by the same rules, and
		// if several match the last one wins; for example a work count of 3 with a bean count of 0
		// shows the full mark.
		if( refreshBeans != null ) {
			for(RefreshDataBean.Bean bean : refreshBeans) {
				// The work id must not be null, since equals is called on it.
				if(work.getWorkId().equals(bean.workId)) {
					countText.setText(String.valueOf(bean.getCount()));
					if(bean.getCount() <= 0) {
						countText.setTextColor(Color.RED);
						countText.setText(FULL_TEXT);
						countText.setTextSize(FULL_TEXT_SIZE);
						remain.setVisibility(TextView.GONE);
					}else {
						countText.setTextColor(context.getResources().getColor(R.color.green));
						countText.setTextSize(COUNT_TEXT_SIZE);
						remain.setVisibility(TextView.VISIBLE);
					}
				}
			}
		}
	}
	
	/**
	 * FULL_TEXT also serves as the mark the click listener checks: a count view whose text ends
	 * with it blocks booking.
	 */
	private static String FULL_TEXT = "满";
	private static int FULL_TEXT_SIZE = 16;
	// A count with tickets left takes the count views' size from the layout again (14sp).
	private static int COUNT_TEXT_SIZE = 14;
	public class ScheduleItemHolder {
		View divider;
		TextView dayText;
		TextView weekText;
		TextView remain1Text;
		TextView remain2Text;
		TextView remain3Text;
		TextView remain4Text;
		TextView time1Text;
		TextView time2Text;
		TextView time3Text;
		TextView time4Text;
		RelativeLayout slot1Layout;
		RelativeLayout slot2Layout;
		RelativeLayout slot3Layout;
		RelativeLayout slot4Layout;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// No group object is returned; group rows are built straight from scheduleMap in
		// getGroupView.
		return null;
	}

	@Override
	public int getGroupCount() {
		return dates.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		MonthViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.guahao_date_listview_item_layoout, null);
			viewHolder = new MonthViewHolder();
			viewHolder.monthText = (TextView) convertView.findViewById(R.id.month);
			viewHolder.yearText = (TextView) convertView.findViewById(R.id.year);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MonthViewHolder) convertView.getTag();
		}

		// Each pass overwrites both texts, so the month and year shown come from the group's last
		// entry. The date is split on dashes: part 0 is the year and part 1 is parsed as an
		// integer, so a month part of 03 becomes 3, then goes through UiUtils.toChineseNumeral
		// followed by a line break and a month character. An empty group sets nothing, so a
		// recycled row keeps the previous group's texts.
		for(int i = 0;i < scheduleMap.get(dates.get(groupPosition)).size();i++){
			String dateStr = scheduleMap.get(dates.get(groupPosition)).get(i).getDutydate();
			String []dateParts = dateStr.split("-");
			viewHolder.monthText.setText(UiUtils.toChineseNumeral(Integer.valueOf(dateParts[1])) + "\n月");
			viewHolder.yearText.setText(dateParts[0]);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	public class MonthViewHolder{
		TextView monthText;
		TextView yearText;
	}
	
	private class BookClickListener implements View.OnClickListener {

		SelWork work;
		String date;
		TextView countView;
		
		public BookClickListener( SelWork work, String date, TextView countView ) {
			this.work = work;
			this.date = date;
			this.countView = countView;
		}
		
		@Override
		public void onClick(View view) {
			// The order matters: a disabled adapter ignores every tap, a full slot only shows a
			// toast even for a logged-out user, and a logged-out user is sent to login before
			// bookable is checked.
			if( !bookingEnabled ) {
				return;
			}
			// Reading the shown text rather than the work's count makes the check follow any
			// refreshed count applied by bindSlot.
			if( countView.getText().toString().trim().endsWith(FULL_TEXT) ) {
				ToastUtils.showToast(context, "该专家没有挂号票");
			} else if( !PreferenceHelper.isLoggedIn() ) {
				context.startActivity(new Intent(context, UserLoginActivity.class));
			} else if( bookable ) {
				Intent intent = new Intent();
				intent.setClass(context, GuaHaoActivity.class);
				intent.putExtra("hos", hospital);
				intent.putExtra("selWork", work);
				intent.putExtra("date", date);
				intent.putExtra("docid", doctorId);
				intent.putExtra("doc", doctor);
				context.startActivity(intent);
			}
		}
		
	}
}
