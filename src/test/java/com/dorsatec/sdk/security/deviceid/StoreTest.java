/*
 * Tests the SDK's stores of device values. It covers AccessStrategy2's key-value store with its
 * first-install check and bulk reads, and the key-params comparison against stored values. It
 * checks that AccessStrategy1 still returns a value after an entry of NativeStoreStrategy's file
 * list is overwritten, and that both strategies take over the uuid from OLD_UUID_FILE. All files
 * live under Robolectric's external storage and the app's cache directory.
 */
package com.dorsatec.sdk.security.deviceid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private String external() {
        return Environment.getExternalStorageDirectory().toString();
    }

    private String cache() {
        return app.getCacheDir().toString();
    }

    @Test
    public void accessStrategy2SavesAndReadsOneAndSeveralKeys() {
        // Nothing is stored yet, so the app counts as first installed; any saved value flips this,
        // and deleteFileList3_4 flips it back.
        assertTrue(AccessStrategy2.isFirstInstalled(app));
        // The argument order is context, value, then key, as the read of app-type below shows.
        AccessStrategy2.saveStoredValue(app, "android", "app-type");
        Map<String, String> several = new HashMap<String, String>();
        several.put("a", "1");
        several.put("b", "2");
        AccessStrategy2.saveStoredValue(app, several);

        assertFalse(AccessStrategy2.isFirstInstalled(app));
        assertEquals("1", AccessStrategy2.getStoredValue(app, "a"));
        // c was never saved, and it reads as an empty string instead of being left out of the map.
        Map<String, String> read = AccessStrategy2.getStoredValue(app, Arrays.asList("app-type", "b", "c"));
        assertEquals("android", read.get("app-type"));
        assertEquals("2", read.get("b"));
        assertEquals("", read.get("c"));

        AccessStrategy2.deleteFileList3_4();
        assertEquals("", AccessStrategy2.getStoredValue(app, "a"));
        assertTrue(AccessStrategy2.isFirstInstalled(app));
    }

    @Test
    public void keyParamsReportNewAndChangedKeys() throws Exception {
        Map<String, String> first = new HashMap<String, String>();
        first.put("board", "b1");
        first.put("brand", "acme");
        first.put("IMSI", "");
        first.put("uuid", "u1");
        // First call with nothing stored: two entries come back, board among them with an empty
        // value, and uuid is removed from the caller's own map.
        JSONObject added = new JSONObject(AccessStrategy2.getKeyParams(app, first));
        assertEquals(2, added.length());
        assertEquals("", added.getString("board"));
        assertFalse(first.containsKey("uuid"));

        Map<String, String> second = new HashMap<String, String>();
        second.put("board", "b2");
        second.put("brand", "acme");
        // Second call: brand is unchanged and left out, while board changed from b1 to b2 and is
        // reported with its stored old value b1.
        JSONObject changed = AccessStrategy2.getKeyParamsJSON(app, second);
        assertEquals(1, changed.length());
        assertEquals("b1", changed.getString("board"));
        // changed values are reported, not saved
        assertEquals("b1", AccessStrategy2.getStoredValue(app, "board"));
    }

    @Test
    public void accessStrategy1RepairsADamagedCopy() {
        AccessStrategy1.saveStoredValue(app, "device-1", "deviceid");
        assertEquals("device-1", AccessStrategy1.getStoredValue(app, "deviceid"));

        // Writes damaged text through saveFile3_3 with 0 as the last argument; the read must still
        // give device-1, and afterwards entry 0 of the file list must no longer hold that text.
        NativeStoreStrategy.saveFile3_3(external(), cache(), "deviceid=damaged\n", 0);
        assertEquals("device-1", AccessStrategy1.getStoredValue(app, "deviceid"));
        List<String> files = NativeStoreStrategy.getFileListValues3_3(external(), cache());
        assertNotEquals("deviceid=damaged\n", files.get(0));

        // Once the 3_3 files are deleted, AccessStrategy1 has no copy left and reads an empty
        // string.
        NativeStoreStrategy.deleteFileList3_3(external(), cache());
        assertEquals("", AccessStrategy1.getStoredValue(app, "deviceid"));
    }

    @Test
    public void theOlderVersionsUuidIsTakenOver() throws Exception {
        // OLD_UUID_FILE is resolved under external storage, and its parent folders are created
        // first because FileWriter does not create them.
        File old = new File(external(), NativeStoreStrategy.OLD_UUID_FILE);
        old.getParentFile().mkdirs();
        FileWriter writer = new FileWriter(old);
        writer.write("old-uuid\n");
        writer.close();

        assertEquals("old-uuid", AccessStrategy2.getStoredValue(app, InfoCollecter.KEY_UUID));
        old.delete();
        // The old file is already deleted, so the test expects the first read to have kept
        // old-uuid somewhere that AccessStrategy1 also reads.
        assertEquals("old-uuid", AccessStrategy1.getStoredValue(app, InfoCollecter.KEY_UUID));
    }
}
