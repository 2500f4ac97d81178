/*
 * Title bar handler for SearchCityActivity. The left button goes back, and the right button calls
 * exitApp(false) on the App singleton.
 */
package com.norbeto.activity;

import com.norbeto.app.App;
import com.norbeto.widgets.TitleBar;

class SearchCityTitleBarListener implements TitleBar.OnTitleBarClickListener {

    final SearchCityActivity activity;

    SearchCityTitleBarListener(SearchCityActivity activity) {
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
