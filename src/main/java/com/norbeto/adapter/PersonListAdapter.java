/*
 * Lists registered people, one row each with name, sex and ID number. Each row view is tagged with
 * a holder, so recycled rows skip the view lookups.
 */
package com.norbeto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.inpase.registration.R;
import com.norbeto.entity.GuahaoPerson;

import java.util.List;

public class PersonListAdapter extends BaseAdapter{

	private Context context;
	
	private LayoutInflater inflater;
	
	private List<GuahaoPerson> persons;
	
	public PersonListAdapter(Context context,List<GuahaoPerson> persons){
		inflater = LayoutInflater.from(context);
		this.persons = persons;
		this.context = context;
	}
	
	/**
	 * Replaces the list by reference and redraws it.
	 */
	public void setPersons(List<GuahaoPerson> personEntities){
		this.persons = personEntities;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return persons.size();
	}

	@Override
	public Object getItem(int position) {
		return persons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PersonViewHolder holder;
		if(convertView ==null){
			holder = new PersonViewHolder();
			convertView = inflater.inflate(R.layout.guahao_common_list_item_view, parent,false);
			holder.name = (TextView)convertView.findViewById(R.id.guahao_name);
			holder.idCard = (TextView)convertView.findViewById(R.id.guahao_idcard);
			convertView.setTag(holder);
		}else{
			holder = (PersonViewHolder) convertView.getTag();
		}
		// Sex 1 is labelled 男 (male) and any other value 女 (female). For example, sex 1 gives
		// Name(男), and sex 0 or 2 gives Name(女).
		holder.name.setText(persons.get(position).getPaname() +"("+ ((persons.get(position).getSex()==1)?"男":"女")+")");
		holder.idCard.setText(persons.get(position).getCertificateid());
		return convertView;
	}

	private class PersonViewHolder{
		TextView name;
		TextView idCard;
	}
}
