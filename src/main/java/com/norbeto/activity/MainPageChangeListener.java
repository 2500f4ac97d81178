/*
 * Keeps MainActivity's tab selection in step with the ViewPager. Only page selection is acted on:
 * the new position is stored in currentTab and passed to selectTab, and scroll callbacks are
 * ignored.
 */
package com.norbeto.activity;

import android.support.v4.view.ViewPager;

class MainPageChangeListener implements ViewPager.OnPageChangeListener {

    final MainActivity activity;

    MainPageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        activity.currentTab = position;
        activity.selectTab(activity.currentTab);
    }
}
