/*
 * Keeps GuaHaoActivity.sex in step with the gender radio group: 1 for the male button, 2 for the
 * female one.
 */
package com.norbeto.activity;

import android.widget.RadioGroup;

class GuaHaoCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

    final GuaHaoActivity activity;

    GuaHaoCheckedChangeListener(GuaHaoActivity activity) {

        this.activity = activity;

    }

    @Override

    public void onCheckedChanged(RadioGroup group, int checkedId) {

        if (activity.maleRadio.getId() == checkedId) {

            activity.sex = 1;

        }

        // Any other checked id, such as -1 when the selection is cleared, leaves sex unchanged.
        if (activity.femaleRadio.getId() == checkedId) {

            activity.sex = 2;

        }

    }

}
