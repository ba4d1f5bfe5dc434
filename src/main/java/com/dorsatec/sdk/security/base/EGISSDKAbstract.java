/*
 * Contract for an SDK implementation: init with context, settings and callback, then logout and
 * destroy, plus a fallback device-id host.
 */
package com.dorsatec.sdk.security.base;

import android.content.Context;

abstract class EGISSDKAbstract {

	protected static final String DEFAULT_DEVICEID_HOST_URL = "https://pws.sdkvendor.example/did";

	protected abstract void init(Context context, EGISContext pgsContext,
			EGISActionCallback pgsActionCallback);

	protected abstract void logout(EGISActionCallback pgsActionCallback);

	protected abstract void destroy();
}
