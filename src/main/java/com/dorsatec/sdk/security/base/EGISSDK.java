/*
 * Forwards the app's calls to the EGISSDKReal made in setSDKId and reads the device id back from
 * the shared session manager. Calls must come in order, setContext and setSDKId before init,
 * logout or destroy, because the delegate and the context are null until then.
 */
package com.dorsatec.sdk.security.base;

import android.content.Context;

/**
 * The app's entry to one SDK; the work is done by its EGISSDKReal.
 */
public class EGISSDK {

	protected Context context;
	private String sdkId;
	private EGISSDKReal sdkReal;

	public void setContext(Context context) {
		this.context = context;
	}

	public void setSDKId(String sdkId) {
		this.sdkId = sdkId;
		this.sdkReal = new EGISSDKReal(sdkId);
	}

	/**
	 * Records this SDK's app key, then requests the device id; the callback hears the outcome.
	 */
	public void init(EGISContext egisContext, EGISActionCallback callback) {
		// The sdkId-to-app-key mapping is recorded first, before sdkReal starts any work.
		EGISSessionManager.getInstance().addSdkId2UserAppkeyMapping(sdkId,
				egisContext.getAppKey());
		sdkReal.init(context, egisContext, callback);
	}

	public void logout(EGISActionCallback callback) {
		sdkReal.logout(callback);
	}

	public void destroy() {
		sdkReal.destroy();
	}

	/**
	 * The device id of the last successful init, or null.
	 */
	public String getDeviceId() {
		return EGISSessionManager.getInstance().getDeviceId();
	}
}
