/*
 * Sends a POST form request through Volley and reports the outcome to a Handler as a Message whose
 * Bundle holds a JSON string under the caller's key. run builds the request, and Volley calls back
 * into handleResult or handleException. Both build their reply through buildMessage. On a response
 * with a status, handleResult also decrypts the returned uuid and writes changed device values to
 * storage through InfoCollecter. The request queue is created on the first run and kept for later
 * runs of the same instance.
 */
package com.dorsatec.sdk.security.deviceid;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dorsatec.sdk.security.base.util.Log;
import com.dorsatec.sdk.security.base.util.RSAUtil;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.dorsatec.sdk.security.base.volley.toolbox.FormRequestWithJSONResult;
import com.android.volley.toolbox.Volley;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class SendRequestRunnable implements Runnable, Constants {

	private String url;
	private Map<String, String> params;

	private Handler handler;

	private URL keystoreUrl;
	private String keystorePassword;
	private URL truststoreUrl;
	private String truststorePassword;
	private boolean ssl;
	private String key;
	private String type;
    private RequestQueue mRequestQueue;
    private Context context;
	
	public SendRequestRunnable(Context context, String url,
			Map<String, String> params, String type, Handler handler,
			String key){
		this.handler = handler;
		this.url = url;
		this.params = params;
		this.key = key;
		this.type = type;
		this.context = context;
	}
	

	@Override
    public void run() {
        // The request is built from the url and params as they are when run is called, so setters
        // called later only affect the next run.
        FormRequestWithJSONResult req = new FormRequestWithJSONResult(Request.Method.POST,
        		url, params, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        handleResult(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        handleException(error);
                    }
                }
        );
        // The queue is created only once per instance, so repeated runs reuse it.
        if(mRequestQueue == null){
        	mRequestQueue = Volley.newRequestQueue(context);
        }

        req.setNeedAuth(true);

        mRequestQueue.add(req);
	}
	
	/**
	 * 处理http请求的返回结果
	 * @param jsonObject 返回结果
	 */
	public void handleResult(JSONObject jsonObject){
		try {
			
			Log.d("Payegis.log", "Key:" + key + ",Response from caesar:" + jsonObject.toString());
			Log.e("response return", new Date().toString());
			
			// Set when the stored app-type is missing or empty; it forces the uuid to be rewritten
			// even if it is unchanged.
			boolean isNeedReSave = false;
			
			// Storage is touched only when the response has a status field; otherwise the response
			// goes straight to the handler.
			if (jsonObject.has("status")){
				Map<String, String> map = new HashMap<String, String>();
				ArrayList<String> keyList = new ArrayList<String>();
				keyList.add("app-type");
				keyList.add(InfoCollecter.KEY_UUID);
				
				Map<String, String> storedMap = InfoCollecter.getStoredValue(context, keyList);
				
				String appType = storedMap.get("app-type");
				if (null == appType || "".equals(appType)){
					//重置过
					isNeedReSave = true;
					// The map starts from the key info, so those values are saved together with
					// the uuid.
					map = InfoCollecter.getKeyInfo(context);
				}
				
				if (jsonObject.has("uuid")){
					String uuid = jsonObject.getString("uuid");
					// The decrypted value replaces the encrypted one, so the success message
					// carries the plain uuid.
					uuid = RSAUtil.decrypt(uuid);
					jsonObject.put("uuid", uuid);
					Log.e("uuid", "\"" + uuid + "\"");
					String oldUUID = storedMap.get(InfoCollecter.KEY_UUID);
					// For example, if the stored uuid is "a", the decrypted uuid is "a" and
					// app-type is present, the uuid is not put; the save time still is, so the map
					// is not empty and gets saved.
					if (null == oldUUID || !oldUUID.equals(uuid) || isNeedReSave){
						map.put(InfoCollecter.KEY_UUID, uuid);
					}
					//refresh time curnt
					
					map.put(InfoCollecter.KEY_TIME_SAVE_DID, System.currentTimeMillis() + "");
				}
				
				// The save is skipped when the response has no uuid and app-type is present,
				// because the map stays empty then.
				if (!map.isEmpty()){
					//need save
					InfoCollecter.saveStoredValue(context, map);
				}
				
			}
			
			handler.sendMessage(buildMessage(key, CODE_SUCCESS,
					"Success", jsonObject.toString()));
			
		} catch (Exception e) {
			// A failure in decryption, storage or JSON handling reaches the handler as an error
			// message instead of a success.
			handleException(e);
		}
	}
	/**
	 * 构建消息体
	 * @param key 消息的key
	 * @param codeVal 状态码
	 * @param message 消息内容
	 * @param data 数据
	 * @return 消息对象
	 */
	private Message buildMessage(String key, int codeVal,
			String message, String data) {
		// If a put fails, the stack trace is printed and the partly filled object is still sent.
		Message msg = new Message();
		Bundle bundle = new Bundle();
		JSONObject jo = new JSONObject();
		try {
			jo.put("code", codeVal);
			jo.put("message", message);
			jo.put("data", data);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// The receiver must read the bundle with the same key that was passed in.
		bundle.putString(key, jo.toString());
		msg.setData(bundle);
		return msg;
	}

    /**
     * 发送异常时，封装异常内容，通过handler发送
     * @param t 异常
     */
	private void handleException(Throwable t){
		Log.d("Payegis.log", "Exception." + t.getCause() + t.getMessage());
		int code = 0;
		// The message is read before unwrapping, so it is the Volley error's own message, not the
		// cause's.
		String message = t.getMessage();
		// Volley wraps the failure: the cause is the original exception, and a timeout comes as a
		// TimeoutError with none.
		if (t instanceof VolleyError && t.getCause() != null){
			t = t.getCause();
		}
		// Connection refused and unknown host share one code, and socket timeouts share one code
		// with Volley's TimeoutError. Anything unmatched falls to the last code.
		if (t instanceof ConnectException){
			code = 20151000;
		} else if (t instanceof UnknownHostException){
			code = 20151000;
		} else if (t instanceof SocketTimeoutException || t instanceof TimeoutError){
			code = 20151005;
		} else if (t instanceof ConnectTimeoutException){
			code = 20151006;
		} else if (t instanceof JSONException){
			code = CODE_JSON_ERROR;
		} else {
			code = 20151002;
		}
		
		// Error messages carry empty data.
		handler.sendMessage(buildMessage(key, code, 
				message, ""));
	}
	
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public Map<String, String> getParams() {
		return params;
	}
	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public String getKey() {
		return key;
	}
	
	public void setKey(String key) {
		this.key = key;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * The ssl, keystore and truststore fields are only stored and returned by these accessors; run
	 * does not read them.
	 */
	public boolean isSsl() {
		return ssl;
	}

	public void setSsl(boolean ssl) {
		this.ssl = ssl;
	}

	public URL getKeystoreUrl() {
		return keystoreUrl;
	}

	public void setKeystoreUrl(URL keystoreUrl) {
		this.keystoreUrl = keystoreUrl;
	}

	public String getKeystorePassword() {
		return keystorePassword;
	}

	public void setKeystorePassword(String keystorePassword) {
		this.keystorePassword = keystorePassword;
	}

	public URL getTruststoreUrl() {
		return truststoreUrl;
	}

	public void setTruststoreUrl(URL truststoreUrl) {
		this.truststoreUrl = truststoreUrl;
	}

	public String getTruststorePassword() {
		return truststorePassword;
	}

	public void setTruststorePassword(String truststorePassword) {
		this.truststorePassword = truststorePassword;
	}
	
}
