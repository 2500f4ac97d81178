/*
 * Handles the login reply. Progress shows during the request, and the server msg is toasted for
 * any parsed reply. State 0 hands the account, the password and the returned token to
 * saveLoginInfo.
 */
package com.norbeto.activity;

import com.inpase.registration.R;
import com.norbeto.net.ApiClient.ResponseCallback;
import com.norbeto.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

class UserLoginCallback implements ResponseCallback
{
    final UserLoginActivity activity;
    /**
     * The credentials are kept from the request so they are saved only after the server accepts
     * them.
     */
    private final String account;
    private final String password;

    UserLoginCallback(UserLoginActivity activity, String account,
            String password)
    {
        this.activity = activity;
        this.account = account;
        this.password = password;
    }

    @Override
    public void onStart()
    {
        activity.showProgressRes(R.string.logining, false);
    }

    @Override
    public void onProgress(int current, int total)
    {
    }

    @Override
    public void onResult(boolean success, int statusCode, String message,
            String tag)
    {
        // The dialog is dismissed before any branch, so it closes on every outcome.
        activity.dismissProgress();
        if (success)
        {
            try
            {
                JSONObject object = new JSONObject(message);
                ToastUtils
                        .showToast(activity, object.getString("msg"));
                // A non-zero state keeps the login screen open with only the toast.
                switch (object.getInt("state"))
                {
                    case 0:
                        activity.saveLoginInfo(account, password,
                                object.getString("token"));
                        break;
                }
            }
            catch (JSONException e)
            {
                // A parse error is only logged, and nothing is saved.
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
