/*
 * Runs the "mine" tab, a menu of six rows. The view is inflated once and cached. initViews wires
 * the rows, reads the installed version name and code, and shows either a masked user id or a
 * not-logged-in text, which onResume refreshes. Rows 1 to 4 require login and send logged-out
 * users to the login screen. Row 5 asks the server for version information. handleVersionInfo
 * compares the server's version with the installed one and shows a dialog whose buttons are
 * handled by separate listener classes.
 */
package com.norbeto.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inpase.registration.R;
import com.norbeto.activity.CaseFileActivity;
import com.norbeto.activity.FeedBackActivity;
import com.norbeto.activity.GuahaoCommonActivity;
import com.norbeto.activity.RecordRefreshActivity;
import com.norbeto.activity.UserIDManageActivity;
import com.norbeto.activity.UserLoginActivity;
import com.norbeto.base.BaseFragment;
import com.norbeto.entity.AppVersion;
import com.norbeto.net.ApiClient;
import com.norbeto.net.JsonUtil;
import com.norbeto.utils.ApiUrls;
import com.norbeto.utils.PreferenceHelper;
import com.norbeto.utils.UiUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    
    private View rootView;
    /**
     * Read once in initViews and sent by checkAppVersion. It stays 0 if the package lookup failed.
     */
    private int versionCode;
    private TextView versionText;
    private TextView userIdText;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        /**
         * 只需要初始化一次
         */
        if (null == rootView) {
            // Passing the container with attachToRoot false lets the layout params come from the
            // container while the fragment manager does the adding.
            rootView = inflater.inflate(R.layout.fragment_mineoneonefour_layout,
                    container,false);
            initViews(rootView);
        }
        return rootView;
    }

    /**
     * 初始化视图
     * 
     * @param root 
     */
    private void initViews(View root) {
        /*
         * 用户ID管理，需要先登录
         */
        root.findViewById(R.id.mine_item_1).setOnClickListener(this);
        /*
         * 挂号订单
         */
        root.findViewById(R.id.mine_item_2).setOnClickListener(this);
        /*
         * 就诊人管理
         */
        root.findViewById(R.id.mine_item_3).setOnClickListener(this);
        /*
         * 病例信息
         */
        root.findViewById(R.id.mine_item_4).setOnClickListener(this);
        /*
         * 检查版本
         */
        root.findViewById(R.id.mine_item_5).setOnClickListener(this);
        /*
         * 意见反馈，提交点问题给客服
         */
        root.findViewById(R.id.mine_item_6).setOnClickListener(this);

        userIdText = (TextView) root.findViewById(R.id.user_id);
        versionText = (TextView) root.findViewById(R.id.version_name);
        // If our own package cannot be found, the method returns early, which skips showUserId.
        // The label then keeps its layout text until onResume.
        PackageManager manager;
        try {
            manager = getActivity().getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    getActivity().getPackageName(), 0);
            String version = info.versionName;
            versionText.setText("版本号 V" + version);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }
        showUserId();
    }

    /**
     * 显示用户id或者“未登录”
     */
    private void showUserId() {
        // A logged-in user sees a masked form of the stored user id.
        if (PreferenceHelper.isLoggedIn()) {
            userIdText.setText(UiUtils.maskPhone(PreferenceHelper.getUserId()));
        } else {
            userIdText.setText("还未登录");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Does nothing until the view exists, because userIdText is bound in initViews.
        if (null == rootView) {
            return;
        }
        showUserId();
    }

    @Override
    public void onDetach() {
        // The cached view is detached from its parent so that the next onCreateView can return it
        // to a new container. Adding a view that still has a parent throws.
        if (null != rootView && null != rootView.getParent()) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            parent.removeView(rootView);
        }
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // The first four rows need a logged-in user. When there is none, login opens and the
        // switch below is never reached.
        if (v.getId() == R.id.mine_item_1 || v.getId() == R.id.mine_item_2
                || v.getId() == R.id.mine_item_3 || v.getId() == R.id.mine_item_4) {
            // 这几项需要先登录
            if (!PreferenceHelper.isLoggedIn()) {
                // 调转到登录页
                context.startActivity(new Intent(getActivity(),
                        UserLoginActivity.class));
                return;
            }
        }
        Intent intent = null;
        switch (v.getId()) {
        case R.id.mine_item_1:
              // 用户ID管理
            intent = new Intent(getActivity(),UserIDManageActivity.class);
            startActivity(intent);
              break;    
        case R.id.mine_item_2:
              // 跳转到挂号订单页面
              intent = new Intent(getActivity(),
            		  RecordRefreshActivity.class);
            startActivity(intent);
              break;
        case R.id.mine_item_3:
            // 就诊人管理
            intent = new Intent(getActivity(), GuahaoCommonActivity.class);
            startActivity(intent);
            break;
        case R.id.mine_item_4:
            // 病例信息
            intent = new Intent(getActivity(), CaseFileActivity.class);
            startActivity(intent);
            break;
        case R.id.mine_item_6:
            // 意见反馈
            intent = new Intent(getActivity(), FeedBackActivity.class);
            startActivity(intent);
            break;
        case R.id.mine_item_5:
            // 检查版本
            checkAppVersion();
            break;
        default:
            break;
        }
    }

    /**
     * 检测该用户应用的版本，如果最新版本则更新
     */
    private void checkAppVersion() {
        // Sends the installed version code as a string, together with a constant "type" value of
        // "1".
        Map<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("version", versionCode + "");
        requestMap.put("type", "1");
        // The response goes to VersionCheckCallback, which gets this fragment.
        ApiClient.requestPublic(getActivity(), ApiClient.METHOD_GET,
                ApiUrls.getVersionUrl(), requestMap, new VersionCheckCallback(this));
    }

    /**
     * 处理版本信息
     * 
     * @param rspData
     */
    void handleVersionInfo(String rspData) {
        // The server version is parsed as an integer and compared with the installed versionCode,
        // which is read again here. For example, a server version of 12 against an installed 11
        // gives isUpdate true, while 11 against 11 gives false.
        AppVersion version = JsonUtil.fromJson(AppVersion.class, rspData);
        boolean isUpdate = false;
        try {
            PackageManager manager = getActivity().getPackageManager();
            PackageInfo pkg = manager.getPackageInfo(getActivity()
                    .getPackageName(), 0);
            // 当前版本小于服务器的版本需要更新
            if (Integer.valueOf(version.getVersion()) > pkg.versionCode) {
                isUpdate = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }
        showUpdateDialog(version, isUpdate);
    }

    /**
     * 显示更新dlg
     * 
     * @param version
     * @param isUpdate
     */
    private void showUpdateDialog(final AppVersion version, final boolean isUpdate) {
        View dialogView = null;
        LinearLayout update = null;
        Button noUpdate = null;
        TextView title = null;
        Dialog dialog;
        if (null == dialogView) {
            dialogView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.version_update_layout, null);
            update = (LinearLayout) dialogView.findViewById(R.id.app_update_layout);
            noUpdate = (Button) dialogView.findViewById(R.id.app_no_update_btn);
            title = (TextView) dialogView.findViewById(R.id.app_update_title);
        }
        // The dialog is built around the freshly inflated view. It cannot be dismissed with back,
        // so it closes only through its button listeners.
        dialog = UiUtils.createCenteredDialog(getActivity(), dialogView);

        dialog.show();
        dialog.setCancelable(false);
        // A newer version shows the update section. Otherwise the no-update button is shown and
        // gets its listener.
        if (isUpdate) {
            title.setText("发现新版本");
            update.setVisibility(View.VISIBLE);
        } else {
            title.setText("这已经是最新版本");
            noUpdate.setVisibility(View.VISIBLE);
            dialogView.findViewById(R.id.app_no_update_btn).setOnClickListener(new NoUpdateButtonListener(this,dialog));
        }
        // The confirm and cancel buttons get listeners in both cases, and the confirm listener
        // receives the server's version data.
        dialogView.findViewById(R.id.sure_btn).setOnClickListener(new SureButtonListener(this,dialog,version));
        dialogView.findViewById(R.id.cancel_btn).setOnClickListener(new CancelButtonListener(this,dialog));
    }

}
