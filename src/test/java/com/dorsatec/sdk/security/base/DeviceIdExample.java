/*
 * Builds an EGISContext from the did.partner, did.key and did.url system properties, grants four
 * permissions to the Robolectric application, then initialises EgisDID and blocks in
 * RecordingCallback.await until one answer arrives. Which callback field got set picks the output:
 * the device id on success, or the refusal's status and message.
 */
package com.dorsatec.sdk.security.base;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host app's part, under Robolectric: asks the device-id server named by -Ddid.url for this
 * device's id, as partner -Ddid.partner with app key -Ddid.key, and prints the answer. `mvn test`
 * alone leaves it out; the README tells how to start it.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdExample {

    @Test
    public void requestTheDeviceId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before init, since init is the call that starts the SDK's work.
        shadowOf(app).grantPermissions("android.permission.INTERNET",
                "android.permission.READ_PHONE_STATE", "android.permission.ACCESS_WIFI_STATE",
                "android.permission.ACCESS_NETWORK_STATE");

        EGISContext context = new EGISContext();
        // A property left unset gives null here, and nothing in this class checks for that before
        // init.
        context.setPartnerCode(System.getProperty("did.partner"));
        context.setAppKey(System.getProperty("did.key"));
        context.setDeviceIdHostUrl(System.getProperty("did.url"));
        EgisDID sdk = EgisDID.getInstance(app);
        RecordingCallback callback = new RecordingCallback();
        sdk.init(context, callback);
        // await returns only once a callback has fired, and fails the test after 30 seconds with
        // none, so the branch below always has one answer to read.
        callback.await();

        if (callback.succeeded != null) {
            System.out.println("device id: " + sdk.getDeviceId());
        } else {
            System.out.println("refused: status " + callback.failed.getStatus() + ", "
                    + callback.failed.getMessage());
        }
    }
}
