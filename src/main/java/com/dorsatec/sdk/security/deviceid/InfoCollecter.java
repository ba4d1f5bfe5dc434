/*
 * Static pass-throughs from the device-id code to AccessStrategy2's store, plus the names of
 * stored keys; it keeps no state of its own.
 */
package com.dorsatec.sdk.security.deviceid;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * The device-id request's access to the store (AccessStrategy2).
 */
public class InfoCollecter {

	public static final String KEY_UUID = "uuid";

	/** When the device id was last saved, in milliseconds. */
	public static final String KEY_TIME_SAVE_DID = "time-save-did";

	private static final String KEY_SIMULATE_UUID = "simulate-uuid";

	public static Map<String, String> getStoredValue(Context context, List<String> keys) {
		return AccessStrategy2.getStoredValue(context, keys);
	}

	public static void saveStoredValue(Context context, Map<String, String> map) {
		AccessStrategy2.saveStoredValue(context, map);
	}

	public static Map<String, String> getKeyInfo(Context context) {
		return AccessStrategy2.getKeyInfo(context);
	}

	public static String getSimulateUUID() {
		// The simulate uuid is read and written with a null context, unlike the other stored
		// values.
		return AccessStrategy2.getStoredValue(null, KEY_SIMULATE_UUID);
	}

	public static void saveSimulateUUID(String uuid) {
		AccessStrategy2.saveStoredValue(null, uuid, KEY_SIMULATE_UUID);
	}
}
