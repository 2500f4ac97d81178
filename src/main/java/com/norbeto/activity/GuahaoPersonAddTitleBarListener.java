/*
 * Routes the title bar's right button to GuahaoPersonAddActivity.submit and the left button to the
 * activity's normal back handling.
 */
package com.norbeto.activity;

import com.norbeto.widgets.TitleBar;

class GuahaoPersonAddTitleBarListener implements TitleBar.OnTitleBarClickListener {

    final GuahaoPersonAddActivity activity;

    GuahaoPersonAddTitleBarListener(GuahaoPersonAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRightClick() {
        activity.submit();
    }

    @Override
    public void onLeftClick() {
        activity.onBackPressed();
    }
}
