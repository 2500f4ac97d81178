/*
 * Caps the feedback text at 250 characters by cutting longer input back after each edit.
 */
package com.norbeto.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.norbeto.utils.ToastUtils;

class FeedBackTextWatcher implements TextWatcher {

    final FeedBackActivity activity;

    FeedBackTextWatcher(FeedBackActivity activity) {

        this.activity = activity;

    }

    @Override

    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override

    public void afterTextChanged(Editable s) {

        if (s.toString().length() > 250) {

            ToastUtils.showToast(activity, "最多输入250个字符");

            // setText fires afterTextChanged again, but the text is then exactly 250 long, so the
            // check fails and it does not loop; the cursor is then moved to the end of the cut
            // text.
            activity.contentEdit.setText(s.toString().substring(0, 250));

            activity.contentEdit.setSelection(250);

        }

    }

}
