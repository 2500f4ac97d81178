/*
 * Validates the feedback form when the submit button is clicked and, only when the checks pass,
 * asks FeedBackActivity to send it.
 */
package com.norbeto.activity;

import android.text.TextUtils;
import android.view.View;

import com.norbeto.utils.ToastUtils;
import com.norbeto.utils.UiUtils;

class FeedBackSubmitListener implements View.OnClickListener {

    final FeedBackActivity activity;

    FeedBackSubmitListener(FeedBackActivity activity) {

        this.activity = activity;

    }

    @Override

    public void onClick(View v) {

        // Trimming means input made only of spaces counts as empty and is rejected.
        String content = activity.contentEdit.getText().toString().trim();

        if (TextUtils.isEmpty(content)) {

            ToastUtils.showToast(activity, "请输入您的意见");

            return;

        }

        String contact = activity.phoneEdit.getText().toString().trim();

        // the contact field is optional, but if filled it must be an e-mail or a phone number
        if (!TextUtils.isEmpty(contact)

                && !(UiUtils.isValidEmail(contact) || UiUtils

                .isValidPhone(contact))) {

            ToastUtils.showToast(activity, "请输入正确的邮箱地址或电话号码");

            return;

        }

        // Reached only with non-empty content and a contact that is either empty or valid.
        activity.submitFeedback();

    }

}
