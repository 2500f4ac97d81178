package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Stand-in for the XListView library (me.maxwin.view), which no registry serves. Written from this
 * app's calls: a ListView whose header is pulled down past a threshold to refresh, and whose footer
 * loads more when it is tapped or the list is pulled up at its end, while load-more is enabled.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	private TextView header;
	private TextView footer;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable;
	private boolean refreshing;
	private boolean loading;
	// where the pull from the top and the pull from the end began
	private float topY, bottomY;
	private int pullDelta;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		pullDelta = (int) (50 * getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		setHeight(header, 0);
		addHeaderView(header, null, false);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setText("查看更多");
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		setHeight(footer, 0);
		addFooterView(footer, null, false);
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		setHeight(footer, enable ? pullDelta : 0);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void stopRefresh() {
		refreshing = false;
		setHeight(header, 0);
	}

	public void stopLoadMore() {
		loading = false;
		footer.setText("查看更多");
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float y = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			topY = y;
			bottomY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// a pull counts only from where the list stood at its top or at its end
			if (getFirstVisiblePosition() > 0 || getChildCount() == 0 || getChildAt(0).getTop() < 0) {
				topY = y;
			}
			if (getLastVisiblePosition() < getCount() - 1 || getChildCount() == 0
					|| getChildAt(getChildCount() - 1).getBottom() > getHeight()) {
				bottomY = y;
			}
			if (pullRefreshEnable && !refreshing && y > topY) {
				header.setText(y - topY > pullDelta ? "松开刷新数据" : "下拉刷新");
				setHeight(header, (int) (y - topY));
			}
			break;
		case MotionEvent.ACTION_UP:
			if (pullRefreshEnable && !refreshing && y - topY > pullDelta) {
				refreshing = true;
				header.setText("正在刷新...");
				setHeight(header, pullDelta);
				listener.onRefresh();
			} else if (bottomY - y > pullDelta) {
				startLoadMore();
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			if (!refreshing) {
				setHeight(header, 0);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void startLoadMore() {
		if (pullLoadEnable && !loading) {
			loading = true;
			footer.setText("正在加载...");
			listener.onLoadMore();
		}
	}

	// keeps the params the list gave, which mark the view as a header or footer that is never recycled as a row
	private static void setHeight(View view, int height) {
		AbsListView.LayoutParams params = (AbsListView.LayoutParams) view.getLayoutParams();
		if (params == null) {
			params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
		}
		params.height = height;
		view.setLayoutParams(params);
	}
}
