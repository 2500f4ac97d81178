/*
 * Title bar handler for RecordRefreshActivity. The left button triggers back navigation, and the
 * right button does nothing.
 */
package com.norbeto.activity;

import com.norbeto.widgets.TitleBar;

class RecordRefreshTitleBarListener implements TitleBar.OnTitleBarClickListener {

    final RecordRefreshActivity activity;

    RecordRefreshTitleBarListener(RecordRefreshActivity activity) {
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
