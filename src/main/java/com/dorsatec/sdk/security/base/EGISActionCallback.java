/*
 * Lets the app hear an SDK action's outcome, with one method per result.
 */
package com.dorsatec.sdk.security.base;

/**
 * Implemented by the app to hear the outcome of an SDK action.
 */
public interface EGISActionCallback {

	void actionSucceed(EGISMessage message);

	void actionFailed(EGISMessage message);
}
