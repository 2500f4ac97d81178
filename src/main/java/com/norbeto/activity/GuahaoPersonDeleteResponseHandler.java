/*
 * Handles the reply to deleting a frequent contact in GuahaoCommonActivity. It shows a loading
 * dialog during the request and a toast with the server's msg, and on state 0 removes the selected
 * row from the shared persons list.
 */
package com.norbeto.activity;

import com.inpase.registration.R;
import com.norbeto.net.ApiClient;
import com.norbeto.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

class GuahaoPersonDeleteResponseHandler implements ApiClient.ResponseCallback {

    final GuahaoCommonActivity activity;

    GuahaoPersonDeleteResponseHandler(GuahaoCommonActivity activity) {

        this.activity = activity;

    }

    @Override

    public void onStart() {

        activity.showProgressRes(R.string.loadding, false);

    }

    @Override

    public void onResult(boolean isSuccess, int statusCode,

                         String responseString, String requestUrl) {

        activity.dismissProgress();

        if (isSuccess) {

            try {

                JSONObject jo = new JSONObject(responseString);

                ToastUtils.showToast(activity, jo.getString("msg"));

                int state = jo.getInt("state");

                if (state == 0) {

                    // selectedIndex must still point at the deleted person when the reply arrives;
                    // an out-of-range index throws, and that exception is not caught.
                    activity.persons.remove(activity.selectedIndex);

                    activity.adapter.setPersons(activity.persons);

                }

            } catch (JSONException e) {

                // Parse errors are only logged.
                e.printStackTrace();

            }

        } else {

            ToastUtils.showToast(activity, responseString);

        }

    }

    @Override
    public void onProgress(int progress, int total) {

    }

}
