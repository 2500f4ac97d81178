/*
 * Title bar handler for RegisterActivity. The left button runs back navigation, and the right
 * button is a no-op.
 */
package com.norbeto.activity;

import com.norbeto.widgets.TitleBar;

class RegisterTitleBarListener implements TitleBar.OnTitleBarClickListener {

    final RegisterActivity activity;

    RegisterTitleBarListener(RegisterActivity activity) {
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
