/*
 * Robolectric tests of FeatureCollection covering the full and basic feature maps, IMEI handling
 * by permission and length, storage and memory units, the bsId, and the emulator, root and
 * machine-number values. Each test sets its shadows before building a collector. tearDown clears
 * the static bsId so it can't leak into later tests.
 */
package cn.com.dorrario.android.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class FeatureCollectionTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        BsIdProvider.setBsId(null);
    }

    private void deviceId(String id) {
        // Sets the device id the shadow TelephonyManager reports to the collector.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(id);
    }

    @Test
    public void collectsTheFullMapWithTheImeiCheckDigit() {
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        deviceId("12345678901234");
        Map features = new FeatureCollection(app).collectFeatures("demo");

        // The 14-digit id gains its Luhn check digit. The doubled alternate digits from the right
        // sum to 34 and the rest to 29, total 63, so the digit is 7.
        assertEquals("123456789012347", features.get("IMEI"));
        assertEquals("demo", features.get("partnerCode"));
        assertEquals(FeatureCollection.SDK_VERSION, features.get("sdkVersion"));
        assertEquals(6, ((String) features.get("machineNumber1")).length());
        assertEquals(3, ((String) features.get("machineNumber2")).length());
        assertTrue(features.containsKey("cellular"));
        // No bsId was handed in, so the key is left out rather than set to empty.
        assertFalse(features.containsKey("bsId"));

        Map basic = new FeatureCollection(app).collectBasicFeatures("demo");
        assertEquals("123456789012347", basic.get("IMEI"));
        assertTrue(basic.containsKey("cellular"));
        // The basic map keeps device facts such as IMEI and cellular but leaves out the machine
        // numbers and the partner code.
        assertFalse(basic.containsKey("machineNumber1"));
        assertFalse(basic.containsKey("partnerCode"));
    }

    @Test
    public void imeiIsEmptyWithoutThePermissionAndRepairedWhenTooLong() {
        deviceId("12345678901234");
        // Without READ_PHONE_STATE the IMEI is "", even though the shadow has one.
        assertEquals("", new FeatureCollection(app).collectBasicFeatures("demo").get("IMEI"));

        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        deviceId("1234567890123499");
        // The 16-digit id is cut to its first 14 digits and given the check digit again.
        assertEquals("123456789012347", new FeatureCollection(app).collectBasicFeatures("demo").get("IMEI"));
        deviceId("000000000000000");
        // An all-zero id is reported as "".
        assertEquals("", new FeatureCollection(app).collectBasicFeatures("demo").get("IMEI"));
    }

    @Test
    public void storageAndMemoryFiguresAreAllInKilobytes() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 1000 blocks in all, 400 free and 300 available to apps.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 400, 300);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 8 * 1024 * 1024;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        Map features = new FeatureCollection(app).collectFeatures("demo");

        // blocks of 4096 bytes
        assertEquals("4000", features.get("totalSDCard"));
        // Total is 1000 × 4096 / 1024 = 4000. Free is 300 × 4096 / 1024 = 1200, so freeSDCard
        // counts the available blocks, not the 400 free ones.
        assertEquals("1200", features.get("freeSDCard"));
        // 8 × 1024 × 1024 bytes divided by 1024 gives 8192.
        assertEquals("8192", features.get("freeMemory"));
    }

    @Test
    public void reportsTheHandedInBsId() {
        BsIdProvider.setBsId("bs-1");
        assertEquals("bs-1", new FeatureCollection(app).collectFeatures("demo").get("bsId"));
    }

    @Test
    public void flagsEmulatorsAndRootedDevicesFromTheBuild() {
        ShadowBuild.setFingerprint("acme/phone/phone:15/AP1/1:user/release-keys");
        ShadowBuild.setHardware("qcom");
        ShadowBuild.setProduct("phone");
        // An ordinary fingerprint, hardware and product with release-keys tags match none of the
        // emulator or root checks.
        ShadowBuild.setTags("release-keys");
        Map plain = new FeatureCollection(app).collectFeatures("demo");
        assertEquals("0", plain.get("isSimulator"));
        assertEquals("0", plain.get("isRooted"));

        ShadowBuild.setHardware("ranchu");
        // The "ranchu" hardware alone flags an emulator, and the "test-keys" tags alone flag root.
        ShadowBuild.setTags("test-keys");
        Map emulator = new FeatureCollection(app).collectFeatures("demo");
        assertEquals("1", emulator.get("isSimulator"));
        assertEquals("1", emulator.get("isRooted"));

        ShadowBuild.setFingerprint("acme/other/other:15/AP1/1:user/release-keys");
        // Changing only the fingerprint changes machineNumber1, which hashes ANDROID_ID together
        // with it.
        assertNotEquals(plain.get("machineNumber1"), new FeatureCollection(app).collectFeatures("demo").get("machineNumber1"));
    }
}
