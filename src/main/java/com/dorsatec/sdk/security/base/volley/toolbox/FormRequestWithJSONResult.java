/*
 * A Volley request that posts its params as a form and parses the body as a JSONObject. When
 * needAuth is set, getHeaders adds a millisecond timestamp and a signature. The signature is an
 * HMAC-SHA256 over that timestamp and the sorted params, keyed with the session's app key and
 * prefixed with its partner code. Volley calls parseNetworkResponse on a network thread;
 * deliverResponse runs on its delivery thread, usually the main thread.
 */
package com.dorsatec.sdk.security.base.volley.toolbox;

import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.dorsatec.sdk.security.base.EGISContext;
import com.dorsatec.sdk.security.base.EGISSessionManagerHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends its params as a form, signed when needAuth is set, and reads the answer as JSON.
 */
public class FormRequestWithJSONResult extends Request<JSONObject> {

    private Map<String, String> params;
    private Map<String, String> headers;
    private Listener<JSONObject> listener;
    /**
     * Off by default, so a request goes unsigned unless setNeedAuth(true) is called before Volley
     * reads the headers.
     */
    private boolean needAuth;

    public FormRequestWithJSONResult(int method, String url, Map<String, String> params,
            Map<String, String> headers, Listener<JSONObject> listener, ErrorListener errorListener) {
        super(method, url, errorListener);
        this.params = params;
        this.headers = headers;
        this.listener = listener;
    }

    public void setNeedAuth(boolean needAuth) {
        this.needAuth = needAuth;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    /**
     * The given headers, plus x-hmac-auth-date and x-hmac-auth-signature (appId:sig) when
     * needAuth is set.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A fresh map on each call, so the headers the caller passed in are never changed.
        Map<String, String> all = new HashMap<String, String>();
        if (headers != null) {
            all.putAll(headers);
        }
        if (needAuth) {
            // One time value feeds both the date header and the signed text, so the two always
            // match.
            String time = String.valueOf(System.currentTimeMillis());
            try {
                all.put("x-hmac-auth-date", time);
                // The params are copied into a new HashMap because getSig takes that type. The
                // header reads, for example, "demo:" followed by the Base64 signature.
                all.put("x-hmac-auth-signature", getAppId() + ":"
                        + getSig(getAppkey(), time, new HashMap<String, String>(params)));
            } catch (UnsupportedEncodingException e) {
                // An encoding failure becomes an AuthFailureError, which fails the request through
                // Volley's error listener.
                throw new AuthFailureError(e.getMessage());
            }
        }
        return all;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The body is decoded with the charset found in the response headers.
            String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            return Response.success(new JSONObject(body), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Both failures become a ParseError, which goes to the error listener instead of the
            // listener.
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }

    /**
     * Base64 of HmacSHA256, keyed with the app key, over the time, a newline and the params sorted
     * by name as URL-encoded name=value pairs joined by '&'.
     */
    public static String getSig(String appkey, String time, HashMap<String, String> params)
            throws UnsupportedEncodingException {
        StringBuilder text = new StringBuilder(time).append("\n");
        // The first pair gets an empty separator, so the text never has a leading '&'.
        String separator = "";
        // The TreeMap sorts by name, so HashMap order can't change the signature. For example,
        // time "T" with params {b="x y", a="1"} gives "T\na=1&b=x+y", because URLEncoder writes a
        // space as '+'.
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            text.append(separator).append(URLEncoder.encode(entry.getKey(), "utf-8")).append("=")
                    .append(URLEncoder.encode(entry.getValue(), "utf-8"));
            separator = "&";
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(appkey.getBytes("utf-8"), "HmacSHA256"));
            return Base64.encodeToString(mac.doFinal(text.toString().getBytes("utf-8")), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // An algorithm or key failure is rethrown unchecked, because callers declare only the
            // encoding exception.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Null until a session context exists; getAppId behaves the same and returns the partner code
     * as the app id.
     */
    public static String getAppkey() {
        EGISContext context = EGISSessionManagerHelper.getEgisContext();
        return context == null ? null : context.getAppKey();
    }

    public static String getAppId() {
        EGISContext context = EGISSessionManagerHelper.getEgisContext();
        return context == null ? null : context.getPartnerCode();
    }
}
