package com.dorsatec.sdk.security.deviceid;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dorsatec.sdk.security.base.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AppInfoProvider is used to get all application infos in this device.
 * It will show all app infos except the system apps that have not been updated.
 */
public class AppInfoProvider {
    /**
     * Uses AppInfo's name, so log lines from this class appear under the "AppInfo" tag.
     */
    private static final String TAG = AppInfo.class.getSimpleName();

    private PackageManager packageManager;

    /**
     * 
     * @param context
     *          The application context.
     */
    public AppInfoProvider(Context context) {
        packageManager = context.getPackageManager();
    }

    /**
     * 
     * @return 
     *         All the valid application info in the device.
     */
    public List<AppInfo> getAllApps() {
        List<AppInfo> list = new ArrayList<AppInfo>();
        // get all the package info in the device.
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        for (PackageInfo info : packageInfos) {
            AppInfo myAppInfo = new AppInfo();
            // get app's package name.
            String packageName = info.packageName;
            // get app install time.
            long installedTime = info.firstInstallTime;
            // get app last update time.
            long updateTime = info.lastUpdateTime;
            // get app version name.
            String versionName = info.versionName;
            ApplicationInfo appInfo = info.applicationInfo;
            // get app name.
            String appName = appInfo.loadLabel(packageManager).toString();
            // get app source file.
            String appFile = appInfo.sourceDir;
            // get app last modified time.
            long lastModified = new File(appFile).lastModified();
            myAppInfo.setPackageName(packageName);
            myAppInfo.setAppName(appName);
            myAppInfo.setInstalledTime(installedTime);
            myAppInfo.setUpdateTime(updateTime);
            myAppInfo.setLastModified(lastModified);
            myAppInfo.setVersionName(versionName);
            // filter all the system apps.
            if (filterApp(appInfo)) {
                myAppInfo.setSystemApp(true);
            } else {
                myAppInfo.setSystemApp(false);
                list.add(myAppInfo);
            }
        }

        return list;
    }

    /**
     * Filter the system apps.
     * @param info
     *            The application info.
     * @return whether the app is a system app that has not been updated.
     */
    public boolean filterApp(ApplicationInfo info) {
        // An updated system app is reported as false, so it stays in the list even though
        // FLAG_SYSTEM is set.
        if ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {// FLAG_UPDATED_SYSTEM_APP :更新过的系统应用
            return false;
        } else if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {// FLAG_SYSTEM :系统应用
            return false;
        }
        return true;
    }
    
    
    /**
     * Each app's object is put at its list index, so array order matches the list.
     */
    public String getJSONArrayString(List<AppInfo> list){
		JSONArray jarray = new JSONArray();
		int size = list.size();
		for(int i = 0;i < size;i ++){
			JSONObject jobj = list.get(i).getJSONObject();
			try {
				jarray.put(i,jobj);
			} catch (JSONException e) {
				Log.e(TAG,TAG, e);
			}
		}
		
		return jarray.toString();
    }
    
    
    /**
     * Same as getJSONArrayString but returns the JSONArray instead of its text.
     */
    public JSONArray getJSONArray(List<AppInfo> list){
		JSONArray jarray = new JSONArray();
		int size = list.size();
		for(int i = 0;i < size;i ++){
			JSONObject jobj = list.get(i).getJSONObject();
			try {
				jarray.put(i,jobj);
			} catch (JSONException e) {
				Log.e(TAG,TAG, e);
			}
		}
		
		return jarray;
    }
}
