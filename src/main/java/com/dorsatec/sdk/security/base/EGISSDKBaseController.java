/*
 * Base for server-facing controllers; it declares the listener they report a request's outcome
 * through.
 */
package com.dorsatec.sdk.security.base;

class EGISSDKBaseController {

	/**
	 * Hears whether a request to the server succeeded.
	 */
	interface ObtainListener {

		void obtainSucceed();

		void obtainFailed();
	}
}
