/*
 * Title bar handler for the login screen. The left button runs the back action and the right
 * button does nothing.
 */
package com.norbeto.activity;

import com.norbeto.widgets.TitleBar;

class UserLoginTitleBarListener implements TitleBar.OnTitleBarClickListener
{
    final UserLoginActivity activity;

    UserLoginTitleBarListener(UserLoginActivity activity)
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
