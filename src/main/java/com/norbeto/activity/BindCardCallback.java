/*
 * Handles the hospital lookup for the card binding screen. It shows a progress dialog on start and
 * hides it for any result. The data string of a state 0 reply goes to addHospitals, and every
 * other outcome toasts a message.
 */
package com.norbeto.activity;

import com.inpase.registration.R;
import com.norbeto.net.ApiClient.ResponseCallback;
import com.norbeto.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

class BindCardCallback implements ResponseCallback
{
    final BindShiMingCardAtivity activity;
    
    BindCardCallback(BindShiMingCardAtivity activity)
    {
        this.activity = activity;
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
        // The dialog is dismissed before any branch, so it closes on success, on failure and on a
        // parse error alike.
        activity.dismissProgress();
        if (success)
        {
            try
            {
                JSONObject object = new JSONObject(message);
                switch (object.getInt("state"))
                {
                    case 0:
                        activity.addHospitals(object.getString("data"));
                        break;
                    default:
                        // The whole raw reply text is shown here, not a single field of it.
                        ToastUtils.showToast(activity, message);
                        break;
                }
            }
            catch (JSONException e)
            {
                // A parse error is only logged, and the user sees no toast.
                e.printStackTrace();
            }
        }
        else
        {
            ToastUtils.showToast(activity, message);
        }
    }
}
