package com.dorsatec.sdk.security.deviceid;

/**
 * Codes and names shared by the device-id request and the store.
 */
public interface Constants {

	/** The code of a request that got an answer from the server. */
	int CODE_SUCCESS = 2015000;

	/** The code of an answer that could not be read as JSON. */
	int CODE_JSON_ERROR = 20151001;

	/** The stored key that tells the store has been written. */
	String KEY_APP_TYPE = "app-type";

	/** The platform word stored under KEY_APP_TYPE. */
	String APP_TYPE = "android";
}
