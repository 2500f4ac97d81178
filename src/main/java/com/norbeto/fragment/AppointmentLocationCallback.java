/*
 * Passes LocationHelper results to the fragment's city-id lookup, and shows a toast when locating
 * starts.
 */
package com.norbeto.fragment;

import com.norbeto.entity.LocationCity;
import com.norbeto.utils.LocationHelper;
import com.norbeto.utils.ToastUtils;

class AppointmentLocationCallback implements LocationHelper.LocationCallback {
    final AppointmentFragment owner;

    AppointmentLocationCallback(AppointmentFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onLocationFound(LocationCity loc) {
        owner.resolveCityId(loc.getCity());
    }

    @Override
    public void onLocationFailed() {
        // When location fails, a fixed default city name is looked up instead, so the screen still
        // gets a city id.
        owner.resolveCityId("成都市");
    }

    @Override
    public void onLocationStarted() {
        ToastUtils.showToast(owner.getActivity(), "亲！正在定位...");
    }
}
