/*
 * Handles the reply to a hospital search for SearchHospitalActivity. onStart shows the loading
 * view, and onResult hides it and rebuilds activity.hospitals from the reply. The body is a JSON
 * object whose data field holds an array. Each element becomes a HospitalEntity with its id, name,
 * number and four int flags, and the list is then shown through a new HospitalAdapter. An empty
 * array shows a tip in the loading view, and failures become toasts.
 */
package com.norbeto.activity;

import android.text.TextUtils;

import com.norbeto.entity.HospitalEntity;
import com.norbeto.net.ApiClient;
import com.norbeto.utils.ToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;

class HospitalSearchCallback implements ApiClient.ResponseCallback {

    final SearchHospitalActivity activity;

    HospitalSearchCallback(SearchHospitalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.loadingView.showLoading("正在努力加载...");
    }

    @Override
    public void onProgress(int progress, int total) {

    }

    @Override
    public void onResult(boolean success, int retCode, String result,
                         String tag) {
        // Hidden first, so the loader goes away on every outcome, including when showTip follows
        // on an empty array.
        activity.loadingView.hideLoading();
        if (success) {
            try {
                // The list is cleared before parsing, so each search replaces the previous
                // results; if parsing fails, the list stays empty but the old adapter is not
                // replaced.
                activity.hospitals.clear();

                JSONObject jsonObject = new JSONObject(result);
                String data = jsonObject.getString("data");

                JSONArray objArray = new JSONArray(data);
                if (objArray.length() == 0) {
                    activity.loadingView.showTip("没有搜索到医院");
                } else {

                    for (int i = 0; i < objArray.length(); i++) {
                        JSONObject hospitalObject = objArray.getJSONObject(i);

                        HospitalEntity hospital = new HospitalEntity();
                        // hospitalid is read as an int and stored as text, so a non-numeric id
                        // throws and aborts the whole parse.
                        hospital.setHospitalid(hospitalObject.getInt("hospitalid") + "");
                        hospital.setHospitalname(hospitalObject.getString("hospitalname"));
                        hospital.setHospitalno(hospitalObject.getString("hospitalno"));

                        hospital.setIscertificateid(hospitalObject.getInt("iscertificateid"));
                        hospital.setIshospitalcard(hospitalObject.getInt("ishospitalcard"));
                        hospital.setIsmedicalcard(hospitalObject.getInt("Ismedicalcard"));
                        hospital.setIsresidentcard(hospitalObject.getInt("isresidentcard"));

                        activity.hospitals.add(hospital);
                    }

                    // The adapter comes from the activity's inner HospitalAdapter class and is
                    // rebuilt on every non-empty result.
                    activity.hospitalAdapter = activity.new HospitalAdapter(activity.hospitals);
                    activity.listView.setAdapter(activity.hospitalAdapter);
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Any exception while parsing, including a bad element type, ends in this toast.
                ToastUtils.showToast(activity, "网络部给力，请检查网络");
            }

        } else {

            // An empty error text falls back to a generic message; otherwise the transport error
            // text is shown.
            if (TextUtils.isEmpty(result)) {

                ToastUtils.showToast(activity, "获取数据失败");
            } else {
                ToastUtils.showToast(activity, result);
            }

        }

    }
}
