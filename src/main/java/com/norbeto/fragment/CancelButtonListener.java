package com.norbeto.fragment;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel button of the version dialog: closes it without updating.
 */
class CancelButtonListener implements View.OnClickListener {
    private final Dialog dialog;

    CancelButtonListener(MineFragment fragment, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
