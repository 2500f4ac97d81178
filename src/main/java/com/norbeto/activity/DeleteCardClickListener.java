/*
 * Click handler for a delete confirmation. It asks GuahaoCommonDetailActivity to remove the given
 * card view and hospital, then closes the activity's deleteDialog.
 */
package com.norbeto.activity;

import android.view.View;

import com.norbeto.entity.GuahaoHospital;
import com.norbeto.widgets.TrueNameCardView;

class DeleteCardClickListener implements View.OnClickListener {

    private final TrueNameCardView view;

    private final GuahaoHospital hospital;

    final GuahaoCommonDetailActivity activity;

    DeleteCardClickListener(GuahaoCommonDetailActivity activity, TrueNameCardView view, GuahaoHospital hospital) {
        this.activity = activity;
        this.view = view;
        this.hospital = hospital;
    }


    @Override
    public void onClick(View v) {
        // The removal is requested first and the dialog is closed afterwards; the removal work
        // itself belongs to the activity's removeCard.
        activity.removeCard(view, hospital);
        activity.deleteDialog.dismiss();
    }
}
