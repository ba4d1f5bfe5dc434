/*
 * Drives NetworkDownloader against Robolectric's DownloadManager shadow and the default
 * SharedPreferences, where the id of the single tracked download is kept under downloadSoID. A
 * test finishes a download by setting the request's status on the shadow, broadcasting
 * ACTION_DOWNLOAD_COMPLETE and idling the main looper so the receiver runs. It then checks the
 * request count, the stored id and whether a receiver is still registered.
 */
package com.dorsatec.sdk.security.base.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class NetworkDownloaderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowDownloadManager manager = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Broadcast by the tests themselves after they change a request's status.
     */
    private final Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);

    /**
     * Every start asks for Wi-Fi only and passes false for the two flags; only the URL and the
     * file name vary.
     */
    private void start(NetworkDownloader downloader, String file) {
        downloader.startDownload("http://127.0.0.1/" + file, file, NetworkDownloader.NETWORK_WIFI, false, false);
    }

    @Test
    public void tracksOneDownloadAndEnqueuesAgainAfterAFailure() {
        // This unrelated preference checks that dropping the tracked id removes only downloadSoID.
        prefs.edit().putString("other", "kept").commit();
        NetworkDownloader downloader = new NetworkDownloader(app);
        start(downloader, "lib.so");
        long id = prefs.getLong("downloadSoID", -1);
        assertEquals(1, manager.getRequestCount());
        // The destination ends in /Download/ followed by the file name argument, which therefore
        // names the saved file.
        assertTrue(shadowOf(manager.getRequest(id)).getDestination().toString().endsWith("/Download/lib.so"));

        // while it runs, later calls only check on it
        start(downloader, "other.so");
        assertEquals(1, manager.getRequestCount());

        shadowOf(manager.getRequest(id)).setStatus(DownloadManager.STATUS_FAILED);
        app.sendBroadcast(complete);
        // Idling delivers the broadcast to the receiver that start registered.
        shadowOf(Looper.getMainLooper()).idle();
        // A failed download is removed from the manager, its id is dropped from preferences and
        // the receiver is unregistered, so the next start enqueues afresh and registers again.
        assertEquals(0, manager.getRequestCount());
        assertFalse(prefs.contains("downloadSoID"));
        assertEquals("kept", prefs.getString("other", null));
        assertFalse(shadowOf(app).hasReceiverForIntent(complete));
        start(downloader, "lib.so");
        assertEquals(1, manager.getRequestCount());
        assertTrue(shadowOf(app).hasReceiverForIntent(complete));
    }

    @Test
    public void aFinishedDownloadIsKeptAndCheckingItAgainIsHarmless() {
        NetworkDownloader downloader = new NetworkDownloader(app);
        start(downloader, "lib.so");
        // Marks success on the request whose id start stored in preferences.
        shadowOf(manager.getRequest(prefs.getLong("downloadSoID", -1))).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(complete);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(app).hasReceiverForIntent(complete));

        start(downloader, "lib.so");
        // A second NetworkDownloader reading the same preferences also finds the finished download
        // and enqueues nothing, so this state lives in preferences, not in the object.
        start(new NetworkDownloader(app), "lib.so");
        assertEquals(1, manager.getRequestCount());
        // Checking a finished download registers no receiver.
        assertFalse(shadowOf(app).hasReceiverForIntent(complete));
    }

    @Test
    public void anIdTheDownloadManagerNoLongerKnowsIsReplaced() {
        // The shadow DownloadManager never issued 42. The constructor registers no receiver for
        // it, the first start replaces it with a real request, and the second start only checks on
        // that request.
        prefs.edit().putLong("downloadSoID", 42).commit();
        NetworkDownloader downloader = new NetworkDownloader(app);
        assertFalse(shadowOf(app).hasReceiverForIntent(complete));
        start(downloader, "lib.so");
        start(downloader, "lib.so");
        assertEquals(1, manager.getRequestCount());
    }
}
