/*
 * Wraps Android's DownloadManager so that only one tracked download exists at a time, keyed by an
 * id kept in the default SharedPreferences under DL_ID. startDownload enqueues a request when no
 * id is stored and otherwise re-checks the stored one. queryDownloadStatus maps the
 * DownloadManager status onto two choices: whether the completion receiver stays registered and
 * whether the id is kept. The listening flag keeps registerReceiver and unregisterReceiver paired.
 */
package com.dorsatec.sdk.security.base.volley;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;

public class NetworkDownloader {

    /**
     * 手机网络
     */
    public static final int NETWORK_MOBILE = 1;

    /**
     * wifi
     */
    public static final int NETWORK_WIFI = 2;


    // 记录下载请求的ID
    private SharedPreferences prefs;
    private static final String DL_ID = "downloadSoID";
    private DownloadManager downloadManager;
    private Context context;
    private boolean listening;

    /**
     * The receiver field is initialized before this body runs, so listen can use it right after
     * construction.
     */
    public NetworkDownloader(Context context) {
        this.context = context;

        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Listens for completion broadcasts only while a tracked download is under way.
     */
    private void listen(boolean on) {
        // The flag prevents registering the same receiver twice or unregistering one that is not
        // registered.
        if (on && !listening) {
            context.registerReceiver(receiver, new IntentFilter(
                    DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        } else if (!on && listening) {
            context.unregisterReceiver(receiver);
        }
        listening = on;
    }

    /**
     * 下载文件
     *
     * @param url                  文件网络路径
     * @param filePath             文件保存路径
     * @param allowedNetworkTypes  下载网络环境类型(1:手机网络，2：wifi，其他:手机网络和wifi)
     * @param showNotification     是否发送通知
     * @param visibleInDownloadsUi 是否显示系统下载进度
     */
    public void startDownload(String url, String filePath, int allowedNetworkTypes, boolean showNotification, boolean visibleInDownloadsUi) {
        // A stored id means a download was started earlier, possibly in a previous process, so no
        // new request is made.
        if (!prefs.contains(DL_ID)) {
            DownloadManager.Request down = new DownloadManager.Request(Uri.parse(url));
            // Any value other than 1 or 2, for example 0, allows both mobile and Wi-Fi.
            if (allowedNetworkTypes == NETWORK_MOBILE) {
                down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE);
            } else if (allowedNetworkTypes == NETWORK_WIFI) {
                down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
            } else {
                down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            }

            down.setShowRunningNotification(showNotification);
            down.setVisibleInDownloadsUi(visibleInDownloadsUi);
            // filePath is resolved under the public Downloads directory of external storage.
            down.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filePath);

            long id = downloadManager.enqueue(down);
            // 存储下载Id
            prefs.edit().putLong(DL_ID, id).commit();
            listen(true);
        } else {
            queryDownloadStatus();
        }
    }

    private void queryDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(new long[]{prefs.getLong(DL_ID, 0)});
        // The query is filtered to the single stored id, so at most one row is read.
        Cursor c = downloadManager.query(query);
        if (c.moveToFirst()) {
            int status = c.getInt(c
                    .getColumnIndex(DownloadManager.COLUMN_STATUS));
            // Any status not listed below leaves both the listening state and the stored id
            // unchanged.
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                    // 正在下载，等待完成广播
                    listen(true);
                    break;
                // The id is kept after success, so later startDownload calls only re-query instead
                // of downloading again.
                case DownloadManager.STATUS_SUCCESSFUL:
                    // 完成
                    // 卸载广播监听器
                    listen(false);
                    break;
                case DownloadManager.STATUS_FAILED:
                    //清除已下载的内容
                    downloadManager.remove(prefs.getLong(DL_ID, 0));
                    // Removing DL_ID lets the next startDownload enqueue again.
                    prefs.edit().remove(DL_ID).commit();
                    listen(false);
                    break;
            }
        } else {
            // An id unknown to DownloadManager is forgotten, so the next startDownload enqueues.
            prefs.edit().remove(DL_ID).commit();
            listen(false);
        }
        c.close();
    }

    /**
     * Reacts to every download-complete broadcast, not only this id's, and each one re-reads the
     * stored id's status.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            queryDownloadStatus();
        }
    };

}
