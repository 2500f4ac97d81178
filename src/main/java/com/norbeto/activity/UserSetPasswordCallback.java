package com.norbeto.activity;

import com.inpase.registration.R;
import com.norbeto.net.ApiClient.ResponseCallback;
import com.norbeto.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the set password reply. It holds the account and the password from before the request.
 */
class UserSetPasswordCallback implements ResponseCallback
{
    final UserSetPasswordActivity activity;
    private final String account;
    private final String password;

    UserSetPasswordCallback(UserSetPasswordActivity activity,
            String account, String password)
    {
        this.activity = activity;
        this.account = account;
        this.password = password;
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
        // The progress dialog is closed before parsing, so a bad body cannot leave it showing.
        activity.dismissProgress();
        if (success)
        {
            try
            {
                JSONObject object = new JSONObject(message);
                ToastUtils.showToast(activity, object.getString("msg"));
                // Only state 0 finishes the screen. The password and the new token from the reply
                // are passed on together.
                switch (object.getInt("state"))
                {
                    case 0:
                        activity.finishWithResult(account, password,
                                object.getString("token"));
                        break;
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }
}
