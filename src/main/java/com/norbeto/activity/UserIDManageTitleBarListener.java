/*
 * Title bar handler for the account screen. The left button runs the back action and the right
 * button does nothing.
 */
package com.norbeto.activity;

import com.norbeto.widgets.TitleBar;

class UserIDManageTitleBarListener implements TitleBar.OnTitleBarClickListener
{
    final UserIDManageActivity activity;

    UserIDManageTitleBarListener(UserIDManageActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onRightClick()
    {
    }

    @Override
    public void onLeftClick()
    {
        activity.onBackPressed();
    }
}
