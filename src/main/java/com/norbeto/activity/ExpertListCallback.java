/*
 * Applies one page of the expert-list response to the activity. A state of 1 or a transport
 * failure shows a toast and, for pages after the first, rolls back pageNo. Otherwise page 1
 * replaces the experts and later pages append to them, and the adapter is created on first use.
 * pageIndex is captured per request, so the outcome refers to the page that was asked for, not to
 * whatever pageNo holds now.
 */
package com.norbeto.activity;

import android.text.TextUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.inpase.registration.R;
import com.norbeto.adapter.ExpertListAdapter;
import com.norbeto.entity.ExpertEntity;
import com.norbeto.entity.ExpertListEntity;
import com.norbeto.net.ApiClient.ResponseCallback;
import com.norbeto.net.JsonUtil;
import com.norbeto.utils.ToastUtils;

class ExpertListCallback implements ResponseCallback{
	final ExpertListActivity activity;
	private final int pageIndex;
	ExpertListCallback(ExpertListActivity activity, int pageIndex){
		this.activity = activity;
		this.pageIndex = pageIndex;
	}
	
	@Override
	public void onStart() {
		// The full-screen loader appears only until the first result arrives; after that, pulls
		// rely on the list's own refresh spinner.
		if(!activity.loaded){
			activity.progressView.showLoading(R.string.loadding_all_time);
		}
	}

	@Override
	public void onProgress(int progress, int total) {
		
	}

	@Override
	public void onResult(boolean success, int statusCode, String message,
			String tag) {
		activity.progressView.hideLoading();
		activity.loaded = true;
		activity.listView.onRefreshComplete();
		if (success) {
			ExpertEntity expertEntity = JsonUtil.fromJson(ExpertEntity.class,
					message);
			if (expertEntity.getState() == 1) {
				if (pageIndex > 1) {
					activity.pageNo--;
				}
				ToastUtils.showToast(activity, expertEntity.getMsg());
			} else {
				if (expertEntity.getTotalCount() != 0) {
					if (pageIndex == 1) {
						activity.expertItems.clear();
					}
					for (ExpertListEntity expertListItem : expertEntity.getData()) {
						// Each data entry contributes its getHasCount() list, so the items from
						// all entries are merged into one list.
						activity.expertItems.addAll(expertListItem.getHasCount());
					}
					if (activity.adapter == null) {
						activity.adapter = new ExpertListAdapter(activity,
								activity.expertItems);
						activity.listView.setAdapter(activity.adapter);
					} else {
						activity.adapter.setExperts(activity.expertItems);
						activity.adapter.notifyDataSetChanged();
					}
					//如果余号少于10条，说明加载完了,禁用下拉加载
					if(expertEntity.getData().get(0).getHasCount().size()<10){
						activity.listView.setMode(PullToRefreshBase.Mode.DISABLED);
					}
				} else {
					// A total count of 0 shows a "no experts found" failure in the progress view
					// instead of a toast.
					activity.progressView.showFailure("没有查询到专家");
				}
			}
		} else {
			if (pageIndex > 1) {
				activity.pageNo--;
			}
			if (TextUtils.isEmpty(tag)) {
				ToastUtils.showToast(activity, "获取专家列表失败");
			} else {
				ToastUtils.showToast(activity, tag);

			}
		}
	}
	
}
