/*
 * Opens GuahaoCommonDetailActivity in type 1 for the selected person with request code 100; a
 * successful save there returns the life card number.
 */
package com.norbeto.activity;

import android.content.Intent;

import com.norbeto.dialog.BindRealNameDialog;

class GuahaoCommonResidentCardAction implements BindRealNameDialog.OnSettingListener {

    final GuahaoCommonActivity activity;

    GuahaoCommonResidentCardAction(GuahaoCommonActivity activity) {

        this.activity = activity;

    }

    @Override

    public void onSetting() {

        Intent intent = new Intent(activity, GuahaoCommonDetailActivity.class);

        intent.putExtra("person", activity.selectedPerson);

        intent.putExtra("type", 1);

        activity.startActivityForResult(intent, 100);

        // Unlike the other card actions, this one also closes the card dialog after launching.
        activity.cardDialog.dismiss();

    }

}
