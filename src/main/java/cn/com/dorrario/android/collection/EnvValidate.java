/*
 * Derives device facts for the collector: two short hashed machine numbers, plus emulator and root
 * flags. Every value comes from Build constants, ANDROID_ID or the file system. A device's results
 * therefore stay fixed until its build or ANDROID_ID changes; the test shows machineNumber1
 * changing with the fingerprint.
 */
package cn.com.dorrario.android.collection;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import cn.com.dorrario.android.utilities.Utilities;

import java.io.File;

/**
 * Checks of the device's environment, each computed from the device's own facts.
 */
public class EnvValidate {

    /**
     * Places probed for an su binary or superuser app; isRooted needs only one of them to exist.
     */
    private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/su/bin/su", "/system/app/Superuser.apk" };

    private Context context;

    public EnvValidate(Context context) {
        this.context = context;
    }

    /**
     * Machine number 1: six hex characters from ANDROID_ID and the build fingerprint.
     */
    public String getMachineNumber1() {
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID joins as the text "null", so the hash still runs. The hash is 64 hex
        // characters, so this prefix keeps 24 bits.
        return Utilities.hash(androidId + Build.FINGERPRINT).substring(0, 6);
    }

    /**
     * Machine number 2: three hex characters from the hardware's names.
     */
    public String getMachineNumber2() {
        return Utilities.hash(Build.BOARD + Build.HARDWARE + Build.MANUFACTURER + Build.MODEL)
                .substring(0, 3);
    }

    /**
     * True on an emulator.
     */
    public boolean isSimulator() {
        // Any single match flags an emulator. For example, hardware "ranchu" alone gives true, as
        // the test shows.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk");
    }

    /**
     * True on a rooted device: a test-keys build or an su binary in a known place.
     */
    public boolean isRooted() {
        // The tags are checked first and guarded against null. The file probes run only when the
        // tags do not flag the build.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
