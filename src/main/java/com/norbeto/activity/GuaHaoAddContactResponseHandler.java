/*
 * Reacts to the reply of a request that saves the patient as a frequent contact from
 * GuaHaoActivity, showing toasts only.
 */
package com.norbeto.activity;

import org.json.JSONObject;

import com.norbeto.net.ApiClient;
import com.norbeto.utils.ToastUtils;

class GuaHaoAddContactResponseHandler implements ApiClient.ResponseCallback {

    final GuaHaoActivity activity;

    GuaHaoAddContactResponseHandler(GuaHaoActivity activity) {

        this.activity = activity;

    }

    @Override

    public void onStart() {

    }

    @Override

    public void onResult(boolean isSuccess, int statusCode,

                         String responseString, String requestUrl) {

        if (isSuccess) {

            try {

                JSONObject jo = new JSONObject(responseString);

                int state = jo.getInt("state");

                // Only state 1 is reported, with the server's msg; any other state, including 0,
                // passes silently.
                if (state == 1) {

                    ToastUtils.showToast(activity, jo.getString("msg"));

                }

            } catch (Exception e) {

                e.printStackTrace();

                // Parse errors, such as a missing state key, show a generic add-contact failure
                // toast.
                ToastUtils.showToast(activity, "添加常用联系人失败");

            }

        } else {

            ToastUtils.showToast(activity, responseString);

        }

    }

    @Override
    public void onProgress(int progress, int total) {

    }

}
