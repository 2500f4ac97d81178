/*
 * Wraps the request that refreshes live slot data on the schedule screen. While it is pending,
 * booking buttons are disabled and a loading message is shown; any result restores both. A state
 * of "0" forwards the data list to the activity's handler as message 1; any other outcome shows a
 * toast.
 */
package com.norbeto.activity;

import android.os.Message;

import com.norbeto.entity.RefreshDataBean;
import com.norbeto.net.ApiClient.ResponseCallback;
import com.norbeto.net.JsonUtil;
import com.norbeto.utils.InphaseLog;
import com.norbeto.utils.ToastUtils;

class RefreshCallback implements ResponseCallback{
	final ExGuaHaoDateActivity activity;
	RefreshCallback(ExGuaHaoDateActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onStart() {
		//暂停所有button上的点击状态
		activity.scheduleAdapter.setBookingEnabled(false);
		//弹出提示“正在努力刷新中...”
		activity.progressView.setLoadingText("正在努力刷新中...");
		activity.progressView.showLoading();
	}

	@Override
	public void onProgress(int progress, int total) {}

	@Override
	public void onResult(boolean success, int statusCode, String incomeText,
			String tag) {
		InphaseLog.logInfo(incomeText);
		//恢复所有button点击状态
		activity.scheduleAdapter.setBookingEnabled(true);
		activity.progressView.hideLoading();
		
		if(success){
			RefreshDataBean refreshDataBean = JsonUtil.fromJson(RefreshDataBean.class, incomeText);
			if(refreshDataBean.getState().equals("0")){
				// Message 1 carries the raw data list, which the receiving handler casts to List
				// without checking the element type.
				Message msg =new Message();
				msg.what = 1;
				msg.obj = refreshDataBean.getData();
				activity.uiHandler.sendMessage(msg);
			}else{
				ToastUtils.showToast(activity, refreshDataBean.getMsg());
			}
		}else{
			ToastUtils.showToast(activity, tag);
		}
	}
	
}
