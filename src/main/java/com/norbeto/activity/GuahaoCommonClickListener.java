/*
 * Handles the buttons of GuahaoCommonActivity's delete dialog: only two_bt deletes the selected
 * person, while every click, that one included, closes the dialog.
 */
package com.norbeto.activity;

import android.view.View;

import com.inpase.registration.R;

class GuahaoCommonClickListener implements View.OnClickListener {

    final GuahaoCommonActivity activity;

    GuahaoCommonClickListener(GuahaoCommonActivity activity) {

        this.activity = activity;

    }

    @Override

    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.two_bt:

                activity.deletePerson();

                break;

        }

        activity.deleteDialog.dismiss();

    }

}
