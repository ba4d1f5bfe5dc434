/*
 * Gathers a device profile into a flat map of strings for a caller that passes a partner code:
 * hardware and build fields, telephony and radio identifiers, Wi-Fi and cell observations, storage
 * and memory sizes, clock values, battery, display and network state. Each entry comes from one
 * private getter that checks the stored context and, where needed, a permission through
 * PermissionUtil, then returns a bracketed, comma-joined string or a number. Every getter turns
 * its own failure into an empty string, zero or a fixed default, so a missing permission or
 * service leaves a blank value instead of a missing key. The two public methods run the getters in
 * a fixed order under the instance lock, and collectFeatures adds hashed and environment-check
 * fields on top of the basic set.
 */
package cn.com.dorrario.android.collection;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Images;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;

import cn.com.dorrario.android.utilities.Constants;
import cn.com.dorrario.android.utilities.LogUtil;
import cn.com.dorrario.android.utilities.Utilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class FeatureCollection {

    /**
     * Context given to the constructor and read by nearly every getter. Each getter that needs it
     * checks it for null first, and both collect methods return an empty map at once when it is
     * null.
     */
    private Context context = null;

    /**
     * Cursor column indexes for contact rows; they match the position of each column in
     * CONTACT_PROJECTION, so reordering that array means changing these four constants too.
     */
    private static final int COLUMN_NAME = 0;

    private static final int COLUMN_NUMBER = 1;

    private static final int COLUMN_PHOTO_ID = 2;

    private static final int COLUMN_CONTACT_ID = 3;

    /**
     * Columns asked of the contacts phone table; index 0 is the name, 1 the number, 2 the photo id
     * and 3 the contact id, as the COLUMN_ constants expect.
     */
    private static final String[] CONTACT_PROJECTION = new String[] {
            Phone.DISPLAY_NAME,
            Phone.NUMBER,
            Photo.PHOTO_ID,
            Phone.CONTACT_ID
    };

    /**
     * Columns asked of the external audio table; getMusicHash looks each one up by name with
     * getColumnIndex, so the order here does not matter to it.
     */
    private static final String[] AUDIO_PROJECTION = new String[] {
            Audio.Media._ID,
            Audio.Media.DISPLAY_NAME,
            Audio.Media.DATA,
            Audio.Media.ALBUM,
            Audio.Media.ARTIST,
            Audio.Media.DURATION,
            Audio.Media.SIZE,
            Audio.Media.DATE_ADDED
    };

    /**
     * Columns asked of the external image table; getPhotoHash also finds them by name, so only
     * their presence counts.
     */
    private static final String[] IMAGE_PROJECTION = new String[] {
            Images.Media.DATA,
            Images.Media.SIZE,
            Images.Media.ORIENTATION,
            Images.Media.WIDTH,
            Images.Media.HEIGHT,
            Images.Media.DATE_ADDED,
            Images.Media.LATITUDE,
            Images.Media.LONGITUDE
    };

    /**
     * Reported as the sdkVersion entry by getSdkVersion in the full collection.
     */
    public static final String SDK_VERSION = "3.3.3";

    /**
     * The context may be null; no getter fails on that, each returns its empty value instead.
     */
    public FeatureCollection(Context context) {
        this.context = context;
    }

    /**
     * Smaller collection: the CPU info is stored as read rather than hashed, the partner code is
     * not stored, and the machine numbers, simulator and root flags and sdkVersion are left out.
     * Synchronized on this instance, so two threads cannot run either collection at once.
     */
    public synchronized Map collectBasicFeatures(String partnerCode) {

        Map map = new HashMap();

        // With no context the map comes back empty, not filled with blank values.
        if (context == null) {
            LogUtil.error("FeatureCollection Input Context is null.");
            return map;
        }

        // Each put runs in sequence inside one try; a getter that throws past its own catch ends
        // the block, so the keys put before it stay and every later key is absent.
        try {
            map.put("cpuNumber", readCpuInfo());
            map.put("cpuABI", getCpuAbi());
            map.put("macAddress", getMacAddress());
            map.put("bluetoothAddress", getBluetoothAddress());
            map.put("IMEI", getImei());
            map.put("IMSI", getImsi());
            map.put("wifiList", getWifiList());
            map.put("basestation", getBaseStation());
            map.put("nbasestaion", getNeighboringCells());
            map.put("board", getBoard());
            map.put("brand", getBrand());
            map.put("hardware", getHardware());
            map.put("manufacturer", getManufacturer());
            map.put("displayRom", getDisplayRom());
            map.put("product", getProduct());
            map.put("resolution", getResolution());
            map.put("version", getOsVersion());
            map.put("packageName", getPackageName());
            map.put("applicationVersion", getApplicationVersion());
            // Numeric getters are turned into strings by appending an empty string, so every value
            // in the map is a String or null.
            map.put("totalMemory", getTotalMemory() + "");
            map.put("totalSystem", getTotalSystem() + "");
            map.put("totalSDCard", getTotalSdCard() + "");
            map.put("freeMemory", getFreeMemory() + "");
            map.put("freeSystem", getFreeSystem() + "");
            map.put("freeSDCard", getFreeSdCard() + "");
            map.put("timeZone", getTimeZone());
            map.put("startupTime", getStartupTime() + "");
            map.put("activeTime", getActiveTime() + "");
            map.put("battery", getBattery());
            map.put("brightness", getScreenBrightness() + "");
            map.put("wifi", getWifiInfo());
            map.put("networkType", getNetworkType());
            map.put("cellular", getCellularAddress());

            // The bsId entry exists only when hasBsId reports one, so a reader must treat the key
            // as optional.
            if (BsIdProvider.hasBsId()) {
                map.put("bsId", BsIdProvider.getBsId());
            }
        } catch (Exception e) {
            LogUtil.error("FeatureCollection Collect Error");
        }
        return map;
    }

    /**
     * 特征采集主入口
     * 
     * @param partnerCode 每个合作商的唯一标识
     * @return 批量特征的map集合
     */
    public synchronized Map collectFeatures(String partnerCode) {

        // Same order of steps as collectBasicFeatures up to brightness, then the machine numbers,
        // environment flags, partner code and sdkVersion, then the network entries.
        Map map = new HashMap();

        if (context == null) {
            LogUtil.error("FeatureCollection Input Context is null.");
            return map;
        }

        try {
            // Here the raw CPU text is passed through Utilities.hash before it is stored, unlike
            // the basic collection which stores it directly.
            map.put("cpuNumber", Utilities.hash(readCpuInfo()));
            map.put("cpuABI", getCpuAbi());
            map.put("macAddress", getMacAddress());
            map.put("bluetoothAddress", getBluetoothAddress());
            map.put("IMEI", getImei());
            map.put("IMSI", getImsi());
            map.put("wifiList", getWifiList());
            map.put("basestation", getBaseStation());
            map.put("nbasestaion", getNeighboringCells());
            map.put("board", getBoard());
            map.put("brand", getBrand());
            map.put("hardware", getHardware());
            map.put("manufacturer", getManufacturer());
            map.put("displayRom", getDisplayRom());
            map.put("product", getProduct());
            map.put("resolution", getResolution());
            map.put("version", getOsVersion());
            map.put("packageName", getPackageName());
            map.put("applicationVersion", getApplicationVersion());
            map.put("totalMemory", getTotalMemory() + "");
            map.put("totalSystem", getTotalSystem() + "");
            map.put("totalSDCard", getTotalSdCard() + "");
            map.put("freeMemory", getFreeMemory() + "");
            map.put("freeSystem", getFreeSystem() + "");
            map.put("freeSDCard", getFreeSdCard() + "");
            map.put("timeZone", getTimeZone());
            map.put("startupTime", getStartupTime() + "");
            map.put("activeTime", getActiveTime() + "");
            map.put("battery", getBattery());
            map.put("brightness", getScreenBrightness() + "");
            // Both machine-number getters build their own EnvValidate from the context and fall
            // back to fixed strings of zeros on failure.
            map.put("machineNumber1", getMachineNumber1(context));
            map.put("machineNumber2", getMachineNumber2(context));
            map.put("isSimulator", getSimulatorFlag());
            map.put("isRooted", getRootedFlag());
            // The partner code is stored as given, including null.
            map.put("partnerCode", partnerCode);
            map.put("sdkVersion", getSdkVersion());
            map.put("wifi", getWifiInfo());
            map.put("networkType", getNetworkType());
            map.put("cellular", getCellularAddress());

            if (BsIdProvider.hasBsId()) {
                map.put("bsId", BsIdProvider.getBsId());
            }
        } catch (Exception e) {
            LogUtil.error("FeatureCollection Collect Error");
        }
        return map;
    }

    /**
     * Returns the UTF-8 URL-encoded form in lower case, so "AA:BB" becomes "aa%3abb"; if encoding
     * throws, the input comes back unchanged.
     */
    private String encodeUrl(String string) {
        try {
            // Lowercasing applies to both the letters and the percent escapes, so two inputs
            // differing only in case give the same result.
            return URLEncoder.encode(string, "utf-8").toLowerCase();

        } catch (Exception e) {
            return string;
        }
    }

    /**
     * 获取CPU唯一标识
     */
    private String readCpuInfo() {
        // Starts empty so that an exception before any line is read yields "".
        String result = "";
        try {
            // Runs cat in a child process instead of opening the file directly; its output is read
            // through a line reader as UTF-8.
            Process process = Runtime.getRuntime().exec("cat /proc/cpuinfo");
            InputStreamReader isr = new InputStreamReader(process.getInputStream(), "utf-8");
            LineNumberReader lnr = new LineNumberReader(isr);

            // The counter runs from 1 to 99, so at most 99 lines are read; lines are joined with
            // no separator, so line breaks are lost in the result.
            for (int i = 1; i < 100; i++) {
                String line = lnr.readLine();

                if (line != null) {
                    result += line;
                } else {
                    break;
                }
            }
            process.destroy();

            // 判断是否为无效的cpuinfo编码
            if (result.contains("0000000000000000")) {
                return "";
            } else {
                // Only a complete read without the all-zero run gets URL-encoded; the exception
                // paths below return the raw partial text.
                return encodeUrl(result);
            }
        } catch (IOException ex) {
            return result;
        } catch (Exception ex) {
            return result;
        }
    }

    /**
     * The primary ABI string from Build, returned as is without encoding.
     */
    private String getCpuAbi() {
        return Build.CPU_ABI;
    }

    /**
     * All ABIs the build supports, in the order Build lists them.
     */
    private String[] getSupportedAbis() {
        return Build.SUPPORTED_ABIS;
    }

    /**
     * From API 22 on the address is read from the network files in /sys; below that it comes from
     * the Wi-Fi connection info and needs the Wi-Fi state permission.
     */
    private String getMacAddress() {

        try {

            // The version check comes before the context check, so on API 22 and later a null
            // context still gets the file-based address.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                return readSysMacAddress();
            }

            if (context == null) {
                return "";
            }

            // Without the permission the method logs a warning and returns "" rather than letting
            // the framework call fail.
            if (!PermissionUtil.hasPermission(context, Constants.PERMISSION_ACCESS_WIFI_STATE)) {
                LogUtil.warn("Lacks of necessary permission : " + Constants.PERMISSION_ACCESS_WIFI_STATE);
                return "";
            }
            // get mac of wifi
            String wlanMac = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE))
                    .getConnectionInfo().getMacAddress();
            // Encoded, so colons in the address become "%3a".
            return encodeUrl(wlanMac);

        } catch (Exception e) {
            LogUtil.error("WIFI ADDRESS CATCH EXCEPTION");
            return "";
        }

    }

    /**
     * API 22 及以上通过读取系统文件获取mac地址
     */
    private String readSysMacAddress() {
        // Tries wlan0 first and falls back to eth0; a value counts only if it has a colon and
        // exactly 17 characters, the length of six two-digit hex groups joined by colons, such as
        // "aa:bb:cc:dd:ee:ff".
        String line = "";
        try {
            // Both cat processes are started before either output is read, and each path destroys
            // both of them.
            Process process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
            Process process2 = Runtime.getRuntime().exec("cat /sys/class/net/eth0/address");

            InputStreamReader isr = new InputStreamReader(process.getInputStream(), "utf-8");
            LineNumberReader lnr = new LineNumberReader(isr);
            line = lnr.readLine();
            process.destroy();
            // Only the first line is read; a null, short or colon-free line sends control to the
            // eth0 fallback.
            if ((null != line) && (line.contains(":")) && (line.length() == 17)) {
                process2.destroy();
                return encodeUrl(line);
            } else {
                // The eth0 line gets the same 17-character test; if that also fails the result is
                // "".
                InputStreamReader isr1 = new InputStreamReader(process2.getInputStream(), "utf-8");
                LineNumberReader lnr1 = new LineNumberReader(isr1);
                line = lnr1.readLine();
                process2.destroy();
                if ((null != line) && (line.contains(":")) && (line.length() == 17)) {
                    return encodeUrl(line);
                } else {
                    return "";
                }
            }

        } catch (IOException ex) {
            return "";
        }
    }

    private String getBluetoothAddress() {

        try {

            // Both the Bluetooth and the Bluetooth admin permission are required; missing either
            // gives "".
            if (!PermissionUtil.hasPermission(context, Constants.PERMISSION_BLUETOOTH)
                    || (!PermissionUtil.hasPermission(context,
                            Constants.PERMISSION_BLUETOOTH_ADMIN))) {
                LogUtil.warn("Lacks of necessary permission : " + Constants.PERMISSION_BLUETOOTH + " or "
                        + Constants.PERMISSION_BLUETOOTH_ADMIN);
                return "";
            }

            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // A device without an adapter or with Bluetooth switched off gives "" rather than an
            // address.
            if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
                // Device does not support Bluetooth or bluetooth is not open
                return "";
            } else {
                return encodeUrl(mBluetoothAdapter.getAddress());
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns "[ssid,bssid,caps#ssid,bssid,caps...]" for the latest scan results, each field
     * URL-encoded, or "" when there are none.
     */
    private String getWifiList() {

        try {
            if (context == null) {
                return "";
            }

            if (!PermissionUtil.hasPermission(context, Constants.PERMISSION_ACCESS_WIFI_STATE)) {
                LogUtil.warn("Lacks of necessary permission : " + Constants.PERMISSION_ACCESS_WIFI_STATE);
                return "";
            }

            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // A scan is requested but not waited for, so getScanResults returns whatever results
            // the system already holds.
            wifiManager.startScan();
            String result = "[";
            List<ScanResult> scanResults = wifiManager.getScanResults();

            // The empty case returns before the closing step, so the trailing-character strip
            // below never removes the opening bracket.
            if ((scanResults == null) || scanResults.size() <= 0) {
                return "";
            } else {
                int count = 0;
                for (ScanResult sr : scanResults) {
                    // The count is tested before each append, so up to 21 entries are written:
                    // counts 0 to 20 pass, 21 stops the loop.
                    if (count > 20) {
                        break;
                    }

                    // Square brackets are removed from the capabilities text before encoding, so
                    // entries stay clear of the outer brackets used around the list.
                    result += encodeUrl(sr.SSID) + "," + encodeUrl(sr.BSSID) + "," + encodeUrl(
                            sr.capabilities.replace("[", "").replace("]", ""))
                            + "#";

                    count++;
                }
            }
            // Drops the final "#" and closes the list; with one network "[a,b,c#" becomes
            // "[a,b,c]".
            return result.substring(0, result.length() - 1) + "]";
        } catch (Exception e) {
            LogUtil.error("Need Wi-Fi Permission");
            return "";
        }
    }

    /**
     * Returns the device id from TelephonyManager with its length normalised to 15 where it is all
     * digits; an id of only zeros, an empty id, or a null one gives "".
     */
    private String getImei() {
        String imei = "";

        if (context == null) {
            return "";
        }

        try {
            // The phone state permission is checked before the telephony service is fetched.
            if (!PermissionUtil.hasPermission(context, Constants.PERMISSION_READ_PHONE_STATE)) {
                LogUtil.warn("Lacks of necessary permission : " + Constants.PERMISSION_READ_PHONE_STATE);
                return "";
            } else {
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);

                if (tm == null) {
                    return "";
                }

                // The raw id may be null or of any length; the checks below sort out each case.
                imei = tm.getDeviceId();

                if (null != imei) {
                    // Rejects ids made only of zeros, such as "000000000000000", along with empty
                    // ids.
                    if (imei.length() > 0 && !(imei.equals("")) && !(imei.matches("0+"))) {
                        // A 15-character id is returned as is, without checking that it is all
                        // digits.
                        if (imei.length() == 15) {
                            return imei;
                        }
                        else if ((imei.length() == 14) && (imei.matches("[0-9]+"))) {
                            // A 14-digit id gets a Luhn check digit appended, so "49015420323751"
                            // becomes "490154203237518".
                            return appendImeiCheckDigit(imei);
                        }
                        else if ((imei.length() == 16) && (imei.matches("[0-9]+"))) {
                            // A 16-digit id is cut to its first 14 digits and given a fresh check
                            // digit, so its own last two characters are dropped.
                            return appendImeiCheckDigit(imei.substring(0, 14));
                        }
                        else {
                            return imei;
                        }
                    }
                }
                return "";
            }

        } catch (Exception e) {
            return "";
        }

    }

    /**
     * Returns the subscriber id from TelephonyManager, or "" when the context, permission or
     * service is missing.
     */
    private String getImsi() {
        String imsi = "";
        if (context == null) {
            return imsi;
        }

        try {
            if (!PermissionUtil.hasPermission(context, Constants.PERMISSION_READ_PHONE_STATE)) {
                LogUtil.warn("Lacks of necessary permission : " + Constants.PERMISSION_READ_PHONE_STATE);
                return "";
            } else {
                TelephonyManager telephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);

                if (telephonyManager == null) {
                    return "";
                } else {
                    // The subscriber id is passed back unchanged, without the empty and zero
                    // checks getImei applies.
                    return telephonyManager.getSubscriberId();
                }
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Builds "[mcc,systemId,baseStationId,networkId]" on CDMA networks or "[mcc,mnc,cid,lac]" on
     * all others from the network operator code and the current cell location.
     */
    private String getBaseStation() {

        try {
            if (context == null) {
                return "";
            }

            TelephonyManager phone = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Starts as PHONE_TYPE_NONE and is changed only by the network-type test below.
            int phoneType = TelephonyManager.PHONE_TYPE_NONE;

            // The operator code is the country code in its first three digits followed by the
            // network code; both branches need at least four characters.
            String operator = phone.getNetworkOperator();
            int nwType = phone.getNetworkType();
            if (nwType == TelephonyManager.NETWORK_TYPE_1xRTT
                    || nwType == TelephonyManager.NETWORK_TYPE_CDMA
                    || nwType == TelephonyManager.NETWORK_TYPE_EVDO_0
                    || nwType == TelephonyManager.NETWORK_TYPE_EVDO_A) {
                phoneType = TelephonyManager.PHONE_TYPE_CDMA;
            }

            // phoneType is PHONE_TYPE_CDMA only for the CDMA-family network types above. Every other
            // type, including unknown, takes the GSM branch.
            switch (phoneType) {
                case TelephonyManager.PHONE_TYPE_CDMA:
                    String mccString;
                    if (operator.length() >= 4) {
                        // The country code is parsed as an int and printed back, so leading zeros
                        // are dropped; a non-numeric code throws and the outer catch returns "".
                        int mcc = Integer.parseInt(operator.substring(0, 3));
                        mccString = Integer.toString(mcc);
                    } else {
                        return "";
                    }

                    int systemId = -1;
                    int networkId = -1;
                    int baseStationId = -1;

                    // The cast assumes a CDMA location on these network types; a different
                    // location class throws and ends in the outer catch, giving "".
                    CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) phone.getCellLocation();
                    if (cdmaCellLocation != null) {
                        systemId = cdmaCellLocation.getSystemId();
                        baseStationId = cdmaCellLocation.getBaseStationId();
                        networkId = cdmaCellLocation.getNetworkId();
                    } else {
                        return "";
                    }
                    // The CDMA form does not carry the network code; its last three fields are the
                    // system id, base station id and network id in that order.
                    return "[" + mccString + "," + systemId + "," + baseStationId + "," + networkId
                            + "]";

                default:
                    String mncString;
                    if (operator.length() >= 4) {
                        int mcc = Integer.parseInt(operator.substring(0, 3));
                        // Both codes are parsed as ints, so an operator "31026" gives country 310
                        // and network 26, and an operator "46000" gives network 0.
                        int mnc = Integer.parseInt(operator.substring(3));
                        mccString = Integer.toString(mcc);
                        mncString = Integer.toString(mnc);
                    } else {
                        return "";
                    }

                    int lac = -1;
                    int cid = -1;
                    // A null location, as when no cell is registered, returns "" instead of
                    // printing the -1 defaults.
                    GsmCellLocation cellLocation = (GsmCellLocation) phone.getCellLocation();

                    if (cellLocation == null) {
                        return "";
                    } else {
                        cid = cellLocation.getCid();
                        lac = cellLocation.getLac();
                    }
                    // The GSM-family form puts the cell id before the area code:
                    // "[310,26,cid,lac]".
                    return "[" +
                            mccString +
                            ","
                            +
                            mncString
                            +
                            "," +
                            cid
                            +
                            ","
                            +
                            lac
                            +
                            "]";
            }
        } catch (Exception e) {
            LogUtil.error("Need Location Permission");
            return "";
        }
    }

    /**
     * Returns "[lac,cid,rssi#lac,cid,rssi...]" for every neighbouring cell the telephony service
     * reports, or "" when it reports none.
     */
    private String getNeighboringCells() {
        if (context == null) {
            return "";
        }

        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            // No permission check is made here; a refusal by the framework ends in the catch,
            // which logs and returns "".
            List<NeighboringCellInfo> neighboringCellInfo = tm.getNeighboringCellInfo();
            String result = "[";
            if ((neighboringCellInfo == null) || (neighboringCellInfo.size() <= 0)) {
                return "";
            } else {
                for (NeighboringCellInfo info : neighboringCellInfo) {
                    // Values are the raw ints from each cell info entry and are not URL-encoded.
                    result += info.getLac() + "," + info.getCid() + "," + info.getRssi() + "#";
                }
            }
            // Removes the last "#" and closes the bracket; the empty list has already returned, so
            // "[" is never stripped.
            return result.substring(0, result.length() - 1) + "]";
        } catch (Exception e) {
            LogUtil.error("Need Location Permission");
            return "";
        }
    }

    /**
     * The getters down to getOsVersion return the Build field unchanged, with no encoding or null
     * handling.
     */
    private String getBoard() {
        return Build.BOARD;
    }

    private String getBootloader() {
        return Build.BOOTLOADER;
    }

    private String getBrand() {
        return Build.BRAND;
    }

    private String getHardware() {
        return Build.HARDWARE;
    }

    private String getManufacturer() {
        return Build.MANUFACTURER;
    }

    private String getDisplayRom() {
        return Build.DISPLAY;
    }

    private String getProduct() {
        return Build.PRODUCT;
    }

    private String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The package name of the context given to the constructor, or "" without one.
     */
    private String getPackageName() {

        if (null != context) {
            return context.getPackageName();
        } else {
            return "";
        }
    }

    /**
     * Looks up this package's own version name through the package manager; a failed lookup or a
     * null name gives "".
     */
    private String getApplicationVersion() {

        if (null != context) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0);

                // A package without a version name gives "" so the map never holds null for this
                // key.
                if (packageInfo.versionName == null) {
                    return "";
                } else {
                    return packageInfo.versionName;
                }

            } catch (Exception e) {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Asks the activity manager for memory info and reports available memory in kilobytes, or 0 on
     * failure or without a context.
     */
    private long getFreeMemory() {
        try {
            if (context == null) {
                return 0;
            }
            ActivityManager activityManager =
                    (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            // kilo bytes, like totalMemory
            return memoryInfo.availMem / 1024;
        } catch (Exception e) {
            LogUtil.error("Available Memory Collect Error");
            return 0;
        }
    }

    /**
     * Free space on external storage in kilobytes, from available blocks times block size; storage
     * that is not mounted gives 0.
     */
    private long getFreeSdCard() {
        try {
            String sdCard = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.endsWith(sdCard)) {
                File path = Environment.getExternalStorageDirectory();
                StatFs stat = new StatFs(path.getPath());
                // The block size and count come back as int and are held in longs, so their
                // product is computed in 64 bits: 1000 blocks of 4096 bytes give 4096000 bytes,
                // then 4000 KB.
                long blockSize = stat.getBlockSize();
                long availableBlock = stat.getAvailableBlocks();
                // kilo bytes
                return availableBlock * blockSize / 1024;
            } else {
                return 0;
            } // end of if
        } catch (Exception e) {
            LogUtil.error("Available SD Card Collect Error");
            return 0;
        } // end of catch
    }

    /**
     * Free space of the system root directory in kilobytes, by the same block arithmetic as the
     * external-storage getter.
     */
    private long getFreeSystem() {
        try {
            File path = Environment.getRootDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlock = stat.getAvailableBlocks();
            // kilo bytes
            return availableBlock * blockSize / 1024;
        } catch (Exception e) {
            LogUtil.error("Available System Collect Error");
            return 0;
        }
    }

    /**
     * Reads only the first line of /proc/meminfo and reports its number, which that file gives in
     * kilobytes.
     */
    private long getTotalMemory() {
        String fileName = "/proc/meminfo";
        long totalMemory = 0;

        try {
            FileReader fr = new FileReader(fileName);
            BufferedReader br = new BufferedReader(fr, 8192);
            // The line is split on runs of whitespace and the second token is parsed, so
            // "MemTotal:   2048000 kB" gives 2048000; a non-number throws an exception that the
            // IOException catch does not take, so it reaches the caller.
            totalMemory = Long.valueOf(br.readLine().split("\\s+")[1]).intValue();
            br.close();

            return totalMemory;
        } catch (IOException e) {
            LogUtil.error("TOTAL Memory Collect Error");
            return 0;
        }
    }

    /**
     * Total size of external storage in kilobytes when it is mounted, else 0.
     */
    private long getTotalSdCard() {
        try {
            long sdCardTotalSpace = 0;
            long sdCardUnusedSpace = 0;
            String sdCard = Environment.getExternalStorageState();
            // Compared with equals here, so only the exact mounted state counts.
            if (Environment.MEDIA_MOUNTED.equals(sdCard)) {
                // Get Exteral Storage root path
                File sdCardFileTmp = Environment.getExternalStorageDirectory();
                StatFs stat = new StatFs(sdCardFileTmp.getPath());
                long blockSize = stat.getBlockSize();
                long totalBlocks = stat.getBlockCount();
                long availableBlocks = stat.getAvailableBlocks();
                // Get space statistics
                sdCardTotalSpace = totalBlocks * blockSize;
                sdCardUnusedSpace = availableBlocks * blockSize; // free space
            } else {
                return 0;
            }
            // kilo bytes
            return sdCardTotalSpace / 1024;
        } catch (Exception e) {
            LogUtil.error("TOTAL SD Card Collect Error");
            return 0;
        }
    }

    /**
     * Total size of the system root directory in kilobytes, from total blocks times block size.
     */
    private long getTotalSystem() {
        try {
            File path = Environment.getRootDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            return totalBlocks * blockSize / 1024;

        } catch (Exception e) {
            LogUtil.error("TOTAL System Collect Error");
            return 0;
        }
    }

    /**
     * Returns "[short name,zone id]" for the default time zone, using the name for standard time,
     * or "[]" if building it throws.
     */
    private String getTimeZone() {
        try {
            TimeZone tz = TimeZone.getDefault();
            // The display name uses the JVM's default locale, so its text can differ between
            // devices that share one zone id.
            String tzName = tz.getDisplayName(false, TimeZone.SHORT) + ","
                    + tz.getID();
            String result = "[" + tzName + "]";
            return result;
        } catch (Exception e) {
            LogUtil.error("Timezone Collect Error");
            return "[]";
        }
    }

    /**
     * Returns the system screen brightness setting as stored, or 0 when the setting is absent, the
     * context is null or the lookup fails.
     */
    private int getScreenBrightness() {
        try {
            if (context == null) {
                return 0;
            }
            int result = 0;
            ContentResolver contentResolver = context.getContentResolver();
            try {
                // Only the missing-setting case is caught here; any other failure reaches the
                // outer catch, which logs before returning 0.
                result = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);

            } catch (SettingNotFoundException e) {
                result = 0;
            }
            return result;
        } catch (Exception e) {
            LogUtil.error("Screen Brightness Collect Error");
            return 0;
        }
    }

    /**
     * The wall-clock time of the last boot in milliseconds since the epoch, as the current time
     * minus the time elapsed since boot.
     */
    private long getStartupTime() {
        try {
            // Elapsed realtime counts deep sleep too, so a clock reading of 1000000 ms with 400000
            // ms since boot gives 600000.
            long lastStartup = System.currentTimeMillis() - SystemClock.elapsedRealtime();
            return lastStartup;
        } catch (Exception e) {
            LogUtil.error("LastStartUpTime Collect Error");
            return 0;
        }
    }

    /**
     * Milliseconds since boot not counting deep sleep, read from uptimeMillis.
     */
    private long getActiveTime() {
        try {
            long intervalTime = SystemClock.uptimeMillis();
            return intervalTime;
        } catch (Exception e) {
            LogUtil.error("Available Interval Time Collect Error");
            return 0;
        }
    }

    /**
     * Builds one string from the first five phone rows the contacts provider returns and hands it
     * to Utilities.hash; without the contacts permission or a cursor the result is "".
     */
    private String getContactsHash() {

        try {
            if (context == null) {
                return "";
            }

            if (!PermissionUtil.hasPermission(context, Constants.PERMISSION_READ_CONTACTS)) {
                LogUtil.warn("Lacks of necessary permission : " + Constants.PERMISSION_READ_CONTACTS);
                return "";
            } else {

                // No sort order is given, so which five rows are taken depends on the provider's
                // default order.
                Cursor resultCursor = context.getContentResolver().query(Phone.CONTENT_URI,
                        CONTACT_PROJECTION, null, null, null);

                if (resultCursor == null) {
                    return "";
                } else {

                    int i = 0;
                    String contacts = "";
                    while (resultCursor.moveToNext()) {

                        // Rows after the fifth break the loop, so at most five entries are joined
                        // into the text that is hashed.
                        if (i < 5) {
                            String number = resultCursor.getString(COLUMN_NUMBER);
                            String name = resultCursor.getString(COLUMN_NAME);
                            Long contactId = resultCursor.getLong(COLUMN_CONTACT_ID);
                            Long photoId = resultCursor.getLong(COLUMN_PHOTO_ID);

                            contacts += "phone(number:" + number + ",name:" + name
                                    + ",contactID:" + contactId + ",photoID:" + photoId + ")";
                        } else {
                            break;
                        }
                        i++;
                    }
                    resultCursor.close();
                    // With no contacts the empty string is still passed to the hash, so that case
                    // yields the hash value of "" rather than "".
                    return Utilities.hash(contacts);
                }

            }

        } catch (Exception e) {
            LogUtil.error("CONTACT HASH CATCH EXCEPTION");
            return "";
        }
    }

    /**
     * Hashes the fields of the five audio files with the earliest add dates in external storage; a
     * null context or cursor gives "".
     */
    private String getMusicHash() {
        try {
            if (null != context) {
                // Sorting on the date-added column with no direction is ascending, so the oldest
                // files come first.
                Cursor cursor = context.getContentResolver().query(
                        Audio.Media.EXTERNAL_CONTENT_URI,
                        AUDIO_PROJECTION, null, null, Audio.Media.DATE_ADDED);
                if (cursor != null) {
                    int i = 0;
                    StringBuilder builder = new StringBuilder();
                    while (cursor.moveToNext()) {

                        // Column indexes are looked up again on every row though they do not
                        // change between rows.
                        if (i < 5) {

                            // Each field is appended with a trailing comma and no separator
                            // between files, so five files make one flat comma-separated run.
                            int displayNameColumn = cursor
                                    .getColumnIndex(Audio.Media.DISPLAY_NAME);
                            int albumColumn = cursor.getColumnIndex(Audio.Media.ALBUM);
                            int idColumn = cursor.getColumnIndex(Audio.Media._ID);
                            int durationColumn = cursor.getColumnIndex(Audio.Media.DURATION);
                            int sizeColumn = cursor.getColumnIndex(Audio.Media.SIZE);
                            int artistColumn = cursor.getColumnIndex(Audio.Media.ARTIST);
                            int urlColumn = cursor.getColumnIndex(Audio.Media.DATA);
                            int dateColumn = cursor.getColumnIndex(Audio.Media.DATE_ADDED);

                            String displayName = cursor.getString(displayNameColumn);
                            String album = cursor.getString(albumColumn);
                            long id = cursor.getLong(idColumn);
                            int duration = cursor.getInt(durationColumn);
                            long size = cursor.getLong(sizeColumn);
                            String artist = cursor.getString(artistColumn);
                            String url = cursor.getString(urlColumn);
                            String date = cursor.getString(dateColumn);
                            builder.append(displayName + ",");
                            builder.append(album + ",");
                            builder.append(id + ",");
                            builder.append(duration + ",");
                            builder.append(size + ",");
                            builder.append(artist + ",");
                            builder.append(url + ",");
                            builder.append(date + ",");
                        }

                        else {
                            cursor.close();
                            break;
                        }

                        i++;
                    }
                    cursor.close();
                    // An empty audio table still reaches the hash, with an empty string as input.
                    return Utilities.hash(builder.toString());
                } else {
                    return "";
                }
            } else {
                return "";
            }

        } catch (Exception e) {
            LogUtil.error("MUSIC HASH CATCH EXCEPTION");
            return "";
        }
    }

    /**
     * Hashes the fields of the five earliest-added images in external storage, sorted ascending by
     * add date; a null context or cursor gives "".
     */
    private String getPhotoHash() {
        try {

            if (context == null) {
                return "";
            }

            // Latitude and longitude are read as doubles, so an image with no location contributes
            // 0.0 for both.
            Cursor cursor =
                    context.getContentResolver().query(
                            Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION,
                            null, null, Images.Media.DATE_ADDED);

            if (cursor == null) {
                return "";
            } else {

                int i = 0;
                StringBuilder builder = new StringBuilder();
                while (cursor.moveToNext()) {
                    if (i < 5) {
                        int urlColumn = cursor.getColumnIndex(Images.Media.DATA);
                        int sizeColumn = cursor.getColumnIndex(Images.Media.SIZE);
                        int orientationColumn = cursor.getColumnIndex(Images.Media.ORIENTATION);
                        int widthColumn = cursor.getColumnIndex(Images.Media.WIDTH);
                        int heightColumn = cursor.getColumnIndex(Images.Media.HEIGHT);
                        int dateColumn = cursor.getColumnIndex(Images.Media.DATE_ADDED);
                        int latitudeColumn = cursor.getColumnIndex(Images.Media.LATITUDE);
                        int longitudeColumn = cursor.getColumnIndex(Images.Media.LONGITUDE);

                        String url = cursor.getString(urlColumn);
                        long size = cursor.getLong(sizeColumn);
                        String orientation = cursor.getString(orientationColumn);
                        long width = cursor.getLong(widthColumn);
                        long height = cursor.getLong(heightColumn);
                        String date = cursor.getString(dateColumn);
                        double latitude = cursor.getDouble(latitudeColumn);
                        double longitude = cursor.getDouble(longitudeColumn);

                        builder.append(url + ",");
                        builder.append(size + ",");
                        builder.append(orientation + ",");
                        builder.append(width + ",");
                        builder.append(height + ",");
                        builder.append(date + ",");
                        builder.append(latitude + ",");
                        builder.append(longitude + ",");
                        // Each image's fields end with ",#", which marks the boundary between
                        // images in the hashed text.
                        builder.append("#");
                        i++;
                    } else {
                        break;
                    }
                }
                cursor.close();
                return Utilities.hash(builder.toString());
            }

        } catch (Exception e) {
            LogUtil.error("PHOTO HASH CATCH EXCEPTION");
            return "";
        }
    }

    /**
     * Returns URL-encoded type, name, version, vendor, range, minimum delay, power and resolution
     * for up to six sensors, as "[...#...]", or "" when there are none.
     */
    private String getSensors() {

        try {
            if (context == null) {
                return "";
            }

            SensorManager sensorManager = (SensorManager) context
                    .getSystemService(Context.SENSOR_SERVICE);

            if (sensorManager == null) {
                return "";
            } else {
                // TYPE_ALL asks for every sensor on the device; only the first six of the list are
                // used.
                List<Sensor> listSensor = sensorManager.getSensorList(Sensor.TYPE_ALL);
                StringBuilder result = new StringBuilder();

                result.append("[");

                if ((listSensor == null) || (listSensor.size() <= 0)) {
                    return "";
                }

                else {
                    int i = 0;

                    for (Sensor sensor : listSensor) {
                        // The counter is tested before each append and stops at 6, so counts 0 to
                        // 5 are written: six sensors.
                        if (i > 5) {
                            break;
                        }
                        // Numbers are turned into strings before encoding, so a float range such
                        // as 19.6133 is encoded as its decimal text.
                        result.append(encodeUrl(sensor.getType() + "") + ",");
                        result.append(encodeUrl(sensor.getName()) + ",");
                        result.append(encodeUrl(sensor.getVersion() + "") + ",");
                        result.append(encodeUrl(sensor.getVendor()) + ",");
                        result.append(encodeUrl(sensor.getMaximumRange() + "") + ",");
                        result.append(encodeUrl(sensor.getMinDelay() + "") + ",");
                        result.append(encodeUrl(sensor.getPower() + "") + ",");
                        result.append(encodeUrl(sensor.getResolution() + ""));
                        result.append("#");
                        i++;
                    }
                }

                // The empty list has already returned, so this strip removes the final "#" and
                // never the opening bracket.
                return result.toString().substring(0, (result.length() - 1)) + "]";
            }

        } catch (Exception e) {
            LogUtil.error("Need sensor permission");
            return "";
        }
    }

    /**
     * Reads the last battery broadcast and returns "[status,level]", or "" when no battery data is
     * available.
     */
    private String getBattery() {
        try {
            if (context == null) {
                return "";
            }

            IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // Passing a null receiver registers nothing and only returns the sticky battery
            // intent, so no unregister call is needed.
            Intent battery = context.registerReceiver(null, batteryFilter);
            if (battery != null) {
                // Missing extras default to 0, so a broadcast without status or level reports
                // "[0,0]".
                int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS,
                        0);
                int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

                return "[" + status + "," + level + "]";
            } else {
                LogUtil.warn("battery status get failed");
                return "";
            }

        } catch (Exception e) {
            LogUtil.error("Battery Collect Error");
            return "";
        }
    }

    /**
     * Returns "[density,width,height,scaledDensity,xdpi,ydpi]" from the context's display metrics,
     * with width and height in pixels.
     */
    private String getResolution() {
        try {
            if (context == null) {
                return "";
            }

            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            String density = dm.density + "";
            String screenWidth = dm.widthPixels + "";
            String screenHeight = dm.heightPixels + "";
            String scaledDensity = dm.scaledDensity + "";
            String xdpi = dm.xdpi + "";
            String ydpi = dm.ydpi + "";
            // The pixel sizes follow the current display orientation, so one device can report
            // width and height swapped between calls.
            String result = "[" + density + "," + screenWidth + ","
                    + screenHeight + "," + scaledDensity + "," + xdpi
                    + "," + ydpi + "]";
            return result;
        } catch (Exception e) {
            LogUtil.error("Resolution Collect Error");
            return "";
        }
    }

    /**
     * Asks EnvValidate whether the device is a simulator and maps the answer to "1" or "0"; a null
     * context or any failure reports "0".
     */
    private String getSimulatorFlag() {
        try {
            if (context == null) {
                return "0";
            }

            EnvValidate ev = new EnvValidate(context);
            if (ev.isSimulator()) {
                return "1";
            } else {
                return "0";
            }
        } catch (Exception e) {
            LogUtil.error("Simulator Collect Error");
            return "0";
        }
    }

    /**
     * Same mapping as the simulator flag, using EnvValidate's root check: "1" when rooted,
     * otherwise or on failure "0".
     */
    private String getRootedFlag() {
        try {
            if (context == null) {
                return "0";
            }

            EnvValidate ev = new EnvValidate(context);
            if (ev.isRooted()) {
                return "1";
            } else {
                return "0";
            }
        } catch (Exception e) {
            LogUtil.error("isRoot Collect Error");
            return "0";
        }
    }

    /**
     * Returns "[ssid,bssid]" for the current Wi-Fi connection, or "" without context, permission
     * or Wi-Fi service.
     */
    private String getWifiInfo() {
        try {
            if (context == null) {
                return "";
            }

            if (!PermissionUtil.hasPermission(context, Constants.PERMISSION_ACCESS_WIFI_STATE)) {
                LogUtil.warn("Lacks of necessary permission :" + Constants.PERMISSION_ACCESS_WIFI_STATE);
                return "";
            }

            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            if (wifiManager == null) {
                return "";
            }

            // Values are used as the framework returns them, without URL-encoding, unlike the scan
            // entries in getWifiList.
            WifiInfo info = wifiManager.getConnectionInfo();
            String bssidString = info.getBSSID();
            String ssidString = info.getSSID();
            // A null SSID or BSSID is printed as the text "null" inside the brackets.
            String result = "[" + ssidString + "," + bssidString + "]";

            return result;
        } catch (Exception e) {
            LogUtil.error("Wi-Fi Collect Error");
            return "";
        }
    }

    private String getSdkVersion() {
        return SDK_VERSION;
    }

    /**
     * Reports "WiFi" or "Mobile Network" for an active connected network and "" in every other
     * case.
     */
    private String getNetworkType() {

        try {

            if (context == null) {
                return "";
            }

            if (PermissionUtil.hasPermission(context, Constants.PERMISSION_ACCESS_NETWORK_STATE)) {

                ConnectivityManager connManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

                if (connManager != null) {
                    NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
                    if (networkInfo != null && networkInfo.isConnected()) {
                        // Every connected type other than Wi-Fi is reported as "Mobile Network".
                        if (networkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                            return "Mobile Network"; // Mobile Network
                        } else {
                            return "WiFi"; // WiFi
                        }
                    }
                } else {
                    return "";
                }
            } else {
                LogUtil.warn("Lacks of necessary permission : " + Constants.PERMISSION_ACCESS_NETWORK_STATE);
                return "";
            }

        } catch (Exception e) {
            LogUtil.error("NetworkType Collect Error");
            return "";
        }
        // Reached when there is no active network or it is not connected; both give "".
        return "";
    }

    /**
     * Returns the host address of the first non-loopback IPv4 address found across all network
     * interfaces, or "" when none exists or the lookup fails.
     */
    private String getCellularAddress(){

        try {

            NetworkInterface networkInterface = null;
            // Interfaces are walked in the order the platform lists them, and the first match ends
            // the search, whichever interface it is on.
            for (Enumeration<NetworkInterface> networkInterfaces = NetworkInterface
                    .getNetworkInterfaces(); networkInterfaces.hasMoreElements(); ) {
                networkInterface = networkInterfaces.nextElement();
                for (Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses(); inetAddresses
                        .hasMoreElements(); ) {
                    InetAddress addr = inetAddresses.nextElement();
                    // Loopback and IPv6 addresses are skipped, so a device with only IPv6
                    // addresses outside loopback gets "".
                    if (!addr.isLoopbackAddress()) {
                        if (addr instanceof Inet4Address) {
                            return addr.getHostAddress();
                        }
                    }
                }
            }

            return "";

        } catch (Exception e) {
            LogUtil.warn("Cellular Collect Error");
        }
        return "";
    }

    /**
     * helper methode that calculates and adds a luhn check digit to an IMEI number
     *
     * @param imeiWithoutCheckDigit the imei without the check digit (14 digits)
     * @return the imei with the check digit appended, or "" if the input is not 14 characters long
     */
    private static String appendImeiCheckDigit(final String imeiWithoutCheckDigit) {
        // Only a 14-character input gets a digit appended; any other length returns "".
        String returnValue = "";
        if (imeiWithoutCheckDigit.length() == 14) {
            int sum = 0;
            char[] chars = imeiWithoutCheckDigit.toCharArray();
            // digits are taken in pairs: the first as is, the second doubled
            for (int i = 0; i < chars.length; i++) {
                // Each pass reads two characters: the first is added as is and the second is
                // doubled, which moves i forward by two per pass.
                int toAdd = Integer.parseInt(String.valueOf(chars[i]));
                // The inner step assumes an even length; a length of 14 guarantees that the
                // doubled character always exists.
                i++;
                int doubled = Integer.parseInt(String.valueOf(chars[i])) * 2;
                // A doubled digit of 10 or more has 9 taken off, which equals the sum of its two
                // digits: 7 doubled is 14, and 14 minus 9 gives 5, which is 1 plus 4.
                sum += toAdd + (doubled < 10 ? doubled : (doubled - 9));
            }
            // The check digit brings the sum up to a multiple of ten: a sum of 52 gives 10 minus
            // 2, that is 8, and a sum of 50 gives 0.
            int checkDigit = (sum % 10 == 0 ? 0 : 10 - (sum % 10));
            returnValue = imeiWithoutCheckDigit + checkDigit;
        }
        return returnValue;
    }

    /**
     * get machine number 1, or "000000" on failure
     * 
     * @param c context passed to EnvValidate
     */
    private String getMachineNumber1(Context c) {
        // The default is kept and returned when EnvValidate throws.
        String result = "000000";
        try {
            result = new EnvValidate(c).getMachineNumber1();
        } catch (Exception e) {
            LogUtil.error("Machine Number1 Error");
            return result;
        }
        return result;
    }

    /**
     * get machine number 2, or "000" on failure
     * 
     * @param c context passed to EnvValidate
     */
    private String getMachineNumber2(Context c) {
        // The default is kept and returned when EnvValidate throws.
        String result = "000";
        try {
            result = new EnvValidate(c).getMachineNumber2();
        } catch (Exception e) {
            LogUtil.error("Machine Number2 Error");
            return result;
        }
        return result;
    }

}
