/*
 * Applies results to the schedule screen on its Looper's thread. Code 1 enables booking and pushes
 * the refreshed slot data into the adapter. Code 2 stores the hospital number and work ids from a
 * String[] and starts loading slot information with them.
 */
package com.norbeto.activity;

import android.os.Handler;
import android.os.Message;

import java.util.List;

class ExGuaHaoDateHandler extends Handler{
	final ExGuaHaoDateActivity activity;
	ExGuaHaoDateHandler(ExGuaHaoDateActivity activity){
		this.activity = activity;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){
		case 1: //更新号源
			activity.loaded = true;
			activity.scheduleAdapter.setBookable(activity.loaded);
			List respBeans = (List)msg.obj;
			activity.scheduleAdapter.setRefreshBeans(respBeans);
			activity.scheduleAdapter.notifyDataSetChanged();
			break;
		case 2: //根据workId加载号源列表
			String[] param = (String[]) msg.obj;
			activity.hospitalNo = param[0];
			activity.workId = param[1];
			activity.loadWorkInfo(activity.hospitalNo, activity.workId);
			break;
		}
		
	}
}
