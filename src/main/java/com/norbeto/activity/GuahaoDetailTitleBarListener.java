/*
 * Handles title bar clicks for the person detail screen: left goes back, and right toggles between
 * entering edit mode and saving.
 */
package com.norbeto.activity;

import com.norbeto.widgets.TitleBar;

class GuahaoDetailTitleBarListener implements TitleBar.OnTitleBarClickListener {

    final GuahaoCommonDetailActivity activity;

    GuahaoDetailTitleBarListener(GuahaoCommonDetailActivity activity) {

        this.activity = activity;

    }

    @Override

    public void onRightClick() {

        // toggles between saving the edits and entering edit mode
        if (activity.editing) {

            // Only the flag is cleared here; the fields stay editable until the save reply with
            // state 0 calls setEditMode(false).
            activity.savePerson();

            activity.editing = false;

        } else {

            activity.editing = true;

            activity.setEditMode(activity.editing);

        }

    }

    @Override

    public void onLeftClick() {

        activity.onBackPressed();

    }

}
