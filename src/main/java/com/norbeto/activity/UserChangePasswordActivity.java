/*
 * Collects an old password, a new password and its confirmation, and sends a change request once
 * local checks pass. Text watchers on the three fields keep the clear-button visibility and three
 * flags current. submitChange reads those flags in a fixed order and shows a toast for the first
 * check that fails. It sends an authorized POST whose callback receives the new password.
 * onActivityResult resubmits the form after a LOGIN_SUCCEED result and closes the screen on
 * LOGIN_CACEL.
 */
package com.norbeto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.inpase.registration.R;
import com.norbeto.base.BaseActivity;
import com.norbeto.entity.Values;
import com.norbeto.net.ApiClient;
import com.norbeto.utils.ApiUrls;
import com.norbeto.utils.ToastUtils;
import com.norbeto.widgets.TitleBar;

import java.util.HashMap;
import java.util.Map;

public class UserChangePasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;

    private ImageView clearOldButton;
    private ImageView clearNewButton;
    private ImageView clearConfirmButton;

    /**
     * These flags are written only by the text-watcher updates, so submitChange trusts them rather
     * than re-reading the fields.
     */
    private boolean oldFilled = false;
    private boolean newFilled = false;
    private boolean confirmMatches = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_changepassword_layout);
        initTitleBar();

        initViews();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setBarTitle("修改密码");
        titleBar.setBarRightVisible(false);
        titleBar.setTitleBarClick(new UserChangePasswordTitleBarListener(this));
    }

    private void initViews() {
        oldPasswordEdit = (EditText) findViewById(R.id.paw_old);
        newPasswordEdit = (EditText) findViewById(R.id.paw_new);
        confirmPasswordEdit = (EditText) findViewById(R.id.paw_new_sure);

        // Codes 0, 1 and 2 tell the shared watcher class which field's state to refresh.
        oldPasswordEdit.addTextChangedListener(new PasswordTextWatcher(0));
        newPasswordEdit.addTextChangedListener(new PasswordTextWatcher(1));
        confirmPasswordEdit.addTextChangedListener(new PasswordTextWatcher(2));

        clearOldButton = (ImageView) findViewById(R.id.paw_old_delete);
        clearOldButton.setOnClickListener(this);

        clearNewButton = (ImageView) findViewById(R.id.paw_new_delete);
        clearNewButton.setOnClickListener(this);

        clearConfirmButton = (ImageView) findViewById(R.id.paw_new_sure_delete);
        clearConfirmButton.setOnClickListener(this);

        findViewById(R.id.sure_bt).setOnClickListener(this);
    }

    /**
     * Counts any character, including spaces, because the text is not trimmed here.
     */
    public boolean hasText(EditText editText) {
        if (editText.getText().length() > 0) {
            return true;
        } else {
            return false;
        }
    }


    class PasswordTextWatcher implements TextWatcher {

        /**
         * 0 means the old field, 1 the new field, 2 the confirmation field; any other value does
         * nothing.
         */
        private int watchedField;

        public PasswordTextWatcher(int type) {
            watchedField = type;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            switch (watchedField) {
                case 0:
                    updateOldClear();
                    break;
                case 1:
                    updateNewClear();
                    break;
                case 2:
                    updateConfirmState();
                    break;
            }
        }
    }

    private void updateOldClear() {
        if (hasText(oldPasswordEdit)) {
            clearOldButton.setVisibility(View.VISIBLE);
            oldFilled = true;
        } else {
            oldFilled = false;
            clearOldButton.setVisibility(View.GONE);
        }
    }

    private void updateNewClear() {
        if (hasText(newPasswordEdit)) {
            clearNewButton.setVisibility(View.VISIBLE);
            // Any non-empty edit of the new password wipes the confirmation. That fires the
            // confirm watcher, which resets confirmMatches to false, so the user must type the
            // confirmation again.
            confirmPasswordEdit.setText("");
            newFilled = true;
        } else {
            newFilled = false;
            clearNewButton.setVisibility(View.GONE);
        }
    }

    private void updateConfirmState() {
        if (hasText(confirmPasswordEdit)) {
            clearConfirmButton.setVisibility(View.VISIBLE);
            // Both sides are trimmed, so "abc123 " and "abc123" count as matching.
            if (!newPasswordEdit.getText().toString().trim().equals(confirmPasswordEdit.getText().toString().trim())) {
                confirmMatches = false;
            } else {

                confirmMatches = true;
            }
        } else {
            confirmMatches = false;
            clearConfirmButton.setVisibility(View.GONE);
        }
    }

    private void submitChange(String oldPassword, String newPassword) {
        // Checks run in this order and only the first failure is reported.
        if (!oldFilled) {
            ToastUtils.showToast(this, "亲！请输入旧密码！");
        } else if (!newFilled) {
            ToastUtils.showToast(this, "亲！请输入新密码！");
        } else if (newPasswordEdit.getText().toString().length() < 6) {
            ToastUtils.showToast(this, "亲！新密码至少6位！");
        } else if (!confirmMatches) {
            ToastUtils.showToast(this, "亲！新密码确认不一致！");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("oldpwd", oldPassword);
            params.put("newpwd", newPassword);
            // The callback is given the new password alongside this activity.
            ApiClient.requestAuthorized(this, ApiClient.METHOD_POST, ApiUrls.getModifyPwdUrl(), params, new UserChangePasswordCallback(this, newPassword));
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sure_bt:
                submitChange(oldPasswordEdit.getText().toString().trim(),
                        newPasswordEdit.getText().toString().trim());
                break;
            case R.id.paw_old_delete:
                // Clearing the text fires the field's watcher, which hides the button and updates
                // the matching flag.
                oldPasswordEdit.setText("");
                break;
            case R.id.paw_new_delete:
                newPasswordEdit.setText("");
                // Clearing the new password also clears its confirmation, keeping the pair
                // consistent.
                confirmPasswordEdit.setText("");
                break;
            case R.id.paw_new_sure_delete:
                confirmPasswordEdit.setText("");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode, not requestCode. A successful login resubmits using whatever the
        // fields hold at that moment.
        switch (resultCode) {
            case Values.LOGIN_SUCCEED:
                submitChange(oldPasswordEdit.getText().toString().trim(),
                        newPasswordEdit.getText().toString().trim());
                break;
            case Values.LOGIN_CACEL:
                finish();
                break;
        }
    }
}
