/*
 * Android permission names the collector checks before reading guarded values. Without the grant
 * the value comes back empty, as the test shows for READ_PHONE_STATE and the IMEI.
 */
package cn.com.dorrario.android.utilities;

/**
 * Permission names that FeatureCollection checks before reading a feature.
 */
public class Constants {

    public static final String PERMISSION_ACCESS_WIFI_STATE = "android.permission.ACCESS_WIFI_STATE";

    public static final String PERMISSION_BLUETOOTH = "android.permission.BLUETOOTH";

    public static final String PERMISSION_BLUETOOTH_ADMIN = "android.permission.BLUETOOTH_ADMIN";

    public static final String PERMISSION_READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";

    public static final String PERMISSION_READ_CONTACTS = "android.permission.READ_CONTACTS";

    public static final String PERMISSION_ACCESS_NETWORK_STATE = "android.permission.ACCESS_NETWORK_STATE";
}
