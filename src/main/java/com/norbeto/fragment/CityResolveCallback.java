/*
 * Handles the response to resolveCityId. The "data" field is read as text and parsed again to get
 * "cityid", which is stored with the requested name in owner.city, created if still null. The name
 * also goes to cityName and the label. An unsuccessful request or a parse error shows the raw
 * response text as a toast.
 */
package com.norbeto.fragment;

import android.graphics.Color;

import com.norbeto.entity.CityEntity;
import com.norbeto.net.ApiClient;
import com.norbeto.utils.ToastUtils;

import org.json.JSONObject;

class CityResolveCallback implements ApiClient.ResponseCallback {
    final AppointmentFragment owner;
    private final String cityName;

    CityResolveCallback(AppointmentFragment fragment, String cityName) {
        owner = fragment;
        this.cityName = cityName;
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
                // getString returns text whether "data" arrives as a nested object or as a JSON
                // string, and that text is parsed a second time.
                String data = (new JSONObject(rspData)).getString("data");
                String cityid = (new JSONObject(data)).getString("cityid");
                // The existing entity is reused, so only its id and name change.
                if (owner.city == null) {
                    owner.city = new CityEntity();

                }
                owner.city.setCityid(cityid);
                owner.city.setCityname(cityName);
                owner.cityName = cityName;
                owner.cityText.setText(cityName);
                owner.cityText.setTextColor(Color.argb(255, 28, 185, 34));
            } catch (Exception e) {
                ToastUtils.showToast(owner.getActivity(), rspData);
            }
        } else {
            ToastUtils.showToast(owner.getActivity(), rspData);
        }
    }
}
