/*
 * Handles a city search reply by deserialising the body into a SearchCity with JsonUtil and
 * pushing its data into SearchCityActivity's existing city adapter. Only a state of "0" counts as
 * success; any other state toasts the server msg, or a fallback text when msg is empty. No loading
 * view is shown, and the adapter is reused rather than created.
 */
package com.norbeto.activity;

import android.text.TextUtils;

import com.norbeto.entity.SearchCity;
import com.norbeto.net.ApiClient;
import com.norbeto.net.JsonUtil;
import com.norbeto.utils.ToastUtils;

class CitySearchResultCallback implements ApiClient.ResponseCallback {

    final SearchCityActivity activity;

    CitySearchResultCallback(SearchCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onProgress(int progress, int total) {

    }

    @Override
    public void onResult(boolean success, int retCode, String result,
                         String tag) {

        if (success) {

            try {

                SearchCity searchCity = JsonUtil.fromJson(SearchCity.class, result);
                if (searchCity.getState().equals("0")) {
                    // Needs cityAdapter to exist already; a null adapter or a null state throws
                    // inside the try and is reported as a search failure.
                    activity.cityAdapter.setCities(searchCity.getData());
                    activity.cityAdapter.notifyDataSetChanged();
                } else {
                    if (TextUtils.isEmpty(searchCity.getMsg())) {
                        ToastUtils.showToast(activity, "搜索城市失败");
                    } else {
                        ToastUtils.showToast(activity, searchCity.getMsg());
                    }
                }

            } catch (Exception e) {
                ToastUtils.showToast(activity, "搜索城市失败");
            }

        } else {
            // On transport failure, the raw result text is toasted as it is.
            ToastUtils.showToast(activity, result);
        }

    }

}
