/*
 * Backs an expandable list with one group per CityHospital and one child per hospital of that
 * city. Group rows show the city name with an arrow that depends on whether the group is expanded;
 * child rows show a hospital name. setSelection records one group and child pair and redraws, and
 * getChildView paints only the child at that pair in the highlight colors and every other child in
 * the plain ones. Both selection indexes start at -1, so no child is highlighted until
 * setSelection is called.
 */
package com.norbeto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inpase.registration.R;
import com.norbeto.entity.CityHospital;

import java.util.List;

public class CityHospitalAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<CityHospital> cities;
	private int selectedGroup = -1;
	private int selectedChild = -1;
	
	public CityHospitalAdapter(Context context, List<CityHospital> cities) {
		super();
		this.context = context;
		this.cities = cities;
	}

	public void setCities( List<CityHospital> cities ) {
		this.cities = cities;
		
		notifyDataSetChanged();
	}
	
	/**
	 * Passing -1 for either index removes the highlight, since no row has a negative position.
	 */
	public void setSelection( int groupPosition, int childPosition ) {
		selectedGroup = groupPosition;
		selectedChild = childPosition;
		
		notifyDataSetChanged();
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Every child lookup goes through getHospital of the city at the group position; a child
		// position past the end of that list throws IndexOutOfBoundsException.
		return cities.get(groupPosition).getHospital().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are positions within their group, so children of different groups share ids.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		if( convertView == null ) {
			convertView = LayoutInflater.from(context).inflate(R.layout.bind_listview_child_item_layout, null);
			holder = new ChildViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.name);
			holder.divider = convertView.findViewById(R.id.line);
			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.bind_listview_child_item_layout);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		// Only the first child of each group shows the divider; the others hide it, which also
		// resets the divider on recycled rows.
		if( childPosition == 0 ) {
			holder.divider.setVisibility(View.VISIBLE);
		} else {
			holder.divider.setVisibility(View.GONE);
		}
		// Both branches set background and text color, because a recycled view may still carry the
		// highlight of another row.
		if( groupPosition == selectedGroup && childPosition == selectedChild ) {
			holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.green));
			holder.nameText.setTextColor(context.getResources().getColor(R.color.bind_text_select_color));
		} else {
			holder.itemLayout.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
			holder.nameText.setTextColor(context.getResources().getColor(R.color.guahao_common_detail_text_color));
		}
		
		holder.nameText.setText(cities.get(groupPosition).getHospital().get(childPosition).getHospitalname());
		
		return convertView;
	}
	
	private class ChildViewHolder {
		TextView nameText;
		View divider;
		LinearLayout itemLayout;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return cities.get(groupPosition).getHospital().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return cities.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return cities.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if( convertView == null ) {
			convertView = LayoutInflater.from(context).inflate(R.layout.bind_listview_group_item_layout, null);
			holder = new GroupViewHolder();
			holder.cityText = (TextView) convertView.findViewById(R.id.city);
			holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		holder.cityText.setText(cities.get(groupPosition).getCity());
		if (isExpanded) {
			holder.iconView.setImageResource(R.drawable.ic_arrow_bottom_icon);
		} else {
			holder.iconView.setImageResource(R.drawable.ic_arrow_right_icon);
		}
		return convertView;
	}
	
	private class GroupViewHolder {
		TextView cityText;
		ImageView iconView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
