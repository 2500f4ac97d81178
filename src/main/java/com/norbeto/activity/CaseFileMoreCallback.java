/*
 * Handles the response for one page of the case-file grid. It ends the matching loading indicator,
 * parses the JSON envelope, appends the new SickInfo items to the activity's list and refreshes
 * the adapter. firstPageLoading decides how failures appear: on the first page they show in the
 * full-screen progress view; on later pages pageNo is rolled back so the same page can be
 * requested again.
 */
package com.norbeto.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.inpase.registration.R;
import com.norbeto.entity.SickInfo;
import com.norbeto.net.ApiClient.ResponseCallback;
import com.norbeto.net.JsonUtil;
import com.norbeto.utils.ToastUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class CaseFileMoreCallback implements ResponseCallback{
	final CaseFileMoreActivity activity;
	CaseFileMoreCallback(CaseFileMoreActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onStart() {
	}

	@Override
	public void onProgress(int progress, int total) {
	
	}

	@Override
	public void onResult(boolean success, int statusCode, String content,
			String tag) {
		// The first page shows the progress view, while later pages come from pull-to-refresh,
		// whose spinner has to be stopped instead.
		if(activity.firstPageLoading){
			activity.progressView.hideLoading();
		}else{
			activity.gridView.onRefreshComplete();
		}
		
		if(success){
			try {
				JSONObject json = new JSONObject(content);
				int state = json.getInt("state");
				if(state==0){
					
					// The TypeToken subclass keeps the generic list type, so the data array parses
					// into SickInfo objects.
					List<SickInfo> infos = JsonUtil.fromJson(json.getString("data"), new SickInfoListToken(this).getType());
					
					if(infos!=null && infos.size()>0){
						activity.sickInfos.addAll(infos);
						activity.refreshAdapter();
					}else{
						if(activity.firstPageLoading){
							activity.progressView.showFailure(R.string.load_faild_tx);
						}
					}
			
					// A page shorter than 10 items (for example 7) counts as the last one and
					// turns off further pulling; exactly 10 items leaves pulling on.
					if(infos==null || infos.size()!=10){
						activity.gridView.setMode(PullToRefreshBase.Mode.DISABLED);
					}
				}else{
					if(activity.firstPageLoading){
						activity.progressView.showFailure(json.getString("msg"));
					}else{
						// Undoes the page increment made before this request, so a retry asks for
						// the same page.
						activity.pageNo--;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			if(activity.firstPageLoading){//第1页数据请求失败
				activity.progressView.showFailure(content);
			}else{
				activity.pageNo--;
				ToastUtils.showToast(activity, content);
			}
		}
	}
	
}
