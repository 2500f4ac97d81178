/*
 * Handles title bar clicks for the registration screen: left goes back, and right asks the App
 * singleton to exit through exitApp(false).
 */
package com.norbeto.activity;

import com.norbeto.app.App;
import com.norbeto.widgets.TitleBar;

class GuaHaoTitleBarListener implements TitleBar.OnTitleBarClickListener {

    final GuaHaoActivity activity;

    GuaHaoTitleBarListener(GuaHaoActivity activity) {

        this.activity = activity;

    }

    @Override

    public void onRightClick() {

        App.getInstance().exitApp(false);

    }

    @Override

    public void onLeftClick() {

        activity.onBackPressed();

    }

}
