/*
 * Runs the appointment screen, where the user picks a city, hospital and department, or types an
 * expert name, and then opens the expert list. The view is inflated and bound only once, and
 * binding also starts location. The location result is sent to the server by resolveCityId, and
 * CityResolveCallback stores the returned id in `city` and updates the city label. Picks made in
 * the search screens come back as a broadcast to SelectionReceiver, which writes `hospital`,
 * `hospitalId`, `departmentId` and the three labels. onClick reads this shared state to check the
 * input and build the expert-list intent, treating each label's placeholder text as "not chosen
 * yet".
 */
package com.norbeto.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inpase.registration.R;
import com.norbeto.activity.ExpertListActivity;
import com.norbeto.activity.RecordRefreshActivity;
import com.norbeto.activity.SearchCityActivity;
import com.norbeto.activity.SearchHospitalActivity;
import com.norbeto.activity.UserLoginActivity;
import com.norbeto.app.App;
import com.norbeto.base.BaseFragment;
import com.norbeto.entity.CityEntity;
import com.norbeto.entity.HospitalEntity;
import com.norbeto.entity.Values;
import com.norbeto.net.ApiClient;
import com.norbeto.utils.ApiUrls;
import com.norbeto.utils.LocationHelper;
import com.norbeto.utils.NetworkUtil;
import com.norbeto.utils.PreferenceHelper;
import com.norbeto.utils.ToastUtils;
import com.norbeto.widgets.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 预约登记
 */
public class AppointmentFragment extends BaseFragment implements View.OnClickListener {
    /**
     * 第一个标签
     */
    private TextView firstTab;

    /**
     * 第二个标签
     */
    private TextView secondTab;

    /**
     * 第三个标签
     */
    private TextView thirdTab;

    /**
     * 第一个界面
     */
    private View panelOne;

    /**
     * 第二个界面
     */
    private View panelTwo;

    /**
     * 第三个界面
     */
    private View panelThree;

    /**
     * 科室切换
     */
    private RelativeLayout categoryRow;

    /**
     * 医院切换
     */
    private RelativeLayout hospitalRow;

    /**
     * 城市切换
     */
    private RelativeLayout cityRow;

    /**
     * 挂号
     */
    private Button registerButton;

    /**
     * 退号
     */
    private TextView refundButton;

    /**
     * These views are package-private so the helper classes in this package can read and write
     * them. The placeholder texts 城市, 医院 and 科室 are what onClick compares against to tell whether
     * a value has been picked.
     */
    TextView cityText;
    TextView hospitalText;
    TextView categoryText;
    EditText searchEdit;

    private View rootView;

    /**
     * Set only by CityResolveCallback after a successful city-id lookup, so it stays null until
     * one succeeds. The register button reads city.getCityid() from it.
     */
    CityEntity city;
    /**
     * Filled by SelectionReceiver from the selected hospital's and department's ids. They are sent
     * on only when the matching label is not showing its placeholder.
     */
    int hospitalId = 0;
    int departmentId = 0;
    /**
     * Replaced on every selection broadcast, including with null when the broadcast has no
     * hospital. It is forwarded as the "hos" extra.
     */
    HospitalEntity hospital;

    /**
     * Used for starting activities and showing toasts. It starts as the constructor argument and
     * is replaced by the host activity in onAttach.
     */
    private Context appContext;

    /**
     * The system recreates the fragment through this constructor; onAttach then gives it the host as its context.
     */
    public AppointmentFragment() {
    }

    /**
     * Keeps the given context until attach. onAttach then overwrites it with the activity.
     */
    public AppointmentFragment(Context context) {
        appContext = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The no-argument constructor leaves appContext null, so the host activity is stored here
        // before any click can use it.
        appContext = activity;
    }

