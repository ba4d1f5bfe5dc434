/*
 * Reads and writes values in the 3_3 layout, where the same properties text is kept as several
 * copies under external storage and the app cache directory, located and encrypted through
 * NativeStoreStrategy. A read parses every copy, collects one candidate per file and passes them
 * to getLegalValueFromValues, which picks the first legal decoded value and rewrites all copies
 * with it when some copies were illegal. A write loads each copy, sets one property and stores the
 * copy back at the same position. The property name is the bare key for the default host URL and
 * the key with the host URL appended for any other host.
 */
package com.dorsatec.sdk.security.deviceid;

import android.content.Context;
import android.os.Environment;

import com.dorsatec.sdk.security.base.EGISSessionManagerHelper;
import com.dorsatec.sdk.security.base.util.Log;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Properties;

/**
 * 3_3版本的存取
 */
public class AccessStrategy1 {
	
	public static String KEY_UUID = "uuid";
	
	public static String KEY_DEVICE_ID = "deviceid";
	
	/**
	 * Host URL whose values are kept under the bare key; any other non-empty host URL gets its own
	 * property name, so one file can hold values for several hosts.
	 */
	protected static String DEFAULT_DEVICEID_HOST_URL = "http://did.sdkvendor.example";// 默认值

	private static ArrayList<String> getFileListValues3_3(Context context) {
		String externalPath = Environment.getExternalStorageDirectory()
				.toString();
		String cacheDir = "";
		// Without a context an empty cache directory path is handed to NativeStoreStrategy.
		if (null != context) {
			cacheDir = context.getCacheDir().toString();
		}
		return NativeStoreStrategy.getFileListValues3_3(externalPath, cacheDir);

	}

	public static void deleteFileList3_3(Context context) {
		String externalPath = Environment.getExternalStorageDirectory()
				.toString();
		String cacheDir = "";
		if (null != context) {
			cacheDir = context.getCacheDir().toString();
		}
		NativeStoreStrategy.deleteFileList3_3(externalPath, cacheDir);
	}

	private static void saveFile3_3(Context context, String saveValue, int pos) {
		String externalPath = Environment.getExternalStorageDirectory()
				.toString();
		String cacheDir = "";
		if (null != context) {
			cacheDir = context.getCacheDir().toString();
		}
		NativeStoreStrategy.saveFile3_3(externalPath, cacheDir, saveValue, pos);
	}

