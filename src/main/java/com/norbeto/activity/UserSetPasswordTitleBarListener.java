/*
 * Title bar handler for the set password screen. The left button runs the back action and the
 * right button does nothing.
 */
package com.norbeto.activity;

import com.norbeto.widgets.TitleBar;

class UserSetPasswordTitleBarListener implements TitleBar.OnTitleBarClickListener
{
    final UserSetPasswordActivity activity;

    UserSetPasswordTitleBarListener(UserSetPasswordActivity activity)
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
