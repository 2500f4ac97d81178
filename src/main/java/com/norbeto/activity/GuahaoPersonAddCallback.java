/*
 * Handles the server reply to adding a person from GuahaoPersonAddActivity. It shows a progress
 * dialog while the request runs and dismisses it on the result. Then it toasts the server msg, and
 * on state 0 it closes the screen and broadcasts ACTION_REFRESH_PERSON under
 * Values.PERMISSION_BROADCAST.
 */
package com.norbeto.activity;

import android.content.Intent;

import com.inpase.registration.R;
import com.norbeto.entity.Values;
import com.norbeto.net.ApiClient;
import com.norbeto.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

class GuahaoPersonAddCallback implements ApiClient.ResponseCallback {


    final GuahaoPersonAddActivity activity;

    GuahaoPersonAddCallback(GuahaoPersonAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(int progress, int total) {

    }

    @Override
    public void onStart() {
        activity.showProgressRes(R.string.loadding, false);

    }

    @Override
    public void onResult(boolean success, int code, String result, String msg) {

        activity.dismissProgress();

        if (success) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // msg is toasted before state is read; a missing msg throws, which skips the state
                // check, so the screen stays open.
                ToastUtils.showToast(activity, jsonObject.getString("msg"));
                int state = jsonObject.getInt("state");

                if (state == 0) {
                    // finish only asks for the activity to close, and the broadcast after it is
                    // still sent through the same context.
                    activity.finish();

                    activity.sendBroadcast(new Intent(Values.ACTION_REFRESH_PERSON), Values.PERMISSION_BROADCAST);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // On transport failure, the form stays open and the error text is toasted.
            ToastUtils.showToast(activity, result);
        }
    }

}
