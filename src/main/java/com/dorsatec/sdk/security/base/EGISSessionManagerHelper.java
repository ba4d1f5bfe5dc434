/*
 * Exposes the session manager's current EGISContext outside this package; callers here check it
 * for null.
 */
package com.dorsatec.sdk.security.base;

/**
 * Gives the other packages the session's EGISContext.
 */
public class EGISSessionManagerHelper {

	public static EGISContext getEgisContext() {
		return EGISSessionManager.getInstance().getEgisContext();
	}
}
