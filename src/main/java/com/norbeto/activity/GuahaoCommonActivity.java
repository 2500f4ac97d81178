/*
 * Shows the signed-in user's saved patients, loaded by an authorized POST and reloaded whenever a
 * refresh broadcast arrives. The "type" extra decides what a tap does: type -1 opens the detail
 * screen, 3 and 102 hand the tapped person back to the caller, and 4 works out which card of the
 * hospital passed as "hos" to attach before returning. Long-press and the swipe menu both open a
 * bottom confirm popup whose listener leads to deletePerson for the row saved in selectedIndex. A
 * type-4 tap sets selectedPerson and hospitalEntity, and the card-type callbacks and
 * onActivityResult read them later.
 */
package com.norbeto.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.inpase.registration.R;
import com.norbeto.adapter.PersonListAdapter;
import com.norbeto.base.BaseActivity;
import com.norbeto.dialog.BindRealNameDialog;
import com.norbeto.dialog.CardTypeDialog;
import com.norbeto.entity.GuahaoHospital;
import com.norbeto.entity.GuahaoPerson;
import com.norbeto.entity.HospitalEntity;
import com.norbeto.entity.Values;
import com.norbeto.net.ApiClient;
import com.norbeto.swipemenulistview.SwipeMenu;
import com.norbeto.swipemenulistview.SwipeMenuItem;
import com.norbeto.swipemenulistview.SwipeMenuListView;
import com.norbeto.utils.ApiUrls;
import com.norbeto.utils.UiUtils;
import com.norbeto.widgets.BottomChoicePopup;
import com.norbeto.widgets.ProgressView;
import com.norbeto.widgets.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuahaoCommonActivity extends BaseActivity implements
		AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener,
		CardTypeDialog.CardTypeListener,
		SwipeMenuListView.OnMenuItemClickListener {

	/**
	 * Row waiting for delete confirmation; showDeleteDialog sets it and deletePerson reads it, so
	 * the list should not be reordered while the popup is open.
	 */
	int selectedIndex;


	/**
	 * Registers at most once per instance, because receiver stays non-null afterwards. The
	 * permission argument limits delivery to senders that hold Values.PERMISSION_BROADCAST.
	 */
	private void registerRefreshReceiver() {
		if (receiver == null) {
			receiver = new RefreshReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(Values.ACTION_REFRESH_PERSON);
			registerReceiver(receiver, filter, Values.PERMISSION_BROADCAST, null);
		}
	}

	/**
	 * Paired with onDestroy; it does nothing when registration never ran.
	 */
	private void unregisterRefreshReceiver() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		unregisterRefreshReceiver();
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guahao_common_layout);
		initTitleBar();
		// initData must come before initListView, because the adapter it builds is the one
		// attached to the list view.
		initData();
		initListView();
		loadPersons();
		registerRefreshReceiver();
	}

	private CardTypeDialog dialog;

	private void initTitleBar() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setBarTitle("常用挂号人");
		titleBar.setBarRightVisible(true);
		titleBar.setTitleBarClick(new GuahaoCommonTitleBarListener(
				GuahaoCommonActivity.this));
	}

	private void initData() {
		// With no extras, type stays -1. With extras but no "type" key, getInt gives 0, which hits
		// the default branch of onItemClick, so a tap does nothing.
		if (getIntent().getExtras() != null) {
			type = getIntent().getExtras().getInt("type");
		}
		persons = new ArrayList<GuahaoPerson>();
		// The adapter wraps this same list instance, which RefreshReceiver clears in place.
		adapter = new PersonListAdapter(this, persons);
	}

	/**
	 * Builds a delete button 90dp wide. When it is the menu's first item its index is 0, which
	 * onMenuItemClick treats as delete.
	 */
	void addDeleteMenuItem(SwipeMenu menu) {
		SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
		deleteItem.setBackground(R.drawable.guahao_person_item_delete_bg);
		deleteItem.setWidth(UiUtils.dpToPx(90, this));
		deleteItem.setIcon(R.drawable.ic_delete);
		menu.addMenuItem(deleteItem);
	}

	private SwipeMenuListView listView;

	private void initListView() {
		progressView = (ProgressView) findViewById(R.id.progress);
		listView = (SwipeMenuListView) findViewById(R.id.guahao_list_view);
		listView.setAdapter(adapter);
		GuahaoCommonMenuCreator menuCreator = new GuahaoCommonMenuCreator(
				this);
		listView.setMenuCreator(menuCreator);
		listView.setOnMenuItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		listView.setOnItemClickListener(this);
	}

	private void loadPersons() {
		// Sends no parameters; the reply goes to GuahaoPersonListResponseHandler, which receives
		// this activity.
		ApiClient.requestAuthorized(this, ApiClient.METHOD_POST,
				ApiUrls.getCommonPatientListUrl(), null,
				new GuahaoPersonListResponseHandler(this));
	}

	PersonListAdapter adapter;
	BottomChoicePopup deleteDialog;

	ProgressView progressView;
	private int type = -1;
	List<GuahaoPerson> persons;
	GuahaoPerson selectedPerson = null;
	private HospitalEntity hospitalEntity;

	/**
	 * The popup shows the person's name, and the chosen option goes to deleteClickListener.
	 */
	private void showDeleteDialog(int index) {
		selectedIndex = index;
		deleteDialog = new BottomChoicePopup(
				GuahaoCommonActivity.this, deleteClickListener,
				new String[] {
						"确定删除常用挂号人(" + persons.get(index).getPaname() + ")",
						"确定" });

		deleteDialog.showAtLocation(
				(View) GuahaoCommonActivity.this.findViewById(R.id.guahao_layout),
				Gravity.BOTTOM, 0, 0);
	}

	BindRealNameDialog cardDialog;

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Modes 3 and 4 pick a person for the caller, so long-press only consumes the event.
		// Returning true stops a normal click from also firing.
		if (type == 3 || type == 4) {
			return true;
		}
		showDeleteDialog(position);
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent mIntent;
		switch (type) {
		case -1:
			mIntent = new Intent(this, GuahaoCommonDetailActivity.class);
			mIntent.putExtra("person", persons.get(position));
			startActivity(mIntent);
			break;
		case 3:
			mIntent = new Intent();
			mIntent.putExtra("person", persons.get(position));
			// Hands back the tapped person with result code 200 and closes this screen.
			setResult(200, mIntent);
			finish();
			break;
		case 4:
			selectedPerson = persons.get(position);
			// Mode 4 expects a "hos" extra describing the hospital.
			hospitalEntity = (HospitalEntity) getIntent().getExtras()
					.getSerializable("hos");
			// The three card flags are summed as ints. For example, flags 0,1,1 sum to 2, so the
			// else branch runs and picks the real-name card because its flag is 0. Flags 0,0,1 sum
			// to 1, so CardTypeDialog opens and the user picks a card.
			if (hospitalEntity.isIshospitalcard()
					+ hospitalEntity.getIsmedicalcard()
					+ hospitalEntity.getIsresidentcard() != 2) {
				dialog = new CardTypeDialog(GuahaoCommonActivity.this,
						this, hospitalEntity);
				dialog.show();
			} else {
				Intent intent = new Intent();
				intent.putExtra("person", selectedPerson);
				// Flags are checked in the order real-name card, medical card, resident card, and
				// the first one equal to 0 wins. If none is 0, the result carries only the person.
				if (hospitalEntity.isIshospitalcard() == 0) {
					boolean isExist = false;
					try {
						// Matches bound cards to the hospital by name. Any exception here, such as
						// a null hospital list, is logged and leaves isExist false.
						for (GuahaoHospital hospital : selectedPerson
								.getHospitals()) {
							if (hospital.getHospitalName().equals(
									hospitalEntity.getHospitalname())) {
								isExist = true;
								intent.putExtra("cardnum",
										hospital.getRealNameCardNum());
								break;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// With no matching card, the bind dialog opens and the method returns, so the
					// screen stays open.
					if (!isExist) {
						cardDialog = new BindRealNameDialog(
								GuahaoCommonActivity.this, selectedPerson,
								"实名卡", new GuahaoCommonRealNameCardAction(this));
						cardDialog.show();
						return;
					} else {
						// Card kinds map to choictype values: real-name card 2, medical card 3,
						// resident card 1, the same mapping onActivityResult uses.
						intent.putExtra("choictype", 2);
					}
				} else if (hospitalEntity.getIsmedicalcard() == 0) {
					if (!TextUtils.isEmpty(selectedPerson.getMedicalCard())) {
						intent.putExtra("cardnum",
								selectedPerson.getMedicalCard());
						intent.putExtra("choictype", 3);
					} else {
						cardDialog = new BindRealNameDialog(
								GuahaoCommonActivity.this, selectedPerson,
								"社保卡", new GuahaoCommonMedicalCardAction(this));
						cardDialog.show();
						return;
					}
				} else if (hospitalEntity.getIsresidentcard() == 0) {
					if (!TextUtils.isEmpty(selectedPerson.getResidentCard())) {
						intent.putExtra("cardnum",
								selectedPerson.getResidentCard());
						intent.putExtra("choictype", 1);
					} else {
						cardDialog = new BindRealNameDialog(
								GuahaoCommonActivity.this, selectedPerson,
								"居民证", new GuahaoCommonResidentCardAction(this));
						cardDialog.show();
						return;
					}
				}
				setResult(300, intent);
				finish();
			}
			break;
		case 102:
			Intent it = new Intent();
			it.putExtra("person", persons.get(position));
			// Mode 102 returns the person with result code 1.
			setResult(1, it);
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onMenuItemClick(int position, SwipeMenu menu, int index) {
		// Only index 0 (delete) is handled; any other menu index is ignored.
		switch (index) {
		case 0:
			showDeleteDialog(position);
			break;
		}
	}

	@Override
	public void onJumingCardSelected(int cardId) {
		dialog.dismiss();
		if (!TextUtils.isEmpty(selectedPerson.getResidentCard())) {
			Intent intent = new Intent();
			intent.putExtra("person", selectedPerson);
			intent.putExtra("cardnum", selectedPerson.getResidentCard());
			intent.putExtra("choictype", cardId);
			setResult(300, intent);
			finish();
		} else {
			Intent intent = new Intent(GuahaoCommonActivity.this,
					GuahaoCommonDetailActivity.class);
			intent.putExtra("person", selectedPerson);
			intent.putExtra("cardnum", selectedPerson.getResidentCard());
			intent.putExtra("type", 1);
			startActivityForResult(intent, 100);
		}
	}

	/**
	 * Works like onJumingCardSelected, but uses the medical card and opens the detail screen with
	 * type 3.
	 */
	@Override
	public void onShebaoCardSelected(int cardId) {
		dialog.dismiss();
		if (!TextUtils.isEmpty(selectedPerson.getMedicalCard())) {
			Intent intent = new Intent();
			intent.putExtra("person", selectedPerson);
			intent.putExtra("cardnum", selectedPerson.getMedicalCard());
			intent.putExtra("choictype", cardId);
			setResult(300, intent);
			finish();
		} else {
			Intent intent = new Intent(GuahaoCommonActivity.this,
					GuahaoCommonDetailActivity.class);
			intent.putExtra("person", selectedPerson);
			intent.putExtra("cardnum", selectedPerson.getMedicalCard());
			intent.putExtra("type", 3);
			startActivityForResult(intent, 100);
		}
	}

	/**
	 * Repeats the hospital-name lookup from onItemClick and relies on hospitalEntity having been
	 * set by that tap.
	 */
	@Override
	public void onTrueNameCardSelected(int cardId) {
		dialog.dismiss();

		Intent intent = new Intent();
		intent.putExtra("person", selectedPerson);
		boolean isExist = false;
		try {
			for (GuahaoHospital hospital : selectedPerson.getHospitals()) {
				if (hospital.getHospitalName().equals(
						hospitalEntity.getHospitalname())) {
					isExist = true;
					intent.putExtra("cardnum", hospital.getRealNameCardNum());
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (isExist) {
			intent.putExtra("choictype", 2);
			setResult(300, intent);
			finish();
		} else {
			cardDialog = new BindRealNameDialog(GuahaoCommonActivity.this,
					selectedPerson, "实名卡", new GuahaoCommonTrueNameCardAction(
							GuahaoCommonActivity.this));
			cardDialog.show();
		}
	}

	final void deletePerson() {
		Map<String, String> params = new HashMap<String, String>();
		// Sends the id of the row at selectedIndex as "patientid";
		// GuahaoPersonDeleteResponseHandler handles the reply.
		params.put("patientid",
				persons.get(selectedIndex).getPatientId() + "");
		ApiClient.requestAuthorized(this, ApiClient.METHOD_POST,
				ApiUrls.getDeleteCommonPatientUrl(), params,
				new GuahaoPersonDeleteResponseHandler(this));
	}

	private View.OnClickListener deleteClickListener = new GuahaoCommonClickListener(this);

	private class RefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Empties the shared list in place before requesting it again.
			persons.clear();
			loadPersons();
		}
	}

	private RefreshReceiver receiver;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on resultCode, not requestCode. 105 is what GuahaoCommonDetailActivity returns
		// on back when its modified flag is set, and here it triggers a reload. 106 closes this
		// screen.
		switch (resultCode) {
		case 105:
			loadPersons();
			break;
		case 106:
			finish();
			break;
		case 100001:
			Intent it = new Intent();
			// This local type hides the field. Values 1 to 3 are copied into choictype unchanged,
			// and any other value leaves choictype unset. data must be non-null here.
			int type = data.getExtras().getInt("type");
			it.putExtra("person", selectedPerson);
			it.putExtra("cardnum", data.getExtras().getString("cardnum"));
			switch (type) {
			case 1:
				it.putExtra("choictype", 1);
				break;
			case 2:
				it.putExtra("choictype", 2);
				break;
			case 3:
				it.putExtra("choictype", 3);
				break;
			}
			setResult(300, it);
			finish();
			break;
		}

	}
}
