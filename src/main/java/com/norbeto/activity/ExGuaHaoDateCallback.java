/*
 * Turns the doctor-schedule response into screen state. It fills the doctor header from the first
 * doctor entry, then groups the SelWorkEntity items by the middle dash-separated part of their
 * duty date. It binds those groups to the expandable list with every group opened. It then joins
 * every work id into a comma list and posts message 2 to the activity's handler, which starts the
 * follow-up request for slot data. Any exception while parsing or binding shows a fallback toast
 * rather than ending the screen.
 */
package com.norbeto.activity;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.inpase.registration.R;
import com.norbeto.adapter.DutyScheduleAdapter;
import com.norbeto.entity.SelWork;
import com.norbeto.entity.SelWorkEntity;
import com.norbeto.entity.WorkInfoEntity;
import com.norbeto.net.ApiClient.ResponseCallback;
import com.norbeto.net.JsonUtil;
import com.norbeto.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class ExGuaHaoDateCallback implements ResponseCallback{
	final ExGuaHaoDateActivity activity;
	ExGuaHaoDateCallback(ExGuaHaoDateActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onStart() {
		activity.progressView.showLoading(R.string.loadding_all_time);
	}

	@Override
	public void onProgress(int progress, int total) {
	}

	@Override
	public void onResult(boolean success, int statusCode, String content,
			String tag) {
		activity.progressView.hideLoading();
		
		if(success){
			try {
				JSONObject json = new JSONObject(content);
				int state = json.getInt("state");
				if (state == 0) {
					String data = json.getString("data");
					// If the doctor list is empty, get(0) below throws, and the catch at the end
					// turns that into the fallback toast.
					activity.workInfo = JsonUtil.fromJson(WorkInfoEntity.class, data);
					//取第一个doctor作为显示医生
					activity.doctorName.setText(activity.workInfo.getDoctor().get(0).getDoctorName());
					activity.departmentView.setText(activity.workInfo.getDoctor().get(0).getDeptName());
					activity.iconView.setVisibility(View.VISIBLE);
					activity.diseaseName.setText(activity.workInfo.getDoctor().get(0).getDocdescription());
					/*将擅长疾病控件设置为自动判断多行显示，是够显示展开箭头*/
					activity.diseaseName.post(new LineCountRunnable(this));
					/*设置点击图标控制是否需要展开全部疾病*/
					activity.diseaseName.setOnClickListener(new ExpandToggleListener(this));

					// Both collections are cleared first so a repeated load does not duplicate
					// days. dayKeys records days in the order they first appear and is handed to
					// the adapter with the map.
					activity.dayKeys.clear();
					activity.scheduleByDay.clear();
					for (SelWorkEntity selWork : activity.workInfo.getSelWork()) {
						// For "a-07-b", split gives "07" at index 1, and Integer.valueOf stores it
						// as key 7, so "07" and "7" fall into one group.
						String day = selWork.getDutydate().split("-")[1];
						if (!activity.scheduleByDay.containsKey(Integer.valueOf(day))) {
							List<SelWorkEntity> list = new ArrayList<SelWorkEntity>();
							list.add(selWork);
							activity.scheduleByDay.put(Integer.valueOf(day), list);
							activity.dayKeys.add(Integer.valueOf(day));
						} else {
							activity.scheduleByDay.get(Integer.valueOf(day)).add(selWork);
						}
					}

					activity.scheduleAdapter = new DutyScheduleAdapter(activity,
							activity.scheduleByDay, activity.dayKeys,
							activity.hospital, activity.docId, activity.workInfo
									.getDoctor().get(0));
					activity.listView.setAdapter(activity.scheduleAdapter);
					// Expands every group once after binding, so each day's slots are visible
					// without a tap.
					for (int i = 0, count = activity.scheduleAdapter.getGroupCount(); i < count; i++) {
						activity.listView.expandGroup(i);
					}

					/* 刷新号源列表 */
					if (activity.workList == null) {
						activity.workList = new ArrayList<SelWorkEntity>();
					} else {
						activity.workList.clear();
					}
					// Flattens every day's entries into one list that feeds the work-id string
					// below.
					for (List<SelWorkEntity> list : activity.scheduleByDay
							.values()) {
						activity.workList.addAll(list);
					}
					StringBuilder workIds = new StringBuilder();
					for (SelWorkEntity selWorkEntity : activity.workList) {
						for (SelWork selWork : selWorkEntity.getSelWorks()) {
							// The first id is appended bare and later ones with a leading comma,
							// so ids 5, 8 and 9 give "5,8,9".
							if (TextUtils.isEmpty(workIds)) {
								workIds.append(selWork.getWorkId());
								continue;
							}
							workIds.append("," + selWork.getWorkId());
						}
					}
					Message msg = new Message();
					msg.what = 2;
					String hospitalNo = activity.workInfo.getDoctor().get(0)
							.getHospitalNo();
					// The array must stay in the order the receiving handler reads it: index 0 is
					// the hospital number, index 1 the joined ids.
					msg.obj = new String[] { hospitalNo, workIds.toString() };
					activity.uiHandler.sendMessage(msg);
				} else {
					ToastUtils.showToast(activity, json.getString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtils.showToast(activity,"当前抢号人过多，服务里压力山大啊");
			}
		}else{
			// On a transport failure the tag is shown, not the response content.
			ToastUtils.showToast(activity, tag);
		}
	
	}
	
}
