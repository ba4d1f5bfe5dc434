/*
 * Shared by the SDK tests. The SDK's answer lands in one of two public fields, which the tests
 * read once await returns. context builds the EGISContext that each test hands to init.
 */
package com.dorsatec.sdk.security.base;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

/**
 * Records the SDK's answer; await runs the main looper until it comes.
 */
public class RecordingCallback implements EGISActionCallback {

    /**
     * At most one of the two is expected to be set, and which one it is tells success from
     * refusal.
     */
    public EGISMessage succeeded;
    public EGISMessage failed;

    @Override
    public void actionSucceed(EGISMessage message) {
        succeeded = message;
    }

    @Override
    public void actionFailed(EGISMessage message) {
        failed = message;
    }

    public RecordingCallback await() throws InterruptedException {
        // Each pass runs the tasks queued on the main looper, so an answer posted there can
        // arrive, then sleeps 20 ms; after 30 seconds the loop gives up.
        long end = System.currentTimeMillis() + 30000;
        while (succeeded == null && failed == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Running out of time fails the test here, rather than returning with both fields null.
        assertNotNull("no answer from the SDK", succeeded != null ? succeeded : failed);
        return this;
    }

    public static EGISContext context(String partner, String appKey, String hostUrl) {
        EGISContext context = new EGISContext();
        context.setPartnerCode(partner);
        context.setAppKey(appKey);
        context.setDeviceIdHostUrl(hostUrl);
        return context;
    }
}
