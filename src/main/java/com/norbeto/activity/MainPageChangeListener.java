package com.norbeto.activity;

import android.support.v4.view.ViewPager;

/**
 * Keeps the selected tab in step with swipes in the pager.
 */
class MainPageChangeListener implements ViewPager.OnPageChangeListener {

    final MainActivity activity;

    MainPageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // currentTab is set before selectTab so selectTab reads the new position.
        activity.currentTab = position;
        activity.selectTab(activity.currentTab);
    }
}
