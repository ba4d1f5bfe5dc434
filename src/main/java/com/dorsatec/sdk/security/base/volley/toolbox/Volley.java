package com.dorsatec.sdk.security.base.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;

public class Volley {

    /**
     * A started request queue, made by Volley's own toolbox.
     */
    public static RequestQueue newRequestQueue3(Context context) {
        return com.android.volley.toolbox.Volley.newRequestQueue(context);
    }
}
