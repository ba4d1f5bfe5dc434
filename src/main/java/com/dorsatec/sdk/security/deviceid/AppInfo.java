/*
 * Holds the details of one installed app, filled through setters, and turns them into a JSON
 * object under fixed key names; the system-app flag is kept on the object but not written to the
 * JSON.
 */
package com.dorsatec.sdk.security.deviceid;

import com.dorsatec.sdk.security.base.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfo {
    private String appName;

    private String packageName;

    private boolean isSystemApp;

    /**
     * installedTime and updateTime come from the PackageInfo first-install and last-update times,
     * and lastModified from the APK file, all in milliseconds since the epoch as AppInfoProvider
     * fills them.
     */
    private long installedTime;

    private long updateTime;

    private long lastModified;
    
    private String versionName;
    
    private static final String TAG = AppInfo.class.getSimpleName();
    
     /**
      * JSON key names used by getJSONObject; they are static but not final, so assigning one
      * changes the output of every instance.
      */
     private static String APP_PACKAGE_NAME = "app-package-name";
     private static String APP_NAME = "app-name";
     private static String APP_INSTALL_TIME = "install-time";
     private static String APP_LAST_UPDATE_TIME = "last-update-time";
     private static String APP_LAST_MODIFIED_TIME = "last-modified-time";
     private static String APP_VERSION_NAME = "app-version-name";
    
    
    public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}


	/**
     * @return the appName
     */
    protected String getAppName() {
        return appName;
    }
    /**
     * @param appName the appName to set
     */
    protected void setAppName(String appName) {
        this.appName = appName;
    }
    /**
     * @return the packageName
     */
    protected String getPackageName() {
        return packageName;
    }
    /**
     * @param packageName the packageName to set
     */
    protected void setPackageName(String packageName) {
        this.packageName = packageName;
    }
    /**
     * @return the isSystemApp
     */
    protected boolean isSystemApp() {
        return isSystemApp;
    }
    /**
     * @param isSystemApp the isSystemApp to set
     */
    protected void setSystemApp(boolean isSystemApp) {
        this.isSystemApp = isSystemApp;
    }
    /**
     * @return the installedTime
     */
    protected long getInstalledTime() {
        return installedTime;
    }
    /**
     * @param installedTime the installedTime to set
     */
    protected void setInstalledTime(long installedTime) {
        this.installedTime = installedTime;
    }
    protected long getUpdateTime() {
        return updateTime;
    }
    protected void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
    
    protected long getLastModified(){
        return lastModified;
    }
    
    protected void setLastModified(long lastModified){
        this.lastModified = lastModified;
    }

     /**
      * A null appName, packageName or versionName leaves that key out, since JSONObject.put with a
      * null value removes the mapping; a JSONException is logged and the keys added before it are
      * kept.
      */
     public JSONObject getJSONObject(){
		JSONObject jobj = new JSONObject();
		try {
			jobj.put(APP_NAME, this.appName);
			jobj.put(APP_PACKAGE_NAME, this.packageName);
			jobj.put(APP_INSTALL_TIME, this.installedTime);
			jobj.put(APP_LAST_UPDATE_TIME, this.updateTime);
			jobj.put(APP_LAST_MODIFIED_TIME, this.lastModified);
			jobj.put(APP_VERSION_NAME, this.versionName);
		} catch (JSONException e) {
			Log.e(TAG,TAG, e);
		}
		return jobj;
    }
    
    /**
     * Builds a new JSONObject on each call, so setter changes made since the last call show up in
     * the next string.
     */
    public String getJSONString(){
    	return getJSONObject().toString();
    }
    
}
