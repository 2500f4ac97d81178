/*
 * A GridView subclass whose only change is the height measurement below; the constructors pass
 * straight through.
 */
package com.norbeto.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class MyGridView extends GridView{
	
	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/** 以最大可用高度测量，使网格完全展开 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
	    // The MeasureSpec mode occupies the top two bits of the int, so the size must fit in the
	    // remaining 30. Integer.MAX_VALUE >> 2 (536,870,911) fits, and AT_MOST lets the grid take
	    // the height of all its rows.
	    int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,   
	            View.MeasureSpec.AT_MOST);  
	    super.onMeasure(widthMeasureSpec, expandSpec);  
	}
}
