/*
 * Handles the city-id response started by openExpertListByCity and opens the expert list. The
 * response is parsed twice in the same way as in CityResolveCallback. The intent is built from the
 * fragment's current labels and ids, and "0" is sent for the hospital or department when its label
 * shows the placeholder. A failed request or a parse error shows a network-error toast.
 */
package com.norbeto.fragment;

import android.content.Intent;
import android.text.TextUtils;

import com.norbeto.activity.ExpertListActivity;
import com.norbeto.net.ApiClient;
import com.norbeto.utils.ToastUtils;

import org.json.JSONObject;

class ExpertListCallback implements ApiClient.ResponseCallback {
    final AppointmentFragment owner;

    ExpertListCallback(AppointmentFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(int current, int count) {
    }

    @Override
    public void onResult(boolean success, int rspCode, String rspData, String errMsg) {
        if (success) {
            try {
                String data = (new JSONObject(rspData)).getString("data");
                String cityid = (new JSONObject(data)).getString("cityid");
                // An empty city id opens nothing and shows no message.
                if (!TextUtils.isEmpty(cityid)) {
                    final Intent intent = new Intent();
                    intent.setClass(owner.getActivity(), ExpertListActivity.class);
                    intent.putExtra("cityId", cityid);
                    if (!owner.hospitalText.getText().equals("医院")) {
                        intent.putExtra("hospitalId", String.valueOf(owner.hospitalId));
                    } else {
                        intent.putExtra("hospitalId", String.valueOf(0));
                    }
                    if (!owner.categoryText.getText().equals("科室")) {
                        intent.putExtra("departId", String.valueOf(owner.departmentId));
                    } else {
                        intent.putExtra("departId", String.valueOf(0));
                    }
                    intent.putExtra("hos", owner.hospital);
                    if (!TextUtils.isEmpty(owner.searchEdit.getText().toString())) {
                        // The search text is sent as typed, without the trimming the register
                        // button applies.
                        intent.putExtra("key", owner.searchEdit.getText().toString());
                    }
                    owner.startActivity(intent);
                }
            } catch (Exception e) {
                ToastUtils.showToast(owner.getActivity(), "网络连接失败，请稍后重试");
            }
        } else {
            ToastUtils.showToast(owner.getActivity(), "网络连接失败，请稍后重试");
        }
    }
}
