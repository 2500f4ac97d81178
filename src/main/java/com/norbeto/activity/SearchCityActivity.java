/*
 * Lets the user pick a city before searching hospitals. On create it requests the full city list
 * with an empty parameter map, and searchCity posts a typed name to a second endpoint. Their
 * replies go to CitySearchCallback and CitySearchResultCallback. CityAdapter shows CityEntity
 * names in a three-column grid, and choosing an item opens SearchHospitalActivity with that city
 * and closes this screen. Touches outside the search box and changes to its focus go to listener
 * classes that receive this activity.
 */
package com.norbeto.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inpase.registration.R;
import com.norbeto.base.BaseActivity;
import com.norbeto.entity.CityEntity;
import com.norbeto.net.ApiClient;
import com.norbeto.utils.ApiUrls;
import com.norbeto.widgets.ProgressView;
import com.norbeto.widgets.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchCityActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private LinearLayout outsideLayout;
	List<CityEntity> cities;
	EditText searchInput;
	TextView searchButton;
	CityAdapter cityAdapter;
	TitleBar titleBar;
	GridView cityGrid;
	ProgressView progressView;
    InputMethodManager mInputManager;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity_layout);	
		mInputManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);  
		initViews();
		cities = new ArrayList<CityEntity>();
		loadCities();
	}

	private void loadCities() {
		Map<String, String> data = new HashMap<String, String>();
		ApiClient.requestPublic(this, ApiClient.METHOD_POST, ApiUrls.getCityUrl(), data,
				new CitySearchCallback(this));
	}

	private void initViews() {
		progressView = (ProgressView) findViewById(R.id.loading);
		outsideLayout = (LinearLayout) findViewById(R.id.outside_layout);
		outsideLayout.setOnTouchListener(new SearchFocusClearTouchListener(this));
		titleBar = (TitleBar) findViewById(R.id.bar);
		titleBar.setBarTitle("选择城市");
		titleBar.setBarLeftVisible(true);
		titleBar.setBarRightVisible(true);
		titleBar.setBarRightImgSrc(R.drawable.homg_icon);
		titleBar.setTitleBarClick(new SearchCityTitleBarListener(this));
		cityGrid = (GridView) findViewById(R.id.gridview);
		searchInput = (EditText) findViewById(R.id.search);
		searchButton = (TextView) findViewById(R.id.search_tx);
		searchButton.setOnClickListener(new SearchButtonClickListener(this));
		searchInput.setOnFocusChangeListener(new SearchFocusChangeListener(this));
	}

	/**
	 * Adapter over a list reference that setCities replaces without copying. getCount needs that
	 * list to be non-null.
	 */
	class CityAdapter extends BaseAdapter {

		List<CityEntity> cityList;

		public CityAdapter(List<CityEntity> items) {
			this.cityList = items;
		}

		public void setCities(List<CityEntity> items) {
			this.cityList = items;
		}

		@Override
		public int getCount() {
			return cityList.size();
		}

		@Override
		public Object getItem(int position) {
			return cityList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views carry their holder as the tag, so the name view is looked up only
			// when a new item view is inflated.
			CityViewHolder holder = null;
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater
						.from(SearchCityActivity.this);
				convertView = inflater.inflate(
						R.layout.search_citiy_gridview_item_layout, null);
				holder = new CityViewHolder();
				holder.cityName = (TextView) convertView.findViewById(R.id.city);
				convertView.setTag(holder);
			} else {
				holder = (CityViewHolder) convertView.getTag();
			}

			holder.cityName.setText(cityList.get(position).getCityname());
			// Aligns each name to its column in a three-wide grid. Position 0 gives (0+1)%3 = 1,
			// left; position 1 gives 2, centre; position 2 gives 0, right; position 3 starts again
			// at left.
			switch ((position + 1) % 3) {
			case 0:
				holder.cityName.setGravity(Gravity.RIGHT);
				break;
			case 1:
				holder.cityName.setGravity(Gravity.LEFT);
				break;
			case 2:
				holder.cityName.setGravity(Gravity.CENTER);
				break;
			default:
				break;
			}
			return convertView;
		}

		private class CityViewHolder {
			TextView cityName;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads the item through the grid's current adapter rather than the cities list, so it
		// takes whatever that adapter holds at that position.
		CityEntity city = (CityEntity) parent.getAdapter().getItem(position);
		Intent data = new Intent();
		data.putExtra("city", city);
		data.setClass(this, SearchHospitalActivity.class);
		// The city travels as an extra named "city", and this screen is finished so back skips
		// past it.
		startActivity(data);
	    finish();
	}

	public void searchCity(String cityName) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("city", cityName);
		ApiClient.requestPublic(this, ApiClient.METHOD_POST,
				ApiUrls.getCityByNameUrl(), data, new CitySearchResultCallback(this));
	}

		/**
		 * Calls searchCity from doInBackground with the first parameter trimmed. The task itself
		 * returns no result.
		 */
		private class CitySearchTask extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {
			return requestCity(params);
		}

		@Override
		protected void onPostExecute(Void result) {
			onResult(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected Void requestCity(String... params) {
			// Needs at least one non-null parameter. Exceptions from searchCity are printed, and
			// the task still completes.
			String city = params[0];
			city = city.trim();
			try {
				searchCity(city);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Only forwards to the base onPostExecute, so nothing here reacts to the finished search.
		 */
		protected void onResult(Void result) {
			super.onPostExecute(result);
		}
	}
	
}
