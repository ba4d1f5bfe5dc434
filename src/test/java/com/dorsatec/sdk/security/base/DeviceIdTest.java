/*
 * Runs DeviceIdServer as a separate JVM process for the whole class and points every init at it as
 * partner demo. A matching app key must yield a 36-character uuid that is also written to
 * AccessStrategy2's store and comes back unchanged after destorySDK and a second init. A wrong key
 * must yield status 1002 and store nothing. tearDown destroys the SDK singleton after each test,
 * so one test's session does not reach the next.
 */
package com.dorsatec.sdk.security.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dorsatec.sdk.security.deviceid.AccessStrategy2;
import com.dorsatec.sdk.security.deviceid.InfoCollecter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The device-id job against the stand-in server of stubs/, started here on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdTest {

    private static Process server;
    private static String url;

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        // Binding port 0 makes the OS choose a free port, and closing the socket at once frees
        // that port for the child server to bind.
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        // Runs the server's source file directly with the current JDK's java binary, resolved
        // against the working directory, with one partner, demo, whose app key is demo-key.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/DeviceIdServer.java", String.valueOf(port), "demo=demo-key")
                .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), "utf-8"));
        // The server prints its listening line only after HttpServer.start, so this read blocks
        // until it accepts connections; stderr is merged, so a startup error appears in the
        // assertion message instead.
        String line = out.readLine();
        assertTrue("stand-in did not start: " + line, line != null && line.contains("listening"));
        url = "http://127.0.0.1:" + port;
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    @After
    public void tearDown() {
        EgisDID.getInstance(app).destorySDK();
    }

    /**
     * Each call makes a fresh RecordingCallback, so an answer from an earlier init can never end
     * this wait.
     */
    private RecordingCallback init(String appKey) throws InterruptedException {
        RecordingCallback callback = new RecordingCallback();
        EgisDID.getInstance(app).init(RecordingCallback.context("demo", appKey, url), callback);
        return callback.await();
    }

    @Test
    public void initGetsTheDeviceIdAndKeepsItOnTheNextInit() throws Exception {
        RecordingCallback first = init("demo-key");
        assertEquals(0, first.succeeded.getStatus());
        String uuid = EgisDID.getInstance(app).getDeviceId();
        assertEquals(36, uuid.length());
        // The second init below expects this same id back, which the server gives only when a
        // request carries a uuid it issued itself.
        assertEquals(uuid, AccessStrategy2.getStoredValue(app, InfoCollecter.KEY_UUID));

        // Destroying between the two inits makes the second one start without the in-memory
        // session, so the id has to come from storage and the server.
        EgisDID.getInstance(app).destorySDK();
        assertEquals(0, init("demo-key").succeeded.getStatus());
        assertEquals(uuid, EgisDID.getInstance(app).getDeviceId());
    }

    @Test
    public void aWrongAppKeyIsRefused() throws Exception {
        RecordingCallback refused = init("wrong-key");
        assertNull(refused.succeeded);
        // 1002 is the server's STATUS_BAD_SIGNATURE: demo is a known partner, so only the
        // signature check can fail.
        assertEquals(1002, refused.failed.getStatus());
        assertEquals("signature does not match", refused.failed.getMessage());
        assertNull(EgisDID.getInstance(app).getDeviceId());
        // A key that was never saved reads as an empty string, not null.
        assertEquals("", AccessStrategy2.getStoredValue(app, InfoCollecter.KEY_UUID));
    }
}
