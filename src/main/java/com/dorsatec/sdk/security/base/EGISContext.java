/*
 * Plain holder of the app's SDK settings, with no checks. The partner code is sent as the
 * request's partner-code and signs as the app id. The app key keys the HMAC signature. A null
 * session is left out of the device-id request.
 */
package com.dorsatec.sdk.security.base;

/**
 * What the app hands to EGISSDK.init: partner code, app key, device-id host URL (null means
 * the default) and session.
 */
public class EGISContext {

	private String partnerCode;
	private String appKey;
	private String deviceIdHostUrl;
	private String session;

	public String getPartnerCode() {
		return partnerCode;
	}

	public void setPartnerCode(String partnerCode) {
		this.partnerCode = partnerCode;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getDeviceIdHostUrl() {
		return deviceIdHostUrl;
	}

	public void setDeviceIdHostUrl(String deviceIdHostUrl) {
		this.deviceIdHostUrl = deviceIdHostUrl;
	}

	public String getSession() {
		return session;
	}

	public void setSession(String session) {
		this.session = session;
	}
}
