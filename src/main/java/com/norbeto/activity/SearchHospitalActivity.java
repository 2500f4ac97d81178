/*
 * Lets the user pick a hospital in a given city and then one of its departments, and opens
 * ExpertListActivity for that pair. onCreate reads the city and an optional hospital name from the
 * intent, and initViews asks the server for that city's hospitals through HospitalSearchCallback.
 * Tapping a hospital row, or binding the row whose name matches the requested one, opens the
 * right-hand drawer and requests that hospital's departments through DepartmentSearchCallback.
 * Tapping a department starts the expert list with the city, hospital and department ids. finish()
 * broadcasts whichever city, hospital and department are set, so every exit path reports them.
 */
package com.norbeto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.inpase.registration.R;
import com.norbeto.base.BaseActivity;
import com.norbeto.entity.CityEntity;
import com.norbeto.entity.HosCategoryEntity;
import com.norbeto.entity.HospitalEntity;
import com.norbeto.entity.Values;
import com.norbeto.net.ApiClient;
import com.norbeto.utils.ApiUrls;
import com.norbeto.widgets.ProgressView;
import com.norbeto.widgets.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchHospitalActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Starts locked closed and is unlocked on the first hospital tap.
     */
    private DrawerLayout drawerLayout;

    private String hospitalName = "";

    private String hospitalId = "";

    private String deptName = "";

    private String deptId = "";

    private TitleBar titleBar;
    ListView listView;
    ListView leftListView;
    private View placeholderView;

    List<HospitalEntity> hospitals;
    List<HosCategoryEntity> departments;

    HospitalAdapter hospitalAdapter;
    DeptAdapter deptAdapter;

    ProgressView loadingView;
    ProgressView leftLoadingView;

    TextView headerView;


    CityEntity city;

    /**
     * Hospital name passed in by the caller, matched by exact string equality against each bound
     * hospital row.
     */
    private String targetHospitalName = "";
    /**
     * Hospital id sent to the expert list when selectedHospital is null; it stays "0" unless a
     * name-matched row has been bound.
     */
    private String selectedHospitalId = "0";

    /**
     * Set by a hospital tap or by the name-matched bind; both the expert-list intent and the
     * finish broadcast read it.
     */
    HospitalEntity selectedHospital = null;

    /**
     * Set only by a department tap, and read by the expert-list launch and the finish broadcast.
     */
    HosCategoryEntity selectedDept = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_hospital_layout);
        // The extras bundle and its "city" entry must be present, because initViews dereferences
        // city straight away.
        city = (CityEntity) getIntent().getExtras().getSerializable("city");
        // If the "hospitalname" extra is absent this is null, and equals(null) is false, so no row
        // is auto-selected.
        targetHospitalName = getIntent().getExtras().getString("hospitalname");
        hospitals = new ArrayList<>();
        departments = new ArrayList<>();

        initViews();
    }

    private void initViews() {
        headerView = (TextView) findViewById(R.id.header);
        headerView.setText(city.getCityname());
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Locking it closed keeps the user from swiping the drawer open before any hospital's
        // departments have been requested.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.setDrawerShadow(android.R.color.transparent, GravityCompat.START);
        // A zero scrim colour is fully transparent, so the hospital list stays undimmed while the
        // drawer is open.
        drawerLayout.setScrimColor(0);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setBarTitle("选择医院");
        titleBar.setBarLeftVisible(true);
        titleBar.setBarRightVisible(true);
        titleBar.setBarRightImgSrc(R.drawable.homg_icon);
        titleBar.setTitleBarClick(new SearchHospitalTitleBarListener(this));

        listView = (ListView) findViewById(R.id.listview);
        // Both lists share this activity as their click listener, and onItemClick routes each tap
        // by the adapter type.
        listView.setOnItemClickListener(this);

        leftListView = (ListView) findViewById(R.id.left_drawer);
        leftListView.setOnItemClickListener(this);


        loadingView = (ProgressView) findViewById(R.id.loading);
        leftLoadingView = (ProgressView) findViewById(R.id.left_loading);


        loadHospitals(city.getCityname());
    }

    private void loadHospitals(String cityName) {
        Map<String, String> params = new HashMap<>();
        // The server is queried by the city's display name, not by its id.
        params.put("city", cityName);
        ApiClient.requestPublic(this, ApiClient.METHOD_POST, ApiUrls.getHospitalUrl(), params, new HospitalSearchCallback(this));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int layoutId;
        // The hospital list and the department drawer share this listener; the adapter type tells them apart.
        try {
            // For the department list this cast throws ClassCastException, and the catch then
            // reads the DeptAdapter instead, so the layout id acts as a tag for which list was
            // tapped.
            layoutId = ((HospitalAdapter) parent.getAdapter()).getItemLayoutId();
            selectedHospital = (HospitalEntity) parent.getAdapter().getItem(position);
        } catch (Exception e) {
            e.printStackTrace();
            layoutId = ((DeptAdapter) parent.getAdapter()).getItemLayoutId();
            selectedDept = (HosCategoryEntity) parent.getAdapter().getItem(position);
        }
        switch (layoutId) {
            case R.layout.search_hospital_item_layout:
                // Before any tap, hospitalAdapter and deptAdapter must already be assigned, or
                // these calls throw.
                hospitalAdapter.setSelectedPosition(position);
                hospitalAdapter.notifyDataSetChanged();
                // Unlocking lets the drawer be swiped shut again once it has department content.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                drawerLayout.openDrawer(Gravity.RIGHT);
                hospitalName = selectedHospital.getHospitalname();
                hospitalId = selectedHospital.getHospitalid();
                loadDepartments(selectedHospital.getHospitalid());
                break;
            case R.layout.search_hospital_left_item_layout:
                deptAdapter.setSelectedPosition(position);
                deptAdapter.notifyDataSetChanged();
                deptName = selectedDept.getDeptname();
                deptId = String.valueOf(selectedDept.getDeptid());
                Intent intent = new Intent();
                intent.setClass(this, ExpertListActivity.class);
                intent.putExtra("cityId", city.getCityid());
                // The fallback covers a department tap with no stored HospitalEntity; the value
                // sent is then "0" unless a name-matched row set it.
                if (selectedHospital == null) {
                    intent.putExtra("hospitalId", selectedHospitalId);
                } else {
                    intent.putExtra("hospitalId", selectedHospital.getHospitalid());
                }
                intent.putExtra("departId", String.valueOf(selectedDept.getDeptid()));
                // May be null, in which case the expert list receives no hospital object.
                intent.putExtra("hos", selectedHospital);
                startActivity(intent);
                break;
        }

    }

    /**
     * Backs the hospital list, highlights the chosen row, and auto-selects the hospital whose name
     * matches targetHospitalName.
     */
    public class HospitalAdapter extends BaseAdapter {

        List<HospitalEntity> hospitalItems;

        /**
         * -1 means no row has been tapped yet, which keeps the name-matching auto-select in
         * getView active.
         */
        int selectedPosition = -1;


        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public HospitalAdapter(List<HospitalEntity> items) {
            hospitalItems = items;
        }

        /**
         * Used by onItemClick as a marker that the tapped list holds hospitals.
         */
        public int getItemLayoutId() {
            return R.layout.search_hospital_item_layout;
        }

        @Override
        public int getCount() {
            return hospitalItems.size();
        }

        @Override
        public Object getItem(int position) {
            return hospitalItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HospitalViewHolder holder;
            if (convertView == null) {
                // A new row is inflated only when the list has no recycled view to offer; the
                // holder is stored in the tag so that recycled rows skip findViewById.
                convertView = LayoutInflater.from(SearchHospitalActivity.this).inflate(R.layout.search_hospital_item_layout, null);
                holder = new HospitalViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.value);
                convertView.setTag(holder);
            } else {
                holder = (HospitalViewHolder) convertView.getTag();
            }
            holder.nameView.setText(hospitalItems.get(position).getHospitalname());

            // Binding has side effects. Until a row is tapped, each time the row matching the
            // requested hospital name is bound, including rebinds after scrolling, it reselects that
            // hospital and issues a new department request.
            if (selectedPosition == -1 && hospitalItems.get(position).getHospitalname().equals(targetHospitalName)) {
                selectedHospitalId = hospitalItems.get(position).getHospitalid();
                selectedHospital = hospitalItems.get(position);
                drawerLayout.openDrawer(Gravity.RIGHT);
                loadDepartments(selectedHospitalId);
                holder.nameView.setBackgroundColor(getResources().getColor(R.color.search_hospital_listview_item_select_bg));
                holder.nameView.setTextColor(getResources().getColor(R.color.search_hospital_item_select_text_colot));
            } else {
                holder.nameView.setBackgroundColor(0);
                holder.nameView.setTextColor(getResources().getColor(R.color.search_hospital_activity_text_color));
            }

            // Once any row has been tapped, only the tapped position is highlighted, and the
            // name-matched row no longer undoes that choice.
            if (selectedPosition != -1) {
                if (selectedPosition == position) {
                    holder.nameView.setBackgroundColor(getResources().getColor(R.color.search_hospital_listview_item_select_bg));
                    holder.nameView.setTextColor(getResources().getColor(R.color.search_hospital_item_select_text_colot));
                } else {
                    holder.nameView.setBackgroundColor(0);
                    holder.nameView.setTextColor(getResources().getColor(R.color.search_hospital_activity_text_color));
                }
            }
            return convertView;
        }

        private class HospitalViewHolder {
            TextView nameView;
        }
    }


    /**
     * Backs the department drawer list, highlighting only the tapped position.
     */
    class DeptAdapter extends BaseAdapter {

        List<HosCategoryEntity> deptItems;

        int selectedPosition = -1;

        public DeptAdapter(List<HosCategoryEntity> items) {
            deptItems = items;
        }

        @Override
        public int getCount() {
            return deptItems.size();
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        @Override
        public Object getItem(int position) {
            return deptItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DeptViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(SearchHospitalActivity.this).inflate(R.layout.search_hospital_left_item_layout, null);
                holder = new DeptViewHolder();
                holder.labelView = (TextView) convertView.findViewById(R.id.value);
                convertView.setTag(holder);
            } else {
                holder = (DeptViewHolder) convertView.getTag();
            }
            holder.labelView.setText(deptItems.get(position).getDeptname());
            // With selectedPosition at -1, no department row is highlighted.
            if (selectedPosition == position) {

                holder.labelView.setBackgroundColor(getResources().getColor(R.color.search_hospital_listview_left_item_select_bg));
                holder.labelView.setTextColor(getResources().getColor(R.color.search_hospital_left_item_select_text_colot));
            } else {
                holder.labelView.setBackgroundColor(0);
                holder.labelView.setTextColor(getResources().getColor(R.color.search_hospital_activity_text_color));
            }
            return convertView;
        }

        public class DeptViewHolder {
            TextView labelView;
        }

        /**
         * Matched against the hospital layout id in onItemClick's switch to send taps down the
         * department branch.
         */
        public int getItemLayoutId() {
            return R.layout.search_hospital_left_item_layout;
        }
    }

    /**
     * Departments come back through DepartmentSearchCallback. This runs on every hospital tap and on
     * every bind of the name-matched row until a row is tapped.
     */
    private void loadDepartments(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("hospitalid", id);
        // Each call issues a separate request with its own callback object.
        ApiClient.requestPublic(this, ApiClient.METHOD_POST, ApiUrls.getDepartmentUrl(), params, new DepartmentSearchCallback(this));
    }

    @Override
    public void onBackPressed() {
        // Routing back through finish() makes the back key send the same result broadcast as any
        // other exit.
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        Intent intent = new Intent();
        // Only non-null selections are added, so a receiver may get a broadcast with none of the
        // three extras.
        if (city != null) {
            intent.putExtra("city", city);
        }
        if (selectedHospital != null) {
            intent.putExtra("hos", selectedHospital);
        }
        if (selectedDept != null) {
            intent.putExtra("hosC", selectedDept);
        }

        intent.setAction("com.oneonefour.broadcast.action");
        // Only receivers holding Values.PERMISSION_BROADCAST get this broadcast.
        sendBroadcast(intent, Values.PERMISSION_BROADCAST);

    }
}
