package com.norbeto.fragment;

import android.app.Dialog;

/**
 * "Already the latest" button: closes the version dialog, as its cancel button does.
 */
class NoUpdateButtonListener extends CancelButtonListener {

    NoUpdateButtonListener(MineFragment fragment, Dialog dialog) {
        super(fragment, dialog);
    }
}
