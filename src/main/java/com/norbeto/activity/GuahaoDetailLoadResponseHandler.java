/*
 * Loads one person's details for GuahaoCommonDetailActivity: it shows a loading dialog, hides it
 * on the reply, and passes the data object, parsed as a GuahaoPerson, to showPerson.
 */
package com.norbeto.activity;

import com.inpase.registration.R;
import com.norbeto.entity.GuahaoPerson;
import com.norbeto.net.ApiClient;
import com.norbeto.net.JsonUtil;
import com.norbeto.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

class GuahaoDetailLoadResponseHandler implements ApiClient.ResponseCallback {

    final GuahaoCommonDetailActivity activity;

    GuahaoDetailLoadResponseHandler(GuahaoCommonDetailActivity activity) {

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

                // The state field is not checked; a reply without data throws JSONException, which
                // is only logged, and showPerson is not called.
                GuahaoPerson person = JsonUtil.fromJson(GuahaoPerson.class,

                        jo.getString("data"));

                activity.showPerson(person);

            } catch (JSONException e) {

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
