/*
 * Parses the reply of the ticket count request for one expert row and passes the result to a
 * CountRequestCallback's CountCallback along with the row position the request was made for. A
 * reply with state 0 must carry in its data field a JSON array string whose first object holds an
 * integer count; that count goes to onCount.
 */
package com.norbeto.adapter;

import com.norbeto.net.ApiClient;
import com.norbeto.utils.InphaseLog;

import org.json.JSONArray;
import org.json.JSONObject;

class CountRequestCallback implements ApiClient.ResponseCallback {
	private final int position;
	private final ExpertListAdapter.CountCallback callback;
	final ExpertListAdapter adapter;

	CountRequestCallback(ExpertListAdapter adapter, ExpertListAdapter.CountCallback callback, int position) {
		this.adapter = adapter;
		this.callback = callback;
		this.position = position;
	}

	@Override
	public void onStart() {
		
	}

	@Override
	public void onProgress(int current, int count) {
		
	}

	@Override
	public void onResult(boolean success, int state, String data,
			String errorMsg) {
		InphaseLog.logInfo(data);
		// A failed request or a state other than 0 is reported through onError like a reply that
		// cannot be parsed.
		if( success ) {
			try {
				JSONObject json = new JSONObject(data);
				int ret = json.getInt("state");
				if( ret == 0 ) {
					data = json.getString("data");
					JSONArray infos = new JSONArray(data);
					// Only the first object is read; an empty array throws and ends in onError.
					JSONObject countObj = infos.getJSONObject(0);
					int count = countObj.getInt("count");
					callback.onCount(count, position);
				} else {
					callback.onError(position);
				}
			} catch ( Exception e ) {
				callback.onError(position);
			}
		} else {
			callback.onError(position);
		}
	}

}
