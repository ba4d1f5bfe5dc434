/*
 * Thin pass-through to android.util.Log, so all SDK logging goes through this one class.
 */
package com.dorsatec.sdk.security.base.util;

/**
 * The SDK's logging, through android.util.Log.
 */
public class Log {

	public static void d(String tag, String message) {
		android.util.Log.d(tag, message);
	}

	public static void e(String tag, String message) {
		android.util.Log.e(tag, message);
	}

	public static void e(String tag, String message, Throwable t) {
		android.util.Log.e(tag, message, t);
	}
}
