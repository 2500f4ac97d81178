/*
 * On message 0, shows the fragment's cityName in the city label in the same fixed, fully opaque
 * colour CityResolveCallback uses. Other message codes are ignored.
 */
package com.norbeto.fragment;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

class CityNameHandler extends Handler {
    final AppointmentFragment owner;

    CityNameHandler(AppointmentFragment fragment) {
        owner = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                owner.cityText.setText(owner.cityName);
                owner.cityText.setTextColor(Color.argb(255, 28, 185, 34));
        }
    }
}
