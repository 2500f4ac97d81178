/*
 * When the user agrees in the TextViewDialog, ticks dealCheckBox and sets RegisterActivity.agreed
 * directly.
 */
package com.norbeto.activity;

import com.norbeto.widgets.TextViewDialog;

class RegisterAgreementDialogListener implements TextViewDialog.OnAgreeListener {

    final RegisterActivity activity;

    RegisterAgreementDialogListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAgree() {
        activity.dealCheckBox.setChecked(true);
        activity.agreed = true;
    }
}
