/*
 * Completes a password change. Progress shows during the request, and the server msg is toasted
 * for any parsed reply. State 0 writes the new password to preferences and closes the screen.
 */
package com.norbeto.activity;

import com.inpase.registration.R;
import com.norbeto.net.ApiClient.ResponseCallback;
import com.norbeto.utils.PreferenceHelper;
import com.norbeto.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the password change reply. The new password is captured when the request is made.
 */
class UserChangePasswordCallback implements ResponseCallback
{
    final UserChangePasswordActivity activity;
    /**
     * Kept from the request so the stored password changes only after the server accepts it.
     */
    private final String newPassword;

    UserChangePasswordCallback(UserChangePasswordActivity activity,
            String newPassword)
    {
        this.activity = activity;
        this.newPassword = newPassword;
    }

    @Override
    public void onStart()
    {
        activity.showProgressRes(R.string.loadding, false);
    }

    @Override
    public void onProgress(int current, int total)
    {
    }

    @Override
    public void onResult(boolean success, int statusCode, String message,
            String tag)
    {
        // The dialog is dismissed before any branch, so every outcome closes it.
        activity.dismissProgress();
        if (success)
        {
            try
            {
                JSONObject object = new JSONObject(message);
                // The msg is shown before the state is checked, so a refused change also shows its
                // reason.
                ToastUtils.showToast(activity, object.getString("msg"));
                switch (object.getInt("state"))
                {
                    // Only state 0 stores the new password and closes the screen. Any other state keeps
                    // the form open.
                    case 0:
                        PreferenceHelper.setPassword(newPassword);
                        activity.finish();
                        break;
                }
            }
            catch (JSONException e)
            {
                // A JSON error is only logged. If msg was already read, its toast has been shown,
                // and the stored password stays unchanged.
                e.printStackTrace();
            }
        }
        else
        {
            // A failed request shows the message from the request layer.
            ToastUtils.showToast(activity, message);
        }
    }
}
