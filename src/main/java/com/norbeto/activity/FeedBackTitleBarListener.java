/*
 * Handles title bar clicks for the feedback screen: left acts as the back button and right does
 * nothing.
 */
package com.norbeto.activity;

import com.norbeto.widgets.TitleBar;

class FeedBackTitleBarListener implements TitleBar.OnTitleBarClickListener {

    final FeedBackActivity activity;

    FeedBackTitleBarListener(FeedBackActivity activity) {

        this.activity = activity;

    }

    @Override

    public void onRightClick() {

    }

    @Override

    public void onLeftClick() {

        activity.onBackPressed();

    }

}
