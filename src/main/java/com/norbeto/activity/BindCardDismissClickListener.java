/*
 * Cancel button of the card number dialog. It only closes the dialog, so the binding screen stays
 * open and no result is set.
 */
package com.norbeto.activity;

import android.app.Dialog;
import android.view.View;

class BindCardDismissClickListener implements View.OnClickListener
{
    final BindShiMingCardAtivity activity;
    private final Dialog dialog;
    
    BindCardDismissClickListener(BindShiMingCardAtivity activity, Dialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
    }

}
