/*
 * Account screen that shows the stored user id masked and opens a logout confirmation popup. One
 * UserIDManageClickListener handles the password, id and exit rows as well as the popup's buttons.
 */
package com.norbeto.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.inpase.registration.R;
import com.norbeto.base.BaseActivity;
import com.norbeto.utils.PreferenceHelper;
import com.norbeto.utils.UiUtils;
import com.norbeto.widgets.BottomChoicePopup;
import com.norbeto.widgets.TitleBar;

public class UserIDManageActivity extends BaseActivity {

    private TextView userIdView;

    BottomChoicePopup logoutDialog;

    /**
     * One instance is shared by the three rows and the logout popup, so it handles all of their
     * clicks.
     */
    private View.OnClickListener clickListener = new UserIDManageClickListener(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_id_manage_layout);
        initTitleBar();
        initViews();
    }

    private void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setBarTitle("账号管理");
        titleBar.setBarRightVisible(false);
        titleBar.setTitleBarClick(new UserIDManageTitleBarListener(this));
    }

    private void initViews() {
        findViewById(R.id.user_change_password).setOnClickListener(clickListener);
        findViewById(R.id.user_id_layout).setOnClickListener(clickListener);
        findViewById(R.id.user_exit).setOnClickListener(clickListener);

        userIdView = (TextView) findViewById(R.id.user_id);

        // When no user id is stored, the view keeps its layout text.
        if (!TextUtils.isEmpty(PreferenceHelper.getUserId())) {
            userIdView.setText(UiUtils.maskPhone(PreferenceHelper.getUserId()));
        }
    }

    final void showLogoutDialog() {
        // Each call builds a new popup and replaces the previous reference; the prompt and the
        // confirm label are passed as a string array.
        logoutDialog = new BottomChoicePopup(this, clickListener, new String[]{"确定退出当前账号？", "确定"});
        logoutDialog.showAtLocation((View) findViewById(R.id.root_view), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
