package com.sci.timewheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Scroller;
import android.widget.SpinnerAdapter;

/**
 * Stand-in for the wheel library com.sci.timewheelview, which no registry serves. Written from this
 * app's calls: a vertical wheel over an adapter whose centred row is the selected one. A drag or a
 * fling moves the rows; when they come to rest the nearest row is snapped to the centre and the
 * end-of-fling listener is called. Every row of the adapter is laid out, which suits short lists.
 */
public class TosGallery extends AdapterView<SpinnerAdapter> {

	/** Called when a drag or fling has settled on a row. */
	public interface OnEndFlingListener {
		void onEndFling(TosGallery v);
	}

	private SpinnerAdapter adapter;
	private OnEndFlingListener endFlingListener;
	private int selected;
	// how far the rows are scrolled, in pixels: selected * itemHeight when at rest
	private int offset;
	private int itemHeight;
	private boolean dataChanged;
	private final Scroller scroller;
	private final GestureDetector detector;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged = true;
			requestLayout();
		}
	};

	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				moveTo(scroller.getCurrY());
				postDelayed(this, 16);
			} else {
				settle();
			}
		}
	};

	public TosGallery(Context context) {
		this(context, null);
	}

	public TosGallery(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TosGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				scroller.forceFinished(true);
				removeCallbacks(frame);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				moveTo(offset + (int) distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				scroller.fling(0, offset, 0, (int) -velocityY, 0, 0, 0, maxOffset());
				postDelayed(frame, 16);
				return true;
			}
		});
	}

	public void setOnEndFlingListener(OnEndFlingListener listener) {
		endFlingListener = listener;
	}

	@Override
	public SpinnerAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		dataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return getChildAt(selected);
	}

	@Override
	public int getSelectedItemPosition() {
		return selected;
	}

	@Override
	public void setSelection(int position) {
		selected = position;
		offset = position * itemHeight;
		layoutRows();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!detector.onTouchEvent(ev) && ev.getActionMasked() == MotionEvent.ACTION_UP) {
			settle();
		}
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (dataChanged || changed) {
			dataChanged = false;
			// the old rows are handed back to the adapter to be reused
			View[] old = new View[getChildCount()];
			for (int i = 0; i < old.length; i++) {
				old[i] = getChildAt(i);
			}
			removeAllViewsInLayout();
			int count = adapter == null ? 0 : adapter.getCount();
			for (int i = 0; i < count; i++) {
				View row = adapter.getView(i, i < old.length ? old[i] : null, this);
				addViewInLayout(row, i, generateDefaultLayoutParams(), true);
				row.measure(MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				itemHeight = row.getMeasuredHeight();
			}
			selected = Math.max(0, Math.min(selected, count - 1));
			offset = selected * itemHeight;
		}
		layoutRows();
	}

	private int maxOffset() {
		return Math.max(0, getChildCount() - 1) * itemHeight;
	}

	private void moveTo(int y) {
		offset = Math.max(0, Math.min(y, maxOffset()));
		if (itemHeight > 0) {
			selected = (offset + itemHeight / 2) / itemHeight;
		}
		layoutRows();
	}

	// the selected row sits in the middle, the others above and below it
	private void layoutRows() {
		int top = (getHeight() - itemHeight) / 2 - offset;
		for (int i = 0; i < getChildCount(); i++) {
			View row = getChildAt(i);
			row.layout(0, top + i * itemHeight, getWidth(), top + (i + 1) * itemHeight);
			row.setSelected(i == selected);
		}
		invalidate();
	}

	private void settle() {
		int target = selected * itemHeight;
		if (offset != target) {
			scroller.startScroll(0, offset, 0, target - offset);
			postDelayed(frame, 16);
		} else if (endFlingListener != null) {
			endFlingListener.onEndFling(this);
		}
	}
}
