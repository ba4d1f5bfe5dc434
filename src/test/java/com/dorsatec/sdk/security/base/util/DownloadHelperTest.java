/*
 * Checks DownloadHelper.downFile against an in-process JDK HttpServer. A first download must write
 * the body to the file and send HMAC headers matching FormRequestWithJSONResult.getSig over an
 * empty map. A second call for the same file must report DOWNLOAD_EXIST. With the server stopped,
 * a new file must report DOWNLOAD_FAILED and leave nothing on disk. tearDown stops the server and
 * destroys the SDK singleton.
 */
package com.dorsatec.sdk.security.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.os.Environment;

import com.dorsatec.sdk.security.base.EgisDID;
import com.dorsatec.sdk.security.base.RecordingCallback;
import com.dorsatec.sdk.security.base.volley.toolbox.FormRequestWithJSONResult;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    /**
     * Headers of the last request the handler received, read by the test after downFile returns.
     */
    private Headers sent;

    @After
    public void tearDown() {
        server.stop(0);
        EgisDID.getInstance(app).destorySDK();
    }

    @Test
    public void downloadsOnceWithTheSignedHeaders() throws Exception {
        // Port 0 gives a free port, and the actual port is read back from getAddress once the
        // server has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                sent = exchange.getRequestHeaders();
                byte[] body = "payload".getBytes("utf-8");
                // The declared content length matches the seven-byte body exactly.
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        String host = "http://127.0.0.1:" + server.getAddress().getPort();
        // the app inits the SDK first, which gives the download its partner and app key
        RecordingCallback callback = new RecordingCallback();
        EgisDID.getInstance(app).init(RecordingCallback.context("demo", "demo-key", host), callback);
        // The init result is not asserted: only /file is served here, and the download needs only
        // what init sets up.
        callback.await();

        String path = Environment.getExternalStorageDirectory() + "/dl/";
        DownloadHelper helper = new DownloadHelper();
        assertEquals(DownloadHelper.DOWNLOAD_SUCCEED, helper.downFile(host + "/file", path, "a.bin"));
        assertEquals("payload", new String(Files.readAllBytes(new File(path, "a.bin").toPath()), "utf-8"));
        String date = sent.getFirst("x-hmac-auth-date");
        // The signature header is the partner code, a colon, then getSig of the app key over the
        // request's own date header and an empty parameter map, so recomputing it from the
        // received date must match exactly.
        assertEquals("demo:" + FormRequestWithJSONResult.getSig("demo-key", date, new HashMap<String, String>()),
                sent.getFirst("x-hmac-auth-signature"));

        // Expects DOWNLOAD_EXIST for a.bin, since the first call left that file on disk.
        assertEquals(DownloadHelper.DOWNLOAD_EXIST, helper.downFile(host + "/file", path, "a.bin"));
        server.stop(0);
        // With the server stopped the download fails, and no partial b.bin may remain.
        assertEquals(DownloadHelper.DOWNLOAD_FAILED, helper.downFile(host + "/file", path, "b.bin"));
        assertFalse(new File(path, "b.bin").exists());
    }
}
