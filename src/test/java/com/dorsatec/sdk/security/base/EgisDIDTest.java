/*
 * Exercises EgisDID without a device-id server: the filtering of installed apps, the simulated id,
 * the session bookkeeping around init, logout and destorySDK, and the status codes for a refused
 * and for a silent connection. install puts packages into Robolectric's package manager. Every
 * test ends with destorySDK, so the next test's getInstance returns a new object.
 */
package com.dorsatec.sdk.security.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.net.ServerSocket;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EgisDIDTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        EgisDID.getInstance(app).destorySDK();
    }

    /**
     * Builds a minimal PackageInfo with only the package name, the flags and a sourceDir under
     * /data/app. The flags alone decide whether it counts as a system app and whether it was
     * updated.
     */
    private void install(String packageName, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        info.applicationInfo.sourceDir = "/data/app/" + packageName + "/base.apk";
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void appListLeavesOutSystemAppsThatWereNeverUpdated() throws Exception {
        // Robolectric leaves the test app's own sourceDir unset, which a device never does
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.sourceDir = "/data/app/base.apk";
        install("com.example.user", 0);
        install("com.example.system", ApplicationInfo.FLAG_SYSTEM);
        // FLAG_SYSTEM alone marks a preinstalled app; adding FLAG_UPDATED_SYSTEM_APP marks one
        // that was updated, which the asserts below require the list to keep.
        install("com.example.updated", ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP);

        // Each element is a JSON object carrying the package name under app-package-name;
        // collecting the names into a set means only membership is checked, not order.
        JSONArray apps = EgisDID.getInstance(app).getAppList(app);
        Set<String> names = new HashSet<String>();
        for (int i = 0; i < apps.length(); i++) {
            names.add(apps.getJSONObject(i).getString("app-package-name"));
        }
        assertTrue(names.contains("com.example.user"));
        assertTrue(names.contains("com.example.updated"));
        assertFalse(names.contains("com.example.system"));
    }

    @Test
    public void theSimulatedDeviceIdIsKept() {
        String id = EGISSimulateDeviceId.getSimulateDeviceId();
        // The id must start with 3 and be 37 characters long, and a second call must return the
        // same string, so the value is kept between calls rather than made anew.
        assertTrue(id, id.startsWith("3"));
        assertEquals(37, id.length());
        assertEquals(id, EGISSimulateDeviceId.getSimulateDeviceId());
    }

    /** Also the device-id job with no server: the refused connection's own code comes back. */
    @Test
    public void logoutDropsTheAppKeyAndDestroyResetsTheSession() throws Exception {
        // The port is freed again and nothing is started on it, so the SDK's connection is
        // refused.
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        EgisDID sdk = EgisDID.getInstance(app);
        // getInstance hands out one shared object until destorySDK; the last assertion of this
        // test checks the other half.
        assertSame(sdk, EgisDID.getInstance(app));
        RecordingCallback callback = new RecordingCallback();
        sdk.init(RecordingCallback.context("demo", "demo-key", "http://127.0.0.1:" + port), callback);
        // Checked before await, so the app key must be registered under egis_security as soon as
        // init is called, before any answer arrives.
        assertEquals("demo-key", EGISSessionManager.getInstance().getAppKeys().get("egis_security"));

        callback.await();
        assertNull(callback.succeeded);
        // 20151000 is the code expected for a refused connection, while the silent-server test
        // below expects 20151005.
        assertEquals(20151000, callback.failed.getStatus());
        assertNull(sdk.getDeviceId());

        // logout removes only the egis_security app key; the EGISContext stays until destorySDK.
        sdk.logout(callback);
        assertFalse(EGISSessionManager.getInstance().getAppKeys().containsKey("egis_security"));
        assertNotNull(EGISSessionManager.getInstance().getEgisContext());

        sdk.destorySDK();
        // destorySDK clears the context, sets the session status back to 0 and drops the
        // singleton, so getInstance then builds a new EgisDID.
        assertNull(EGISSessionManager.getInstance().getEgisContext());
        assertEquals(0, EGISSessionManager.getInstance().getStatus());
        assertNotSame(sdk, EgisDID.getInstance(app));
    }

    @Test
    public void aServerThatNeverAnswersIsReportedAsATimeout() throws Exception {
        // The socket stays bound but never accepts, so the connection opens yet no reply ever
        // comes, which must be reported as 20151005 rather than as a refusal.
        ServerSocket silent = new ServerSocket(0);
        RecordingCallback callback = new RecordingCallback();
        EgisDID.getInstance(app).init(RecordingCallback.context("demo", "demo-key", "http://127.0.0.1:" + silent.getLocalPort()), callback);
        assertEquals(20151005, callback.await().failed.getStatus());
        // Closed only after await, so the server stays silent for the whole wait.
        silent.close();
    }
}
