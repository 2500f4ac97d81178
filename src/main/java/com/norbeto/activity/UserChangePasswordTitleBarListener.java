/*
 * Title bar handler for the change password screen. The left button runs the back action and the
 * right button does nothing.
 */
package com.norbeto.activity;

import com.norbeto.widgets.TitleBar;

class UserChangePasswordTitleBarListener implements TitleBar.OnTitleBarClickListener
{
    final UserChangePasswordActivity activity;

    UserChangePasswordTitleBarListener(UserChangePasswordActivity activity)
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
