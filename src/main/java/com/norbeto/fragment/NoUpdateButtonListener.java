package com.norbeto.fragment;

import android.app.Dialog;
import android.view.View;

/**
 * "Already the latest" button: closes the version dialog.
 */
class NoUpdateButtonListener implements View.OnClickListener {
    private final Dialog dialog;

    NoUpdateButtonListener(MineFragment fragment, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
