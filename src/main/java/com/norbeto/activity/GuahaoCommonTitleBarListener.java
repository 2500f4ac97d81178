/*
 * Handles title bar clicks for the contact list: right opens GuahaoPersonAddActivity without
 * asking for a result, and left goes back.
 */
package com.norbeto.activity;

import android.content.Intent;

import com.norbeto.widgets.TitleBar;

class GuahaoCommonTitleBarListener implements TitleBar.OnTitleBarClickListener {

    final GuahaoCommonActivity activity;

    GuahaoCommonTitleBarListener(GuahaoCommonActivity activity) {

        this.activity = activity;

    }

    @Override

    public void onRightClick() {

        activity.startActivity(new Intent(activity, GuahaoPersonAddActivity.class));

    }

    @Override

    public void onLeftClick() {

        activity.onBackPressed();

    }

}
