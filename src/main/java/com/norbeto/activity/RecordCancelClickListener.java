/*
 * Click handler for RecordRefreshActivity's cancel popup. Only the two_bt button cancels the
 * registration and logs an analytics event through MobclickAgent, and every click dismisses
 * cancelPopup.
 */
package com.norbeto.activity;

import android.view.View;

import com.inpase.registration.R;
import com.umeng.analytics.MobclickAgent;

class RecordCancelClickListener implements View.OnClickListener {

    final RecordRefreshActivity activity;

    RecordCancelClickListener(RecordRefreshActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.two_bt:

                activity.cancelRegistration();
                // The event name is the text of the registration_cancel string resource, resolved
                // when the click happens.
                MobclickAgent.onEvent(activity, activity.getResources().getString(R.string.registration_cancel));

                break;
        }

        // Dismissal happens for every clicked id, so any other button just closes the popup.
        activity.cancelPopup.dismiss();

    }
}
