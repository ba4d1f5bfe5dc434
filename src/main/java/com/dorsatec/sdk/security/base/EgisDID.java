/*
 * Exposes a lazily created EgisDID singleton registered under the SDK id egis_security. It also
 * offers a teardown that resets EGISSessionManager and a helper that returns AppInfoProvider's app
 * list as a JSONArray.
 */
package com.dorsatec.sdk.security.base;

import android.content.Context;

import com.dorsatec.sdk.security.deviceid.AppInfo;
import com.dorsatec.sdk.security.deviceid.AppInfoProvider;

import java.util.List;

import org.json.JSONArray;

/**
 * singleton
 * 
 */
public class EgisDID extends EGISSDK {

	private static EgisDID egisSecurity;
	private static final String SDK_ID = "egis_security";

	public static EgisDID getInstance(final Context context) {
		if (egisSecurity == null) {
			egisSecurity = new EgisDID();
			egisSecurity.setContext(context);
			egisSecurity.setSDKId(SDK_ID);
		}

		// A later call with a different context is ignored unless the stored context is null.
		if (egisSecurity.context == null)
			egisSecurity.setContext(context);

		return egisSecurity;
	}
	
	public void destorySDK(){
		// Both singletons are cleared, so the next getInstance builds a fresh SDK and session.
		EGISSessionManager.getInstance().recycleInstance();
		egisSecurity = null;
	}
	/**
	 * 获取应用列表
	 */
	public JSONArray getAppList(Context context) {
		AppInfoProvider provider = new AppInfoProvider(context);
		List<AppInfo> list = provider.getAllApps();
		JSONArray appInfosArray = provider.getJSONArray(list);		
		return appInfosArray;
	}
}
