/*
 * Returns a simulated device id that persists through InfoCollecter: a stored non-empty value is
 * reused, and otherwise a new one is generated and saved.
 */
package com.dorsatec.sdk.security.base;

import com.dorsatec.sdk.security.deviceid.InfoCollecter;

import java.util.UUID;

/**模拟 DID值
 *
 */
public class EGISSimulateDeviceId {

    private static final String DEVICE_TAG = "3";

    public static String getSimulateDeviceId() {
        String uuid = "";
        String simulateUUID = InfoCollecter.getSimulateUUID();
        if (null != simulateUUID && !"".equals(simulateUUID)) {
            uuid = simulateUUID;
        } else {
            // The result is DEVICE_TAG followed by a 36-character UUID, 37 characters in all.
            uuid = DEVICE_TAG + UUID.randomUUID().toString();
            InfoCollecter.saveSimulateUUID(uuid);
        }
        return uuid;
    }
}
