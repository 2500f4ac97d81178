/*
 * Handles the reply to a city search for SearchCityActivity. onStart shows a loading view, and
 * onResult hides it and then either fills the activity's city grid or shows a toast. On success
 * the body is a JSON object whose data field holds an array of city objects, and each one becomes
 * a CityEntity appended to activity.cities. A new CityAdapter is then built over that list, and
 * the activity itself becomes the grid's item click listener.
 */
package com.norbeto.activity;

import android.text.TextUtils;

import com.norbeto.entity.CityEntity;
import com.norbeto.net.ApiClient;
import com.norbeto.utils.ToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;

class CitySearchCallback implements ApiClient.ResponseCallback {

    final SearchCityActivity activity;

    CitySearchCallback(SearchCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.progressView.showLoading("正在努力加载...");
    }

    @Override
    public void onProgress(int progress, int total) {

    }

    @Override
    public void onResult(boolean success, int retCode, String result,
                         String tag) {
        // The loader is hidden before any branch, so it disappears on success, on an empty array,
        // on parse errors and on transport failure.
        activity.progressView.hideLoading();
        if (success) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // data is read as text and parsed again as an array; a missing data key throws and
                // ends in the catch below.
                String data = jsonObject.getString("data");

                JSONArray objArray = new JSONArray(data);
                if (objArray.length() == 0) {
                    ToastUtils.showToast(activity, "没有搜索到城市");
                } else {
                    // Entries are appended to activity.cities rather than replacing it, so a reply
                    // with two cities adds two items to whatever the list already held.
                    for (int i = 0; i < objArray.length(); i++) {
                        CityEntity cityEntity = new CityEntity();
                        JSONObject citiesObject;
                        citiesObject = (JSONObject) objArray.get(i);
                        cityEntity.setCityname(citiesObject.getString("cityname"));
                        cityEntity.setCityid(citiesObject.getString("cityid"));
                        activity.cities.add(cityEntity);
                    }
                    // The adapter is built from the activity's inner CityAdapter class, so it
                    // needs the enclosing activity instance.
                    activity.cityAdapter = activity.new CityAdapter(activity.cities);
                    activity.cityGrid.setAdapter(activity.cityAdapter);
                    activity.cityGrid.setOnItemClickListener(activity);
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Any exception lands here, including a bad cast of an array element to
                // JSONObject.
                ToastUtils.showToast(activity, "网络部给力，请检查网络");
            }

        } else {

            // On transport failure, result carries the error text; an empty one falls back to a
            // generic toast.
            if (TextUtils.isEmpty(result)) {
                ToastUtils.showToast(activity, "获取数据失败");
            } else {
                ToastUtils.showToast(activity, result);
            }

        }
    }

}
