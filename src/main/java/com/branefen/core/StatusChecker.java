/*
 * Gets a JSON status document through ConfigStore2 and parses it: from a fresh request when the
 * cached copy has expired, or straight from the cache otherwise. getInstance lazily creates one
 * shared instance under a lock.
 */
package com.branefen.core;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

public class StatusChecker {
	private static volatile StatusChecker instance;
	public static final String EMPTY = "";
	private StatusChecker(){}
	public static StatusChecker getInstance(){
		if(instance == null){
			synchronized (StatusChecker.class){
				if(instance == null){
					instance = new StatusChecker();
				}
			}
		}
		return instance;
	}

	public void checkStatus(final Context context){
		final ConfigStore2 configStore = new ConfigStore2(context);
		ConfigStore2.Callback2 cb = new ConfigStore2.Callback2(){

			@Override
			public void onResult(String json) {
				handleResponse(json, context);
			}

			@Override
			public void onFallback() {
			}
		};
		configStore.setCallback(cb);
		// Each expired check starts a request, whose reply arrives later in onResult, and moves
		// the expiry 12 hours ahead (43,200,000 ms).
		if(configStore.isExpired(context, EMPTY)){
			if(configStore.shouldRefresh(context, EMPTY)){
				configStore.request(EMPTY, 1);
			}else{
				configStore.request(EMPTY, 0);
			}
			// refresh every 12 hours
			configStore.setExpireTime(context, EMPTY, 1000*60*60*12);
		}else{
			String json = configStore.getCachedData(EMPTY);
			handleResponse(json, context);
		}
	}

	private void handleResponse(String json, Context context){
		if(TextUtils.isEmpty(json)){
			return;
		}
		try {
			JSONObject r = new JSONObject(json);
			int status = r.getInt("status");
		}catch(Exception e){
			ErrorLogger.log(e);
			ConfigStore2 configStore2 = new ConfigStore2(context);
			configStore2.setExpireTime(context, EMPTY, 0L);
		}
	}
}
