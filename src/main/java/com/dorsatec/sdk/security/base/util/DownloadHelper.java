/*
 * Downloads a URL to a file unless the target already exists, and returns one of the DOWNLOAD_*
 * codes. downFile checks for the file through FileUtil and opens an HttpURLConnection. That
 * connection carries signed auth headers built from FormRequestWithJSONResult's app key and app
 * id. The response stream is then handed to FileUtil for writing.
 */
package com.dorsatec.sdk.security.base.util;

import com.dorsatec.sdk.security.base.volley.toolbox.FormRequestWithJSONResult;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DownloadHelper {

    /**
     * *下载成功*
     */
    public static final int DOWNLOAD_SUCCEED = 0;


    /**
     * *下载失败*
     */
    public static final int DOWNLOAD_FAILED = -1;

    /**
     * *文件已存在*
     */
    public static final int DOWNLOAD_EXIST = 1;

    /**
     * *下载文件并判断是否存在*
     */
    public int downFile(String urlStr, String path, String fileName) {
        try {
            InputStream is = null;
            FileUtil fileUtils = new FileUtil();
            // path and fileName are joined with no separator, so path must end with one. An
            // existing file returns DOWNLOAD_EXIST without any network access.
            if (fileUtils.existSDFile(path + fileName)) {
                return DownloadHelper.DOWNLOAD_EXIST;
            } else {
                is = getInputStreamFromUrl(urlStr);
                File resultFile = fileUtils.write2SDCARDFromInputStream(path, fileName, is);
                if (resultFile != null) {
                    return DownloadHelper.DOWNLOAD_SUCCEED;
                } else {
                    return DownloadHelper.DOWNLOAD_FAILED;
                }
            }
        } catch (Exception e) {
            // Any exception from the check, the download or the write ends in DOWNLOAD_FAILED.
            e.printStackTrace();
        }
        return DOWNLOAD_FAILED;
    }

    /**
     * 得到输入流
     */

    private InputStream getInputStreamFromUrl(String newUrl) {
        // Returns null if the URL is malformed or the connection fails, and downFile passes that
        // null on to FileUtil.
        URL url = null;
        HttpURLConnection httpURLConnection = null;
        InputStream is = null;
        try {
            url = new URL(newUrl);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            // The signature covers an empty parameter map.
            Map<String, String> mMap = new HashMap<String, String>();
            setHeaders(httpURLConnection, mMap);
            is = httpURLConnection.getInputStream();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return is;
    }


    private static void setHeaders(HttpURLConnection httpURLConnection, Map<String, String> mMap) {
        Map<String, String> header = new HashMap<String, String>();
        // The same millisecond timestamp string goes into x-hmac-auth-date and into the signature
        // input, so the two headers describe one request time.
        String requestTimeString = String.valueOf(System.currentTimeMillis());
        header.put("x-hmac-auth-date", requestTimeString);
        String sig = "";
        try {
            HashMap<String, String> params = new HashMap<String, String>(mMap);
            sig = FormRequestWithJSONResult.getSig(FormRequestWithJSONResult.getAppkey(), requestTimeString, params);
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, sig stays empty and the signature header becomes the app id
            // followed by a bare colon.
            e.printStackTrace();
        }

        header.put("x-hmac-auth-signature", FormRequestWithJSONResult.getAppId() + ":" + sig);
        if (header != null) {
            Iterator<String> it = header.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                String value = header.get(key);
                httpURLConnection.setRequestProperty(key, value);
            }
        }
    }
}
