/*
 * Confirm button of the card number dialog. It reads the typed card number and, if one was
 * entered, returns it to the caller as the activity result together with the chosen hospital's
 * name, id and number, then closes the dialog and the screen.
 */
package com.norbeto.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.norbeto.utils.ToastUtils;

class BindCardConfirmClickListener implements View.OnClickListener
{
    final BindShiMingCardAtivity activity;
    private final EditText input;
    private final String hospitalName;
    private final String hospitalId;
    private final String hospitalNo;
    private final Dialog dialog;
    
    BindCardConfirmClickListener(BindShiMingCardAtivity activity,
            EditText input, String name, String id, String no,
            Dialog dialog)
    {
        this.activity = activity;
        this.input = input;
        hospitalName = name;
        hospitalId = id;
        hospitalNo = no;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        // Surrounding spaces are trimmed, so input made only of spaces counts as empty and leaves
        // the dialog open with a toast.
        String trueId = input.getText().toString().trim();
        if (TextUtils.isEmpty(trueId))
        {
            ToastUtils.showToast(activity, "请输入真实实名卡号");
        }
        else
        {
            Intent intent = new Intent();
            intent.putExtra("hospital_name", hospitalName);
            intent.putExtra("hospital_id", hospitalId);
            intent.putExtra("true_id", trueId);
            intent.putExtra("hospital_no", hospitalNo);
            // The dialog is closed while its activity is still alive, before finish tears the
            // activity down.
            dialog.dismiss();
            // The caller gets result code 0 with four extras: hospital_name, hospital_id, true_id
            // and hospital_no.
            activity.setResult(0, intent);
            activity.finish();
        }
    }
}
