/*
 * Builds the key-info map from the feature collector's basic features and adds the app type and
 * the stored uuid.
 */
package com.dorsatec.sdk.security.deviceid;

import android.content.Context;

import cn.com.dorrario.android.collection.FeatureCollection;

import com.dorsatec.sdk.security.base.EGISSessionManagerHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives the device's key info from the feature collector.
 */
public class HmMobileClientStub implements Constants {

	private static final String[] KEY_FEATURES = { "IMEI", "IMSI", "macAddress",
			"bluetoothAddress", "board", "brand", "hardware", "manufacturer", "product" };

	/**
	 * One shared instance. Each getInstance call replaces its context with the one given, so the
	 * latest caller's context is the one used.
	 */
	private static HmMobileClientStub stub;

	private Context context;

	public static HmMobileClientStub getInstance(Context context) {
		if (stub == null) {
			stub = new HmMobileClientStub();
		}
		stub.context = context;
		return stub;
	}

	/**
	 * A new map on each call: the identifying features, the app type and the stored uuid.
	 */
	public Map<String, String> getInfoMap() {
		// partnerCode stays null until a session context is set.
		String partnerCode = null;
		if (null != EGISSessionManagerHelper.getEgisContext()) {
			partnerCode = EGISSessionManagerHelper.getEgisContext().getPartnerCode();
		}
		Map features = new FeatureCollection(context).collectBasicFeatures(partnerCode);
		Map<String, String> map = new HashMap<String, String>();
		for (String key : KEY_FEATURES) {
			// A feature the collector leaves out gets a null value rather than a missing key, so
			// the map always holds all nine names.
			map.put(key, (String) features.get(key));
		}
		map.put(KEY_APP_TYPE, APP_TYPE);
		map.put(InfoCollecter.KEY_UUID, AccessStrategy2.getStoredValue(context, InfoCollecter.KEY_UUID));
		return map;
	}
}
