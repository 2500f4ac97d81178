/*
 * Applies refreshed schedule data to GuaHaoDateActivity's adapter on the thread whose looper this
 * Handler was created on.
 */
package com.norbeto.activity;

import android.os.Handler;
import android.os.Message;

import java.util.List;

class GuaHaoDateHandler extends Handler {

    final GuaHaoDateActivity activity;

    GuaHaoDateHandler(GuaHaoDateActivity activity) {

        this.activity = activity;

    }

    @Override

    public void handleMessage(Message msg) {

        switch (msg.what) {

            // What 1 is sent by GuaHaoDateRefreshResponseHandler with the refreshed data list in
            // obj; other codes are ignored.
            case 1:

                List list = (List) msg.obj;

                activity.adapter.setRefreshBeans(list);

                activity.adapter.notifyDataSetChanged();

                break;

            default:

                break;

        }

    }

}
