package com.dorsatec.sdk.security.base.volley;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Interface for delivering parsed responses and errors.
 */
public interface ResponseDelivery {
    /**
     * 解析成功
     */
    public void postResponse(Request<?> request, Response<?> response);

    /**
     * 解析成功,并执行runnable
     */
    public void postResponse(Request<?> request, Response<?> response, Runnable runnable);

    /**
     *解析错误
     */
    public void postError(Request<?> request, VolleyError error);
}