    /**
     * Holds a reference to this fragment so broadcast selections can update its fields and labels.
     */
    private BroadcastReceiver mBroadcastReceiver = new SelectionReceiver(this);

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.oneonefour.broadcast.action");
        // Passing a permission means the system delivers broadcasts only from senders that hold
        // Values.PERMISSION_BROADCAST.
        getActivity().registerReceiver(mBroadcastReceiver, intentFilter, Values.PERMISSION_BROADCAST, null);
    }

    @Override
    public void onDestroy() {
        if (mBroadcastReceiver != null) {
            getActivity().unregisterReceiver(mBroadcastReceiver);
        }
        super.onDestroy();
    }

    /**
     * @category 生命周期
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Because rootView is cached, later calls return the same view, and the labels and picks
        // survive tab switches.
        if (null == rootView) {
            rootView = inflater.inflate(
                    R.layout.reservation_service_fragment_layout, null);
            initTitleBar(rootView);
            bindViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached view must be removed from its old parent before onCreateView hands it to a
        // new container. Location updates are stopped here as well.
        if (rootView != null) {
            App.getInstance().stopLocation();
            ViewGroup parent = (ViewGroup) rootView.getParent();
            parent.removeView(rootView);
        }
    }

    private void locateCity() {
        // A network type of 0 is treated as "no connection". The user gets a toast and location is
        // not attempted.
        if (NetworkUtil.getNetworkType(getActivity()) == 0) {
            ToastUtils.showToast(getActivity(), R.string.net_error);
            //不能连网不能定位
            return;
        } else {
            // The helper is created lazily once and reused. startLocation is skipped while a
            // location request is already running, so repeated calls do not restart it.
            if (locationHelper == null) {
                locationHelper = new LocationHelper(getActivity(), new AppointmentLocationCallback(this));
            }

            if (!locationHelper.isLocating()) {
                locationHelper.startLocation();
            }
        }

    }

    /**
     * 初始化标题栏
     *
     * @param v
     */
    private void initTitleBar(View v) {
        TitleBar titleBar = (TitleBar) v.findViewById(R.id.title_bar);
        titleBar.setBarTitle("预约服务");
        titleBar.setBarLeftVisible(false);
        titleBar.setBarRightVisible(false);
    }

    /**
     * 初始化视图
     *
     * @param view
     */
    private void bindViews(View view) {

        // Each tab routes its click to selectTab through onClick.
        firstTab = (TextView) view.findViewById(R.id.text1);
        firstTab.setOnClickListener(this);
        secondTab = (TextView) view.findViewById(R.id.text2);
        secondTab.setOnClickListener(this);
        thirdTab = (TextView) view.findViewById(R.id.text3);
        thirdTab.setOnClickListener(this);

        // Only the first panel holds the city, hospital and department rows, so it alone gets
        // their click handlers.
        panelOne = view.findViewById(R.id.fragment1);
        bindCategoryViews(panelOne);
        panelTwo = view.findViewById(R.id.build_fragment);
        // The first panel stays visible at start and the others are hidden, matching tab 1.
        panelTwo.setVisibility(View.GONE);
        panelThree = view.findViewById(R.id.build_fragment);
        panelThree.setVisibility(View.GONE);

        registerButton = (Button) view.findViewById(R.id.guahao);
        registerButton.setOnClickListener(this);

        refundButton = (TextView) view.findViewById(R.id.tuihao_bt);
        refundButton.setOnClickListener(this);

        cityText = (TextView) view.findViewById(R.id.city_value);
        hospitalText = (TextView) view.findViewById(R.id.hospital_value);
        categoryText = (TextView) view.findViewById(R.id.category_value);
        searchEdit = (EditText) view.findViewById(R.id.search_expert);

        // Location starts only after the labels are bound, because its callback chain writes into
        // cityText.
        locateCity();
    }

    /**
     * 绑定科室相关事件与操作
     *
     * @param categoryPanel
     */
    private void bindCategoryViews(View categoryPanel) {

        categoryRow = (RelativeLayout) categoryPanel
                .findViewById(R.id.doctor_category);
        categoryRow.setOnClickListener(this);

        hospitalRow = (RelativeLayout) categoryPanel
                .findViewById(R.id.choice_hospital);
        hospitalRow.setOnClickListener(this);

        cityRow = (RelativeLayout) categoryPanel.findViewById(R.id.search_city);
        cityRow.setOnClickListener(this);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.search_city://搜索城市
                startActivity(
                        new Intent(appContext,
                                SearchCityActivity.class));
                break;
            case R.id.choice_hospital://选择医院
                // The hospital search needs a city, so it is refused while the city label still
                // shows its placeholder.
                if (cityText.getText().equals("城市")) {
                    ToastUtils.showToast(getActivity(), "请选择城市");
                } else {
                    Intent hospitalIntent = new Intent();
                    hospitalIntent.setClass(getActivity(),
                            SearchHospitalActivity.class);

                    hospitalIntent.putExtra("cityname", cityText.getText().toString().trim());
                    hospitalIntent.putExtra("city", city);
                    startActivity(hospitalIntent);
                }
                break;

            // Choosing a department opens the same search screen as choosing a hospital, but
            // passes "hospitalname" instead of "cityname". The result comes back through the
            // selection broadcast.
            case R.id.doctor_category://选择科室
                if (cityText.getText().equals("城市")) {
                    ToastUtils.showToast(getActivity(), "请选择城市");
                    return;
                }
                if (hospitalText.getText().equals("医院")) {
                    ToastUtils.showToast(getActivity(), "请选择医院");
                    return;
                }
                Intent categoryIntent = new Intent();
                categoryIntent.setClass(getActivity(), SearchHospitalActivity.class);
                categoryIntent.putExtra("city", city);
                categoryIntent.putExtra("hospitalname", hospitalText.getText().toString());
                startActivity(categoryIntent);
                break;
            case R.id.text1:
                selectTab(1);
                break;
            case R.id.text2:
                selectTab(2);
                break;
            case R.id.text3:
                selectTab(3);
                break;
            case R.id.guahao://搜索专家
                if (cityText.getText().equals("城市")) {
                    ToastUtils.showToast(appContext, "请选择城市");
                    return;
                }
                if (hospitalText.getText().equals("医院")) {
                    ToastUtils.showToast(appContext, "请选择医院");
                    return;
                }
                // Either a department or a search term is enough. For example, no department plus
                // a typed name proceeds, a department plus an empty box proceeds, and both empty
                // stops here.
                if (categoryText.getText().equals("科室") && TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                    ToastUtils.showToast(appContext, "请选择科室或者输入要搜索的专家名字");
                    return;
                }
                MobclickAgent.onEvent(getActivity(), getResources().getString(R.string.registration));
                Intent expertIntent = new Intent();
                expertIntent.setClass(getActivity(), ExpertListActivity.class);
                expertIntent.putExtra("cityId", city.getCityid());
                if (!hospitalText.getText().equals("医院")) {
                    expertIntent.putExtra("hospitalId", String.valueOf(hospitalId));
                }
                if (!categoryText.getText().equals("科室")) {
                    expertIntent.putExtra("departId", String.valueOf(departmentId));
                } else {
                    // When no department has been chosen, "0" is sent as departId.
                    expertIntent.putExtra("departId", String.valueOf(0));
                }
                expertIntent.putExtra("hos", hospital);
                // The key is added only when the box has text, and the value sent is trimmed.
                if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
                    expertIntent.putExtra("key", searchEdit.getText().toString().trim());
                }
                startActivity(expertIntent);
                break;
            case R.id.tuihao_bt:
                // An empty token counts as not logged in, so the user is sent to log in instead of
                // to the records page.
                if (TextUtils.isEmpty(PreferenceHelper.getToken())) {
                    startActivity(
                            new Intent(appContext, UserLoginActivity.class));
                } else {
                    startActivity(
                            new Intent(appContext, RecordRefreshActivity.class));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 选择tab
     *
     * @param tabIndex
     */
    private void selectTab(int tabIndex) {
        // Restyles the tabs first, then shows the one matching panel and hides the other two. An
        // index outside 1 to 3 changes nothing in either step.
        updateTabStyle(tabIndex);
        switch (tabIndex) {
            case 1:
                panelOne.setVisibility(View.VISIBLE);
                panelTwo.setVisibility(View.GONE);
                panelThree.setVisibility(View.GONE);
                break;
            case 2:
                panelOne.setVisibility(View.GONE);
                panelThree.setVisibility(View.GONE);
                panelTwo.setVisibility(View.VISIBLE);
                break;
            case 3:
                panelOne.setVisibility(View.GONE);
                panelTwo.setVisibility(View.GONE);
                panelThree.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Created on first use in locateCity.
     */
    private LocationHelper locationHelper;
    /**
     * The last city name confirmed by a successful city-id lookup. CityResolveCallback writes it
     * and CityNameHandler shows it.
     */
    String cityName = "";
    /**
     * 更新tab标签
     *
     * @param tabIndex
     */
    @SuppressLint("NewApi")
    private void updateTabStyle(int tabIndex) {
        // The selected tab gets white text. The two outer tabs use a rounded drawable as
        // background, while the middle tab uses a solid green one. Unselected tabs get green text
        // on a transparent background.
        switch (tabIndex) {
            case 1:
                setTabStyle(firstTab, android.R.color.white, 0,
                        R.drawable.service_left_green_shape);
                setTabStyle(secondTab, R.color.green, android.R.color.transparent,
                        0);
                setTabStyle(thirdTab, R.color.green, android.R.color.transparent,
                        0);
                break;
            case 2:
                setTabStyle(firstTab, R.color.green, android.R.color.transparent,
                        0);
                setTabStyle(secondTab, android.R.color.white, R.color.green, 0);
                setTabStyle(thirdTab, R.color.green, android.R.color.transparent,
                        0);
                break;
            case 3:
                setTabStyle(firstTab, R.color.green, android.R.color.transparent,
                        0);
                setTabStyle(secondTab, R.color.green, android.R.color.transparent,
                        0);
                setTabStyle(thirdTab, android.R.color.white, 0,
                        R.drawable.service_right_green_shape);
                break;
            default:
                break;
        }
    }

    /**
     * 设置tab样式
     * @param tab
     * @param tabTextColor
     * @param tabBackgroundColor
     * @param drawable
     */
    public void setTabStyle(TextView tab, int tabTextColor,
                            int tabBackgroundColor, int drawable) {
        // A background colour of 0 means "use the drawable resource instead". For example, tab 1
        // selected passes (white, 0, left shape), so setBackgroundResource receives the left
        // shape.
        tab.setTextColor(getActivity().getResources().getColor(tabTextColor));
        if (tabBackgroundColor != 0) {
            tab.setBackgroundColor(getActivity().getResources().getColor(
                    tabBackgroundColor));
        } else {
            tab.setBackgroundResource(drawable);
        }
    }

    /**
     * 根据城市名字查询城市id
     * @param cityStr
     */
    public void resolveCityId(String cityStr) {
        // Posts the city name to the city-id endpoint. The callback keeps the same name so that,
        // on success, it can store the id and the name together. Callers are the location callback
        // and the selection receiver.
        Map<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("city", cityStr);
        ApiClient.requestPublic(appContext, ApiClient.METHOD_POST, ApiUrls.getCityIdUrl(), requestMap, new CityResolveCallback(this, cityStr));
    }

    /**
     * 按城市查找专家
     */
    private void openExpertListByCity() {
        // 根据当前的城市名字查id
        Map<String, String> requestMap = new HashMap<String, String>();
        // Uses the resolved city name when one exists, and otherwise the label text.
        // ExpertListCallback then opens the expert list with the id the server returns.
        if (city != null) {
            requestMap.put("city", city.getCityname());
        } else {
            requestMap.put("city", cityText.getText().toString());
        }
        ApiClient.requestPublic(getActivity(), ApiClient.METHOD_POST, ApiUrls.getCityIdUrl(), requestMap, new ExpertListCallback(this));
    }


    /**
     * Sets the city label from cityName when it receives message 0.
     */
    private Handler uiHandler = new CityNameHandler(this);
}