	/**
	 * 读寄存器 1、从多个文件读取值，取其中的合法值返回。
	 * 2、如果为空且key为uuid，则读取旧版本的uuid，如不为空则存入当前的存储方式。
	 */
	public static String getStoredValue(Context context, String key) {
		String value = "";
		String hosturl = null;
		if(null != EGISSessionManagerHelper.getEgisContext()){
			hosturl = EGISSessionManagerHelper.getEgisContext()
					.getDeviceIdHostUrl();
		}
		ArrayList<String> files = getFileListValues3_3(context);
		int size = files.size();
		ArrayList<String> values = new ArrayList<String>();
		for (int i = 0; i < size; i++) {
			String tempValue = files.get(i);
			try {
				// An empty copy still adds an empty entry so each position in values matches its
				// file; a copy that fails to load adds nothing.
				if (null != tempValue && !"".equals(tempValue)) {
					StringReader sr = new StringReader(tempValue); // 一个StringReader用来提供数据流的读写操作
					Properties p = new Properties(); // 属性映射表
					p.load(sr);
					String valueStr = "";
					if (null != hosturl && !"".equals(hosturl)
							&& !DEFAULT_DEVICEID_HOST_URL.equals(hosturl)) {
						valueStr = p.getProperty(key + hosturl, "");
					} else {
						// With no custom host the bare key is tried first, then the key with the
						// host URL appended, so values saved under either name are found.
						valueStr = p.getProperty(key, "");
						if ("".equals(valueStr)) {
							valueStr = p.getProperty(key + hosturl, "");
						}
					}
					values.add(valueStr);
					sr.close();
				} else {
					values.add("");
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		value = getLegalValueFromValues(context, values, key);
		// Only for the uuid key: an old-format UUID found here is first rewritten in the current
		// layout, so later reads find it directly.
		if (("".equals(value) || null == value) && null != key
				&& key.equals(KEY_UUID)) {
			String old = getOldUUID();// 如果是uuid 要判断是否存在旧版本的uuid
			if (!"".equals(old)) {
				saveStoredValue(context, old, key);
				return old;
			}
		}
		Log.e("InfoCollecter", value);
		return value;
	}

	/** 存寄存器：加密后写入各个存储文件 */
	public static void saveStoredValue(Context context, String value, String key) {
		// The stored form is the encrypted one; nothing is written when the encrypted result is
		// empty or at most five characters long.
		value = NativeStoreStrategy.getEncryptedString3_3(value);
		if ("".equals(value) || value.length()<=5) {
			return;
		}
		String hosturl = null;
		if(null != EGISSessionManagerHelper.getEgisContext()){
			hosturl = EGISSessionManagerHelper.getEgisContext()
					.getDeviceIdHostUrl();
		}
		ArrayList<String> files = getFileListValues3_3(context);
		int size = files.size();
		for (int i = 0; i < size; i++) {
			String tempValue = files.get(i);
			try {
				Properties p = new Properties(); // 属性映射表
				StringReader sr = new StringReader(tempValue); // 一个StringReader用来提供数据流的读写操作
				// Loading the existing copy first keeps every other property in that file; only
				// this key is replaced before the whole list is written back to position i.
				p.load(sr);
				if (null != hosturl && !"".equals(hosturl)
						&& !DEFAULT_DEVICEID_HOST_URL.equals(hosturl)) {
					p.setProperty(key + hosturl, value);
				} else {
					p.setProperty(key, value);
				}
				StringWriter sw = new StringWriter();
				p.store(sw, ""); // 将属性表内容写到StringWriter里
				String saveValue = sw.getBuffer().toString(); // 将StringBuffer转为String
				saveFile3_3(context, saveValue, i);
				sr.close();
				sw.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

	}

	private static String getOldUUID() {
		String externalPath = Environment.getExternalStorageDirectory()
				.toString();
		return NativeStoreStrategy.getOldUUID(externalPath);
	}

	/**
	 * 从集合中获取合法值 1、如果全部合法，返回第一个解密值。
	 * 2、否则如果有合法值，以第一个合法的解密值写寄存器并返回。 3、没有合法值时返回空串。
	 */
	private static String getLegalValueFromValues(Context context,
			ArrayList<String> values, String key) {
		ArrayList<Boolean> isLegal = new ArrayList<Boolean>();
		ArrayList<String> decodedValues = new ArrayList<String>();
		int size = values.size();
		for (int i = 0; i < size; i++) {
			isLegal.add(NativeStoreStrategy.isLegalValue3_3(values.get(i),
					decodedValues));
		}
		// The loop runs over the decoded entries and reads isLegal at the same index, so
		// isLegalValue3_3 must add no more than one decoded entry per value.
		size = decodedValues.size();
		int legalIndex = -1;
		// isEqual only records that no entry was illegal; the decoded values are not compared with
		// each other, so when all copies are legal the first one wins even if they differ.
		boolean isEqual = true;
		for (int i = 0; i < size; i++) {
			boolean temp = isLegal.get(i);
			if (temp) {
				if (-1 == legalIndex) {
					legalIndex = i;
					continue;
				}
			} else {
				isEqual = false;
			}
		}
		if (isEqual && size > 0) {// 如果全部合法则返回第一个
			return decodedValues.get(0);
		}
		// Example: legality [false, true, true] gives legalIndex 1 and isEqual false, so the
		// second decoded value is re-encrypted into every file and returned; with no legal entry,
		// or no entries at all, the result is an empty string.
		if (-1 != legalIndex) {// 如果有合法值，以解密值写寄存器
			saveStoredValue(context, decodedValues.get(legalIndex), key);
			return decodedValues.get(legalIndex);
		}
		return "";
	}

}
