/*
 * Copies each checked-state change of the compound button it is attached to into
 * RegisterActivity.agreed, so the activity can read the current choice from that field.
 */
package com.norbeto.activity;

import android.widget.CompoundButton;

class AgreementCheckedListener implements android.widget.CompoundButton.OnCheckedChangeListener {

    final RegisterActivity activity;

    AgreementCheckedListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.agreed = isChecked;
    }
}
