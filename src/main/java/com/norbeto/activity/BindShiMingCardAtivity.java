/*
 * Shows hospitals grouped by city in an expandable list and lets the user bind a card to one of
 * them. onCreate sets up the title bar and an empty list, then requests the hospital list;
 * BindCardCallback passes the reply JSON to addHospitals, which fills the shared cities list.
 * Tapping a hospital marks it in the adapter and opens a bottom-sheet dialog. That dialog's
 * confirm listener receives the ID-card field, the hospital's name, id and number, and the dialog
 * itself.
 */
package com.norbeto.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.inpase.registration.R;
import com.norbeto.adapter.CityHospitalAdapter;
import com.norbeto.base.BaseActivity;
import com.norbeto.dialog.BindCardDialog;
import com.norbeto.entity.CityHospital;
import com.norbeto.net.ApiClient;
import com.norbeto.net.JsonUtil;
import com.norbeto.utils.ApiUrls;
import com.norbeto.utils.UiUtils;
import com.norbeto.widgets.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class BindShiMingCardAtivity extends BaseActivity implements
		ExpandableListView.OnChildClickListener {

	private List<CityHospital> cities;

	private CityHospitalAdapter adapter;

	private ExpandableListView listView;

	private BindCardDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_shming_card_layout);
		initTitleBar();
		initListView();
		loadHospitals();
	}

	private void initTitleBar() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setGreenTitle("实名卡绑定");
		titleBar.setBarRightVisible(false);
		titleBar.setBarLeftVisible(true);
		titleBar.setTitleBarClick(new BindCardTitleBarListener(this));
	}

	private void initListView() {
		listView = (ExpandableListView) findViewById(R.id.listview);
		listView.setOnChildClickListener(this);
		// The adapter and onChildClick both read this one list, so group and child positions from
		// clicks index into it.
		cities = new ArrayList<CityHospital>();
		adapter = new CityHospitalAdapter(this, cities);
		listView.setAdapter(adapter);
	}

	private void loadHospitals() {
		ApiClient.requestPublic(this, ApiClient.METHOD_GET, ApiUrls.getHospitalByCityUrl(),
				null, new BindCardCallback(this));
	}

	final void addHospitals(String json) {
		List<CityHospital> list = JsonUtil.fromJson(json,
				new BindCardCityListToken(this).getType());
		// A null or empty parse leaves the list untouched. Otherwise items are appended, so a
		// second call adds to the first result rather than replacing it.
		if (list != null && list.size() > 0) {
			this.cities.addAll(list);
			adapter.setCities(cities);
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View view,
			int groupPosition, int childPosition, long id) {
		// groupPosition indexes cities and childPosition indexes that city's hospital list; for
		// example, group 1, child 0 is the first hospital of the second city.
		adapter.setSelection(groupPosition, childPosition);

		showBindDialog(
				cities.get(groupPosition).getHospital().get(childPosition)
						.getHospitalid(),
				cities.get(groupPosition).getHospital().get(childPosition)
						.getHospitalname(), cities.get(groupPosition)
						.getHospital().get(childPosition).getHospitalno());
		// Returning true marks the click as handled.
		return true;
	}

	private void showBindDialog(final String hospitalId, final String hospitalName,
			final String hospitalNo) {
		// A themed dialog filled from the inflated bottom layout below; both buttons get their
		// listener before the layout is set as content.
		final Dialog dialog = new Dialog(this, R.style.MMThem_DataSheet);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.bing_card_bottom_dialog, null);
		EditText idcard = (EditText) layout.findViewById(R.id.idcard);
		layout.findViewById(R.id.sure).setOnClickListener(
				new BindCardConfirmClickListener(this, idcard, hospitalName,
						hospitalId, hospitalNo, dialog));
		layout.findViewById(R.id.cancle).setOnClickListener(
				new BindCardDismissClickListener(this, dialog));
		dialog.setContentView(layout);
		// 获得dialog的window窗口
		Window window = dialog.getWindow();
		// 获得window窗口的属性
		android.view.WindowManager.LayoutParams lp = window.getAttributes();
		// 设置窗口的对齐方式
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.AnimBottom);
		// Stretch the dialog window to the full screen width.
		lp.width = UiUtils.getScreenWidth(this);
		// 将属性设置给窗口
		window.setAttributes(lp);
		dialog.show();
	}

}
