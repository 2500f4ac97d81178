/*
 * Opens GuahaoCommonDetailActivity in type 2 for the selected person with request code 100, the
 * same code the other card actions use, so the result is told apart by its type extra.
 */
package com.norbeto.activity;

import android.content.Intent;

import com.norbeto.dialog.BindRealNameDialog;

class GuahaoCommonRealNameCardAction implements BindRealNameDialog.OnSettingListener {

    final GuahaoCommonActivity activity;

    GuahaoCommonRealNameCardAction(GuahaoCommonActivity activity) {

        this.activity = activity;

    }

    @Override

    public void onSetting() {

        Intent intent = new Intent(activity, GuahaoCommonDetailActivity.class);

        intent.putExtra("person", activity.selectedPerson);

        intent.putExtra("type", 2);

        activity.startActivityForResult(intent, 100);

    }

}
