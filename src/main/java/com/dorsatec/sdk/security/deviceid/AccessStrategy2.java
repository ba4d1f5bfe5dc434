/*
 * Keeps a set of device values as one JSON object, encoded by NativeStoreStrategy, split into
 * partNum pieces and spread over several files under external storage, one piece per file under a
 * property named from KEY and the host URL. getStoredContent gathers the pieces, joins them
 * through splitArray and writes pieces back to the files, and the read and save methods decode and
 * parse that joined content. Saves merge new entries into the current object before encoding and
 * splitting it again, so keys not being saved are kept. Single-key reads fall back to the 3_3
 * layout in AccessStrategy1 when the value is missing here, and getKeyParams and getKeyParamsJSON
 * compare fresh values with the saved ones.
 */
package com.dorsatec.sdk.security.deviceid;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.dorsatec.sdk.security.base.EGISSessionManagerHelper;
import com.dorsatec.sdk.security.base.util.Log;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class AccessStrategy2 {
	
	/**
	 * Base property name for the stored pieces; a custom host URL is appended to it.
	 */
	public static String KEY = "dst";
	
	/**
	 * Number of pieces the encoded content is split into on save and passed along when joining on
	 * read.
	 */
	private static int partNum = 5;
	
	 private static String TAG = AccessStrategy2.class.getSimpleName();
	
	/**
	 * The leading empty entry makes reads try the bare KEY first, then KEY followed by each
	 * default host URL in turn.
	 */
	private static final String[] DEFAULT_DEVICEID_HOST_URLS_PREFIX = { "", "https://pws.sdkvendor.example/did",
			"http://cloud.sdkvendor.example/did", "http://did.sdkvendor.example" };
	
	private static final String[] DEFAULT_DEVICEID_HOST_URLS = { "https://pws.sdkvendor.example/did",
			"http://cloud.sdkvendor.example/did", "http://did.sdkvendor.example" };

	
	/**
	 * Exact string match against the default host URLs; hosturl must be non-null, which both
	 * callers check before calling.
	 */
	private static boolean isDefaultDeviceIdHostUrl(String hosturl){
		boolean flag=false;
		for(String url:DEFAULT_DEVICEID_HOST_URLS){
			if(hosturl.equals(url)){
				flag = true;
				break;
			}
		}
		return flag;
	}

	private static ArrayList<String> getFileListValues3_4() {
		String rootPath = Environment.getExternalStorageDirectory()
				.toString();
		return NativeStoreStrategy.getFileListValues3_4(rootPath);

	}
	
	
	public static void deleteFileList3_4() {
		String rootPath = Environment.getExternalStorageDirectory()
				.toString();
		NativeStoreStrategy.deleteFileList3_4(rootPath);
	}
	

	private static void saveFile3_4(String saveValue, int pos) {
		String rootPath = Environment.getExternalStorageDirectory()
		.toString();
		NativeStoreStrategy.saveFile3_4( rootPath, saveValue, pos);
	}
	
	/**
	 * True when no non-empty value exists for the key in either layout, since getStoredValue also
	 * falls back to AccessStrategy1.
	 */
	private static boolean isFirstInstalled(Context context,String key) {
		boolean flag=false;
		String type = getStoredValue(context, key);
		if(null == type|| "".equals(type)){
			flag = true;
		}
		return flag;
	}
	
	public static boolean isFirstInstalled(Context context) {
		return isFirstInstalled(context, "app-type");
	}
	
	/***
	 *  获取设备密钥变化信息
	 */
	public static String getKeyParams(Context ctx, Map<String, String> currentValues) {
			Map<String, String> saveValues = new HashMap<String, String>();
			JSONObject json = new JSONObject();
			Map<String, String> originalValues = getSaveMap(ctx);
			if (currentValues == null || originalValues == null)
				return "";
			// The caller's map is modified: its uuid entry is removed, so uuid never takes part in
			// the comparison.
			if (currentValues.containsKey("uuid")) {
				currentValues.remove("uuid");
			}
			Iterator<String> it = currentValues.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				// A changed value records the saved, older value in the result, but only keys
				// absent from storage are saved below, so the stored value of a changed key stays
				// as it was.
				if (originalValues.containsKey(key)) {
					if (!originalValues.get(key).equals(currentValues.get(key))) {
						// 原有值与现在的值不同，需记录变化
						try {
							json.put(key, originalValues.get(key));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else {//不存在此，新加入
					// Example: saved {a: "1"} and current {a: "2", b: "3", c: ""} give
					// {"a":"1","b":""}, and only b=3 is written to storage.
					if( currentValues.get(key)!= null&&!"".equals(currentValues.get(key))){
						try {
							json.put(key, "");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						saveValues.put(key, currentValues.get(key));
					}
				}
			}
			if (!saveValues.isEmpty()) {
				saveStoredValue(ctx, saveValues);
			}

			Log.d(TAG, "changelist" + json.toString());
			return json.toString();
	}
	
	
	/** 获取设备密钥变化信息，以JSON对象返回 */
	public static JSONObject getKeyParamsJSON(Context ctx, Map<String, String> currentValues) {
			// Same comparison as getKeyParams, but returns the JSONObject itself and null instead
			// of an empty string when currentValues is null.
			Map<String, String> saveValues = new HashMap<String, String>();
			JSONObject json = new JSONObject();
			Map<String, String> originalValues = getSaveMap(ctx);
			if (currentValues == null || originalValues == null)
				return null;
			if (currentValues.containsKey("uuid")) {
				currentValues.remove("uuid");
			}
			Iterator<String> it = currentValues.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				if (originalValues.containsKey(key)) {
					if (!originalValues.get(key).equals(currentValues.get(key))) {
						// 原有值与现在的值不同，需记录变化
						try {
							json.put(key, originalValues.get(key));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else {//不存在此，新加入
					if( currentValues.get(key)!= null&&!"".equals(currentValues.get(key))){
						try {
							json.put(key, "");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						saveValues.put(key, currentValues.get(key));
					}
				}
			}
			if (!saveValues.isEmpty()) {
				saveStoredValue(ctx, saveValues);
			}

			Log.d(TAG, "changelist" + json.toString());
			return json;
	}
	
	
	private static Map<String,String> getSaveMap(Context ctx){
			Map<String, String> temp = new HashMap<String, String>();
			// Any JSONException, including the one from parsing empty content, ends the scan and
			// returns the entries copied so far.
			try {
				String content = getStoredContent();
				content = NativeStoreStrategy.decodeJSONVersion3_4(content);

				JSONObject json = new JSONObject(content);
				Iterator<String> it = json.keys();
				while (it.hasNext()) {
					String key = it.next();
					temp.put(key, json.getString(key));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return temp;
	}
	

	
	
    /**
     * Returns the info map without its uuid entry and without each key whose value is null or
     * empty in the map from the first getInfoMap call.
     */
    public static Map<String, String>  getKeyInfo( Context ctx){
    	  HmMobileClientStub stub = HmMobileClientStub.getInstance(ctx);
    	  Map<String, String> maps = stub.getInfoMap();
    	  Map<String, String> temps = stub.getInfoMap();
    	  if(temps.containsKey("uuid")){
    		  temps.remove("uuid");
    	  }
    	  
    	  if(maps != null){
    		    Iterator<String> it = maps.keySet().iterator();
    		  while(it.hasNext()){
    			  String key = it.next();
    			  if(maps.get(key) == null || "".equals(maps.get(key))){
        			  temps.remove(key);
        		  }
    		  }
    	  }
    	 
    	  return temps;
    }
	

	
	/**读*/
	public static String getStoredValue(Context context, String key) {
		List<String> keys = new ArrayList<String>();
		keys.add(key);
		Map<String, String> map = getStoredValue(context, keys);
		// A null or empty value here, including a key missing from storage, triggers the 3_3
		// lookup, whose result is returned even when it is empty.
		String value = map.get(key);
		if(null != value && !"".equals(value)){
			return value;
		}
		else{
			value = AccessStrategy1.getStoredValue(context, key);
			return value;
		}
	}

	/**根据KEY集的读值的方法
	 * 注意，有可能存在的没有值，需要给个默认值
	 * */
	public static Map<String,String>  getStoredValue(Context context,List<String> keys) {
		// Every requested key gets an entry, with an empty string when the stored JSON lacks it;
		// the map is empty when the decoded content is empty, and a JSONException returns only the
		// keys handled before it.
		HashMap<String,String> map = new HashMap<String, String>();
		
		String jstr = getStoredContent();
		jstr  = NativeStoreStrategy.decodeJSONVersion3_4(jstr);
		if("".equals(jstr)||jstr == null){
			return map;
		}
		try {
			JSONObject jobj = new JSONObject(jstr);
			int size = keys.size();
			for(int i=0;i<size;i++){
				String tempKey = keys.get(i);
				String value = "";
				if(jobj.has(tempKey)){
					value = jobj.getString(tempKey);
					Log.d(TAG,tempKey+value+"");
				}
				map.put(tempKey, value);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
	
	
	/***
	 * 
	 * 获得存储的内容（解密前的）
	 * */
	private static String getStoredContent(){
		// hosturl stays empty when there is no EGIS context, which selects the default-host lookup
		// below.
		String hosturl = "";
		if(null != EGISSessionManagerHelper.getEgisContext()){
			hosturl = EGISSessionManagerHelper.getEgisContext()
					.getDeviceIdHostUrl();
		}
		ArrayList<String> files = getFileListValues3_4();
		int size = files.size();
		String[] parts = new String[size];
		for (int i = 0; i < size; i++) {
			String tempValue = files.get(i);
			try {
				// A file with no content, or no matching property, contributes an empty piece; a
				// copy that fails to load leaves its slot null.
				if (null != tempValue && !"".equals(tempValue)) {
					StringReader sr = new StringReader(tempValue); // 一个StringReader用来提供数据流的读写操作
					Properties p = new Properties(); // 属性映射表
					p.load(sr);
					String valueStr = "";
					// Default or missing host: the first non-empty value among the prefixed names
					// is used, so pieces written under any default host URL are still read.
					if (null == hosturl || "".equals(hosturl)
							|| isDefaultDeviceIdHostUrl(hosturl)) {
						for (String path : DEFAULT_DEVICEID_HOST_URLS_PREFIX) {
							valueStr = p.getProperty(KEY + path, "");
							if (!TextUtils.isEmpty(valueStr)) {
								break;
							}
						}
					} else {
						valueStr = p.getProperty(KEY + hosturl, "");
					}
					parts[i] = valueStr;
					sr.close();
				} else {
					parts[i] = "";
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		
		String[] originalArray = new String[parts.length];
		// splitArray is given originalArray, which is written back to the files whenever the
		// joined result is non-empty, so a successful read also rewrites the files.
		String targetStr = NativeStoreStrategy.splitArray(parts, partNum, originalArray);
		if(null!=targetStr&&!"".equals(targetStr)){
			saveStoredContent(originalArray);
		}
		return targetStr;
	}

	


	/**存*/
	public static void saveStoredValue(Context context, String value, String key) {
		Map<String,String> map = new HashMap<String, String>();
		map.put(key, value);
		saveStoredValue(context, map);
	}
	
	/**存多个*/
	public static void saveStoredValue(Context context, Map<String,String> map) {
		// An empty map returns before reading, so the stored content is not rewritten when there
		// is nothing to add.
		if(map.isEmpty()){
			Log.e(TAG, "saveStoredValue map is empty");
			return ;
		}
		// The current content is read and decoded first so the new entries are merged into it;
		// putting an existing key replaces its value and all other keys are kept.
		String jstr = getStoredContent();
		jstr  = NativeStoreStrategy.decodeJSONVersion3_4(jstr);
		
		String content = "";
		try {
			JSONObject jobj;
			if(jstr == null||"".equals(jstr)){
				jobj = new JSONObject();	
			}else{
				jobj = new JSONObject(jstr);
			}
			Set<Map.Entry<String,String>> entrys = map.entrySet();
			Iterator<Map.Entry<String,String>> iterator = entrys.iterator();
			while(iterator.hasNext()){
				Map.Entry<String,String> entry = iterator.next();
				String key = entry.getKey();
				String tempKey = key+"";
				jobj.put(tempKey, entry.getValue());
			}
			content = jobj.toString();
			// If building the JSON fails, content stays empty and is still split and passed on;
			// saveStoredContent writes nothing when the first piece is empty.
			content = NativeStoreStrategy.encodeJSONVersion3_4(content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		String[] parts = NativeStoreStrategy.splitString(content, partNum);
		saveStoredContent(parts);
		
		
	}
	
	
	/**
	 * 把存储的内容更新到文件
	 * @param parts 分段后的存储内容
	 */
	private static void saveStoredContent(String[] parts){
		
		// A null or empty first piece means there is nothing to store, so the files are left
		// untouched.
		if(null==parts[0] || "".equals(parts[0])){
			return;
		}
		String hosturl = "";
		if(null != EGISSessionManagerHelper.getEgisContext()){
			hosturl = EGISSessionManagerHelper.getEgisContext()
					.getDeviceIdHostUrl();
		}
		ArrayList<String> files = getFileListValues3_4();
		int size = files.size();
		for (int i = 0; i < size; i++) {
			String tempValue = files.get(i);
			try{
			// Loading the file's existing properties first keeps entries stored under other host
			// URLs or other names.
			StringReader sr = new StringReader(tempValue); // 一个StringReader用来提供数据流的读写操作
			Properties p = new Properties(); // 属性映射表
			p.load(sr);
			// Part i goes to file i, so parts must have at least as many entries as there are files.
			String valueStr = parts[i];
			// Writes use the bare KEY for a default or missing host, which the default-host read
			// tries first; a custom host gets KEY followed by its URL.
			if (null != hosturl && !"".equals(hosturl)
					&& !isDefaultDeviceIdHostUrl(hosturl)) {
				p.setProperty(KEY + hosturl, valueStr);
			} else {
				p.setProperty(KEY, valueStr);
			}
			StringWriter sw = new StringWriter();
			p.store(sw, ""); // 将属性表内容写到StringWriter里
			String saveValue = sw.getBuffer().toString(); // 将StringBuffer转为String
			saveFile3_4(saveValue, i);
			sr.close();
			sw.close();
			}catch(IOException e) {
				e.printStackTrace();
			}
			}
		
	}

}
