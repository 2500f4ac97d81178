package com.norbeto.swipemenulistview;

import android.database.DataSetObserver;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/**
 * Wraps the adapter given to a SwipeMenuListView: each of its views is put into a SwipeMenuLayout
 * with the menu of its view type, which the list's SwipeMenuCreator builds once per type.
 */
class SwipeMenuAdapter extends BaseAdapter {

	private final SwipeMenuListView listView;
	private final ListAdapter adapter;
	private final SparseArray<SwipeMenu> menus = new SparseArray<SwipeMenu>();

	SwipeMenuAdapter(SwipeMenuListView listView, ListAdapter adapter) {
		this.listView = listView;
		this.adapter = adapter;
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	@Override
	public int getCount() {
		return adapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return adapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return adapter.getItemId(position);
	}

	@Override
	public int getItemViewType(int position) {
		return adapter.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return adapter.getViewTypeCount();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SwipeMenuLayout row = (SwipeMenuLayout) convertView;
		View content = adapter.getView(position, row == null ? null : row.content, parent);
		if (row == null || content != row.content) {
			int type = adapter.getItemViewType(position);
			SwipeMenu menu = menus.get(type);
			if (menu == null) {
				menu = new SwipeMenu(type);
				listView.menuCreator.create(menu);
				menus.put(type, menu);
			}
			row = new SwipeMenuLayout(listView, content, menu);
		}
		row.position = position;
		row.close();
		return row;
	}
}
