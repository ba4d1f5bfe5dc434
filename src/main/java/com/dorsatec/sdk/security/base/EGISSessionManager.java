/*
 * Holds process-wide session state in one lazily created instance: the sdkId-to-appKey map, the
 * device id, the repScore string, the current EGISContext, and the last status code and error
 * message. EGISSDKReal stores the context here and reads status and error message back when a
 * device-id request fails.
 */
package com.dorsatec.sdk.security.base;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton holding session state; appKeys maps sdkId to appKey.
 */
class EGISSessionManager {

	private Map<String, String> appKeys;
	private static EGISSessionManager sessionManager;
	private String deviceId;

	private String repScore = "";
	private EGISContext egisContext;

	private String errorMessage = "";

	private int status = 0;

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	protected EGISSessionManager() {
		this.appKeys = new HashMap<String, String>();
	}

	public String getRepScore() {
		return repScore;
	}

	public void setRepScore(String repScore) {
		this.repScore = repScore;
	}

	/**
	 * The instance is created on the first call, and after recycleInstance the next call builds a
	 * new, empty one.
	 */
	protected static EGISSessionManager getInstance() {
		if (sessionManager == null) {
			sessionManager = new EGISSessionManager();
		}
		return sessionManager;
	}

	protected Map<String, String> getAppKeys() {
		return appKeys;
	}

	/**
	 * Maps a sdk id to its app key.
	 */
	@SuppressLint("UseSparseArrays")
	protected void addSdkId2UserAppkeyMapping(String sdkId, String appKey) {
		// Recreates the map if it is null, and an sdkId already present has its app key replaced.
		if (appKeys == null)
			appKeys = new HashMap<String, String>();
		appKeys.put(sdkId, appKey);
	}

	/**
	 * Works on the static instance, not on this: it empties the map and the device id, then drops
	 * the reference.
	 */
	protected void recycleInstance() {
		sessionManager.getAppKeys().clear();
		sessionManager.setDeviceId(null);
		sessionManager = null;
	}

	protected String getDeviceId() {
		return deviceId;
	}

	protected void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	protected EGISContext getEgisContext() {
		return egisContext;
	}

	protected void setEgisContext(EGISContext egisContext) {
		this.egisContext = egisContext;
	}
}
