package com.norbeto.swipemenulistview;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * One row of a SwipeMenuListView: the adapter's view over the menu buttons at its right. The menu
 * is hidden while the row is closed.
 */
class SwipeMenuLayout extends FrameLayout implements View.OnClickListener {

	private final SwipeMenuListView listView;
	private final SwipeMenu menu;
	final View content;
	private final LinearLayout menuView;
	int position;
	// how far the content is moved to the left, from 0 (closed) to the menu's width (open)
	float offset;

	SwipeMenuLayout(SwipeMenuListView listView, View content, SwipeMenu menu) {
		super(listView.getContext());
		this.listView = listView;
		this.content = content;
		this.menu = menu;
		menuView = new LinearLayout(getContext());
		for (SwipeMenuItem item : menu.items) {
			ImageView button = new ImageView(getContext());
			button.setBackgroundDrawable(item.background);
			button.setImageDrawable(item.icon);
			button.setScaleType(ImageView.ScaleType.CENTER);
			button.setOnClickListener(this);
			menuView.addView(button, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
		}
		menuView.setVisibility(INVISIBLE);
		addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
		addView(content);
	}

	void setOffset(float value) {
		offset = Math.max(0, Math.min(value, menuView.getWidth()));
		content.setTranslationX(-offset);
		menuView.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
	}

	// on release the row opens when dragged past half the menu's width, and closes otherwise
	void release() {
		setOffset(offset * 2 > menuView.getWidth() ? menuView.getWidth() : 0);
	}

	void close() {
		setOffset(0);
	}

	@Override
	public void onClick(View v) {
		listView.menuItemClickListener.onMenuItemClick(position, menu, menuView.indexOfChild(v));
		close();
	}
}
