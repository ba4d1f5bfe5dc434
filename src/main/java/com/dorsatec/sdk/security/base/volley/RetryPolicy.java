package com.dorsatec.sdk.security.base.volley;

import com.android.volley.VolleyError;

/**
 * 请求的重试策略
 */
public interface RetryPolicy {

    /**
     * 当前超时时间
     */
    public int getCurrentTimeout();

    /**
     * 当前重试次数
     */
    public int getCurrentRetryCount();

    /**
     * 准备下一次重试，不能再重试时抛出异常
     */
    public void retry(VolleyError error) throws VolleyError;
}
