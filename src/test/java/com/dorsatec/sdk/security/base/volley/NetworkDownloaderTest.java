package com.dorsatec.sdk.security.base.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class NetworkDownloaderTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tracksOneDownloadAndEnqueuesAgainAfterAFailure() {
        ShadowDownloadManager manager = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        NetworkDownloader downloader = new NetworkDownloader(app);
        downloader.startDownload("http://127.0.0.1/lib.so", "lib.so", NetworkDownloader.NETWORK_WIFI, false, false);
        long id = PreferenceManager.getDefaultSharedPreferences(app).getLong("downloadSoID", -1);
        assertEquals(1, manager.getRequestCount());
        assertTrue(shadowOf(manager.getRequest(id)).getDestination().toString().endsWith("/Download/lib.so"));

        // while it runs, later calls only check on it
        downloader.startDownload("http://127.0.0.1/other.so", "other.so", NetworkDownloader.NETWORK_WIFI, false, false);
        assertEquals(1, manager.getRequestCount());

        shadowOf(manager.getRequest(id)).setStatus(DownloadManager.STATUS_FAILED);
        downloader.startDownload("http://127.0.0.1/lib.so", "lib.so", 0, false, false);
        assertEquals(0, manager.getRequestCount());
        downloader = new NetworkDownloader(app);
        downloader.startDownload("http://127.0.0.1/lib.so", "lib.so", 0, false, false);
        assertEquals(1, manager.getRequestCount());
    }
}
