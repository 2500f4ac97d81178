/*
 * Fills the left department list on the hospital search screen from a search reply. The list is
 * cleared, each JSON item becomes a HosCategoryEntity, and a new adapter is set. An empty result
 * shows a failure in the loading view, and a failed request toasts a message.
 */
package com.norbeto.activity;

import android.text.TextUtils;
import android.view.View;

import com.norbeto.entity.HosCategoryEntity;
import com.norbeto.net.ApiClient.ResponseCallback;
import com.norbeto.utils.ToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;

class DepartmentSearchCallback implements ResponseCallback
{
    final SearchHospitalActivity activity;
    
    DepartmentSearchCallback(SearchHospitalActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onStart()
    {
        activity.leftLoadingView.showLoading("正在努力加载...");
    }

    @Override
    public void onProgress(int current, int total)
    {
    }

    @Override
    public void onResult(boolean success, int statusCode, String message,
            String tag)
    {
        // The loading view is hidden before any branch, so it never stays spinning after a reply.
        activity.leftLoadingView.hideLoading();
        if (success)
        {
            try
            {
                // The list is cleared before parsing, so the old results are gone even if the
                // reply then fails to parse.
                activity.departments.clear();
                JSONObject object = new JSONObject(message);
                String data = object.getString("data");
                // The data field is read as text and parsed a second time as a JSONArray.
                JSONArray array = new JSONArray(data);
                if (array.length() != 0)
                {
                    activity.leftListView.setVisibility(View.VISIBLE);
                    for (int i = 0; i < array.length(); i++)
                    {
                        // The object variable is reused for each item, since the outer reply is no
                        // longer needed.
                        object = array.getJSONObject(i);
                        HosCategoryEntity deptEntity = new HosCategoryEntity();
                        deptEntity.setDeptname(object.getString("deptname"));
                        deptEntity.setDeptno(object.getString("deptno"));
                        // deptid is read as an int, so a value that is not numeric throws and ends
                        // up in the catch below.
                        deptEntity.setDeptid(object.getInt("deptid"));
                        activity.departments.add(deptEntity);
                    }
                    // A new inner DeptAdapter is built over the same departments list for every
                    // reply.
                    activity.deptAdapter = activity.new DeptAdapter(
                            activity.departments);
                    activity.leftListView.setAdapter(activity.deptAdapter);
                }
                else
                {
                    activity.leftLoadingView.showFailure("没有搜索到科室");
                }
            }
            catch (Exception e)
            {
                // Catching Exception also covers JSON errors, so a malformed reply shows the same
                // network toast as any other failure.
                e.printStackTrace();
                ToastUtils.showToast(activity, "网络不给力，请检查网络");
            }
        }
        else
        {
            // An empty message falls back to a fixed failure text.
            if (TextUtils.isEmpty(message))
            {
                ToastUtils.showToast(activity, "获取数据失败");
            }
            else
            {
                ToastUtils.showToast(activity, message);
            }
        }
    }
}
