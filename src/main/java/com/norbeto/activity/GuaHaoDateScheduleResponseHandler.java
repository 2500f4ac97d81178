/*
 * Loads a doctor's schedule for GuaHaoDateActivity. On state 0 it fills the doctor header from the
 * first doctor entry and groups the schedule days by month into the activity's shared dates list
 * and schedulesByDate map. It then installs a new ScheduleRefreshAdapter over them, flattens the
 * groups into works, and calls loadWorkInfo with the hospital number and every work id. Any parse
 * or data error ends in a load-failed toast.
 */
package com.norbeto.activity;

import android.text.TextUtils;

import com.norbeto.adapter.ScheduleRefreshAdapter;
import com.norbeto.entity.SelWork;
import com.norbeto.entity.SelWorkEntity;
import com.norbeto.entity.WorkInfoEntity;
import com.norbeto.net.ApiClient;
import com.norbeto.net.JsonUtil;
import com.norbeto.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class GuaHaoDateScheduleResponseHandler implements ApiClient.ResponseCallback {

    final GuaHaoDateActivity activity;

    GuaHaoDateScheduleResponseHandler(GuaHaoDateActivity activity) {

        this.activity = activity;

    }

    @Override

    public void onStart() {

    }

    @Override

    public void onResult(boolean isSuccess, int statusCode,

                         String responseString, String requestUrl) {

        if (isSuccess) {

            try {

                JSONObject jo = new JSONObject(responseString);

                int state = jo.getInt("state");

                if (state == 0) {

                    String data = jo.getString("data");

                    // workInfo is stored on the activity because the header fields, the grouping
                    // and the loadWorkInfo call all read from it.
                    activity.workInfo = JsonUtil.fromJson(WorkInfoEntity.class,

                            data);

                    // Only the first doctor is shown; an empty doctor list throws here and is
                    // caught below as a load failure.
                    activity.doctorName.setText(activity.workInfo.getDoctor()

                            .get(0).getDoctorName());

                    activity.deptName.setText(activity.workInfo.getDoctor()

                            .get(0).getDeptName());

                    activity.disease.setText(activity.workInfo.getDoctor()

                            .get(0).getDocdescription());

                    // Both collections are cleared so a repeated reply replaces the earlier
                    // grouping instead of adding to it.
                    activity.dates.clear();

                    activity.schedulesByDate.clear();

                    // group the schedules by the month part of their duty date
                    for (SelWorkEntity selWork : activity.workInfo

                            .getSelWork()) {

                        // The month is the second dash-separated field of the duty date, so a
                        // field of "03" becomes the key 3; a date without a dash throws and ends
                        // in the catch.
                        String month = selWork.getDutydate().split("-")[1];

                        // A new month gets its own list and is appended to dates, so dates holds
                        // each month once, in first-seen order.
                        if (!activity.schedulesByDate.containsKey(Integer

                                .valueOf(month))) {

                            List<SelWorkEntity> month_list = new ArrayList<SelWorkEntity>();

                            month_list.add(selWork);

                            activity.schedulesByDate.put(Integer

                                    .valueOf(month), month_list);

                            activity.dates.add(Integer.valueOf(month));

                        } else {

                            activity.schedulesByDate.get(

                                    Integer.valueOf(month)).add(selWork);

                        }

                    }

                    // The adapter is recreated rather than notified, because it is built from the
                    // rebuilt map and list.
                    activity.adapter = new ScheduleRefreshAdapter(

                            activity, activity.schedulesByDate,

                            activity.dates, activity.hospital);

                    activity.scheduleList.setAdapter(activity.adapter);

                    // works is created on first use and cleared afterwards, then refilled from
                    // every month group in the map's iteration order.
                    if (activity.works == null) {

                        activity.works = new ArrayList<SelWorkEntity>();

                    } else {

                        activity.works.clear();

                    }

                    for (List<SelWorkEntity> monthsList : activity.schedulesByDate

                            .values()) {

                        activity.works.addAll(monthsList);

                    }

                    // comma-separated list of all work ids
                    StringBuilder idBuilder = new StringBuilder();

                    // The first id goes in bare and later ones get a comma, so ids 5, 7 and 9 give
                    // "5,7,9".
                    for (SelWorkEntity daySchedule : activity.works) {

                        for (SelWork work : daySchedule.getSelWorks()) {

                            if (TextUtils.isEmpty(idBuilder)) {

                                idBuilder.append(work.getWorkId());

                            } else {

                                idBuilder.append("," + work.getWorkId());

                            }

                        }

                    }

                    activity.loadWorkInfo(

                            activity.workInfo.getDoctor().get(0)

                                    .getHospitalNo(), idBuilder

                                    .toString());

                } else {

                    ToastUtils.showToast(activity, "获取数据失败");

                }

            } catch (Exception e) {

                e.printStackTrace();

                ToastUtils.showToast(activity, "获取数据失败");

            }

        } else {

            ToastUtils.showToast(activity, responseString);

        }

    }

    @Override
    public void onProgress(int progress, int total) {

    }

}
