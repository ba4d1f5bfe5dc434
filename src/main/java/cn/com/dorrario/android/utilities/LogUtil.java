/*
 * Sends error and warning messages to the Android log under one tag, so filtering on
 * "FeatureCollection" catches them all.
 */
package cn.com.dorrario.android.utilities;

import android.util.Log;

/**
 * Logs the collector's messages under one tag.
 */
public class LogUtil {

    private static final String TAG = "FeatureCollection";

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }
}
