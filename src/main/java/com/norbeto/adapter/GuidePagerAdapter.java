/*
 * Pages a fixed list of guide views in a ViewPager, attaching and detaching each view directly as
 * the pager asks. When the last page is created, its start button gets a GuideStartClickListener.
 * That listener calls markGuideSeen and then startMainActivity, which clear the first-run flag and
 * leave the guide for MainActivity. No page state is saved or restored.
 */
package com.norbeto.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.TextView;

import com.inpase.registration.R;
import com.norbeto.activity.MainActivity;
import com.norbeto.utils.PreferenceHelper;

import java.util.List;

public class GuidePagerAdapter extends PagerAdapter{

	private List<View> pages;
	private Activity activity;
	
	public GuidePagerAdapter(List<View> pages,Activity activity){
		this.pages = pages;
		this.activity = activity;
	}

	// removes the page at position from the pager
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(pages.get(position));
	}

	@Override
	public void finishUpdate(View container) {
	}

	// number of pages
	@Override
	public int getCount() {
		// A null list gives zero pages instead of throwing.
		return pages !=null?pages.size():0;
	}

	// adds the page at position; the last page gets the start button listener
	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager)container).addView(pages.get(position),0);
		// The button is looked up through the pager container, which holds the attached pages, so
		// it can be found once the last page has been added.
		if (position == pages.size() - 1) {
			TextView startButton = (TextView) container.findViewById(R.id.guide_start_bt);
			startButton.setOnClickListener(new GuideStartClickListener(this));
		}
		return pages.get(position);
	}

	final void startMainActivity() {
		Intent intent = new Intent(activity, MainActivity.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		// Finishing the guide activity means the back button does not return to it after the
		// transition.
		activity.finish();
	}

	final void markGuideSeen() {
		PreferenceHelper.setFirstRun(false);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so a page's key is its own view.
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}



}
