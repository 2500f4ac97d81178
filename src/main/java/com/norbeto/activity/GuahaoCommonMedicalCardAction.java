package com.norbeto.activity;

import android.content.Intent;

import com.norbeto.dialog.BindRealNameDialog;

class GuahaoCommonMedicalCardAction implements BindRealNameDialog.OnSettingListener {

    final GuahaoCommonActivity activity;

    GuahaoCommonMedicalCardAction(GuahaoCommonActivity activity) {

        this.activity = activity;

    }

    @Override

    public void onSetting() {

        // Opens the detail screen with type 3. On save it returns the medical card number as cardnum.
        Intent intent = new Intent(activity, GuahaoCommonDetailActivity.class);

        intent.putExtra("person", activity.selectedPerson);

        intent.putExtra("type", 3);

        activity.startActivityForResult(intent, 100);

    }

}
