/*
 * Handles title bar clicks for the schedule screen: left goes back and right does nothing.
 */
package com.norbeto.activity;

import com.norbeto.widgets.TitleBar;

class GuaHaoDateTitleBarListener implements TitleBar.OnTitleBarClickListener {

    final GuaHaoDateActivity activity;

    GuaHaoDateTitleBarListener(GuaHaoDateActivity activity) {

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
