/*
 * One click handler for the account screen's buttons, told apart by view id. Change password opens
 * that screen, exit shows the logout dialog, and the dialog's two_bt button logs out.
 */
package com.norbeto.activity;

import android.content.Intent;
import android.view.View;

import com.inpase.registration.R;
import com.norbeto.utils.PreferenceHelper;

class UserIDManageClickListener implements View.OnClickListener
{
    final UserIDManageActivity activity;

    UserIDManageClickListener(UserIDManageActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.user_change_password:
                Intent intent = new Intent(activity,
                        UserChangePasswordActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.user_exit:
                activity.showLogoutDialog();
                break;
            case R.id.two_bt:
                // Logout clears the logged-in flag and the token in preferences. The stored user
                // id and password are not touched here.
                PreferenceHelper.setLoggedIn(false);
                PreferenceHelper.setToken("");
                activity.onBackPressed();
                activity.logoutDialog.dismiss();
                break;
        }
    }
}
