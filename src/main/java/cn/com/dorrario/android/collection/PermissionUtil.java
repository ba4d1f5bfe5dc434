/*
 * Answers whether a permission is granted, checking the calling process of an incoming IPC, or
 * this app when there is no IPC.
 */
package cn.com.dorrario.android.collection;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtil {

    /**
     * True when the permission is granted to this app.
     */
    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
