/*
 * Builds the device-id request's form params from the session settings, the stored uuid, the key
 * info and the collected features, sends them, and turns the reply into session state. The reply
 * comes back through a main-looper Handler, so handleResult and the listener run on the main
 * thread. Each path through handleResult calls exactly one of obtainSucceed or obtainFailed.
 */
package com.dorsatec.sdk.security.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.dorrario.android.collection.FeatureCollection;

import com.dorsatec.sdk.security.base.util.Log;
import com.dorsatec.sdk.security.deviceid.AccessStrategy2;
import com.dorsatec.sdk.security.deviceid.Constants;
import com.dorsatec.sdk.security.deviceid.InfoCollecter;
import com.dorsatec.sdk.security.deviceid.SendRequestRunnable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests the device id from the server and records the outcome in the session manager.
 */
class EGISSDKDeviceIdController extends EGISSDKBaseController {

	private static final String KEY_DEVICE_ID = "deviceId";

	/**
	 * Created lazily on first use, then shared by every caller.
	 */
	private static EGISSDKDeviceIdController controller;

	static EGISSDKDeviceIdController getInstance() {
		if (controller == null) {
			controller = new EGISSDKDeviceIdController();
		}
		return controller;
	}

	void getDeviceId(Context context, String partnerCode, String appKey,
			final ObtainListener listener, String url, String session) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("partner-code", partnerCode);
		// A null session is left out rather than sent empty.
		if (session != null) {
			params.put("session", session);
		}
		String uuid = AccessStrategy2.getStoredValue(context, InfoCollecter.KEY_UUID);
		// A device with no stored uuid sends "", so the key is always present.
		params.put("uuid", uuid == null ? "" : uuid);
		params.put("key-params",
				AccessStrategy2.getKeyParams(context, InfoCollecter.getKeyInfo(context)));
		params.put("features",
				new JSONObject(new FeatureCollection(context).collectFeatures(partnerCode)).toString());

		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The reply text is read from the message's bundle under "deviceId".
				handleResult(msg.getData().getString(KEY_DEVICE_ID), listener);
			}
		};
		new SendRequestRunnable(context, url, params, KEY_DEVICE_ID, handler, KEY_DEVICE_ID).run();
	}

	/**
	 * A success needs code CODE_SUCCESS and a response with status 0 and a uuid; anything else
	 * records the response's (or the request's) status and message as the session's error.
	 */
	private void handleResult(String result, ObtainListener listener) {
		EGISSessionManager sessionManager = EGISSessionManager.getInstance();
		try {
			JSONObject message = new JSONObject(result);
			int code = message.getInt("code");
			if (code == Constants.CODE_SUCCESS) {
				JSONObject response = new JSONObject(message.getString("data"));
				// Status defaults to -1, so a response without a status counts as a failure. A
				// response such as {"status":0} without a uuid also fails.
				if (response.optInt("status", -1) == 0 && response.has("uuid")) {
					sessionManager.setDeviceId(response.getString("uuid"));
					listener.obtainSucceed();
					return;
				}
				// A failing response without its own status falls back to the outer code.
				sessionManager.setStatus(response.optInt("status", code));
				sessionManager.setErrorMessage(response.optString("message"));
			} else {
				sessionManager.setStatus(code);
				sessionManager.setErrorMessage(message.optString("message"));
			}
		} catch (JSONException e) {
			Log.e("EGISSDKDeviceIdController", "bad result", e);
			// Unreadable JSON at either level records CODE_JSON_ERROR together with the parser's
			// message.
			sessionManager.setStatus(Constants.CODE_JSON_ERROR);
			sessionManager.setErrorMessage(e.getMessage());
		}
		// Every path that did not return on success reaches this call.
		listener.obtainFailed();
	}
}
