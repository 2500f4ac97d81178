/*
 * Loads the frequent-contact list for GuahaoCommonActivity, showing the in-page loading view while
 * waiting. A state 0 reply replaces the activity's persons and pushes them to the adapter, with an
 * empty notice when there are none. Other states and failures show a toast.
 */
package com.norbeto.activity;

import com.inpase.registration.R;
import com.norbeto.entity.GuahaoPerson;
import com.norbeto.net.ApiClient;
import com.norbeto.net.JsonUtil;
import com.norbeto.utils.ToastUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class GuahaoPersonListResponseHandler implements ApiClient.ResponseCallback {

    final GuahaoCommonActivity activity;

    GuahaoPersonListResponseHandler(GuahaoCommonActivity activity) {

        this.activity = activity;

    }

    @Override

    public void onStart() {

        activity.progressView.showLoading(R.string.loadding_all_time);

    }

    @Override

    public void onResult(boolean isSuccess, int statusCode,

                         String responseString, String requestUrl) {

        // The loading view is hidden before any branch, so it goes away on every outcome.
        activity.progressView.hideLoading();

        if (isSuccess) {

            try {

                JSONObject jo = new JSONObject(responseString);

                int state = jo.getInt("state");

                if (state == 0) {

                    // The TypeToken subclass supplies the ArrayList<GuahaoPerson> type for parsing
                    // the data string.
                    List<GuahaoPerson> persons = JsonUtil.fromJson(jo.getString("data"), new GuahaoPersonListTypeToken(this).getType());

                    // The list is replaced by the response's persons. A null or empty result
                    // clears the old entries and shows the empty view.
                    if (persons != null && persons.size() > 0) {

                        // The activity's persons list object is kept and refilled, and that same
                        // object is passed to setPersons.
                        activity.persons.clear();

                        activity.persons.addAll(persons);

                        activity.adapter.setPersons(activity.persons);

                    } else {

                        activity.persons.clear();

                        activity.adapter.setPersons(activity.persons);

                        activity.progressView.showEmpty("你还未添加常用挂号人");

                    }

                } else {

                    // A non-zero state toasts msg and leaves the current list unchanged.
                    ToastUtils.showToast(activity, jo.getString("msg"));

                }

            } catch (JSONException e) {

                e.printStackTrace();

                ToastUtils.showToast(activity, "网络部给力，请检查网络");

            }

        } else {

            ToastUtils.showToast(activity, responseString);

        }

    }

    @Override
    public void onProgress(int progress, int total) {

    }

}
