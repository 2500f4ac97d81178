/*
 * Handles the reply to a background login for the guide screen. A parsed state of 0 stores the
 * returned token along with the saved user id and password, and any other state wipes the stored
 * user info.
 */
package com.norbeto.activity;

import com.norbeto.net.ApiClient.ResponseCallback;
import com.norbeto.utils.PreferenceHelper;

import org.json.JSONException;
import org.json.JSONObject;

class BaseGuideCallback implements ResponseCallback
{
    final BaseGuideActivity activity;
    
    BaseGuideCallback(BaseGuideActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onStart()
    {
    }

    @Override
    public void onProgress(int current, int total)
    {
    }

    @Override
    public void onResult(boolean success, int statusCode, String message,
            String tag)
    {
        // A failed request is ignored, so the stored user info stays as it was.
        if (success)
        {
            try
            {
                JSONObject object = new JSONObject(message);
                // Example: {"state":0,"token":"t"} saves the stored id and password with token t,
                // while {"state":3} clears the user info.
                switch (object.getInt("state"))
                {
                    case 0:
                        activity.saveUserInfo(PreferenceHelper.getUserId(),
                                PreferenceHelper.getPassword(), object.getString("token"));
                        break;
                    default:
                        activity.clearUserInfo();
                        break;
                }
            }
            catch (JSONException e)
            {
                // A reply that is not JSON, or that lacks state or token, is only logged and the
                // stored info is left unchanged.
                e.printStackTrace();
            }
        }
    }
}
