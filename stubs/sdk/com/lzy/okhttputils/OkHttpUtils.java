// Small stand-in for the okhttputils HTTP helper library (com.lzy.okhttputils): global settings, handing every request to OkHttp 3.
package com.lzy.okhttputils;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okhttputils.interceptor.LoggerInterceptor;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.model.HttpParams;
import com.lzy.okhttputils.request.PostRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static OkHttpUtils instance;

    private final Handler delivery = new Handler(Looper.getMainLooper());
    private OkHttpClient okHttpClient;
    private String debugTag;
    private int connectTimeout = 10000;
    private int readTimeout = 10000;
    private int writeTimeout = 10000;
    private HttpHeaders commonHeaders;
    private HttpParams commonParams;

    /**
     * Empty in this stub, while the library's init keeps the application for later use; nothing
     * here needs it.
     */
    public static void init(Application app) {
    }

    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    /** Logs every request and response under this tag. */
    public OkHttpUtils debug(String tag) {
        debugTag = tag;
        okHttpClient = null;
        return this;
    }

    public OkHttpUtils setConnectTimeout(int millis) {
        connectTimeout = millis;
        okHttpClient = null;
        return this;
    }

    public OkHttpUtils setReadTimeOut(int millis) {
        readTimeout = millis;
        okHttpClient = null;
        return this;
    }

    public OkHttpUtils setWriteTimeOut(int millis) {
        writeTimeout = millis;
        okHttpClient = null;
        return this;
    }

    public OkHttpUtils addCommonHeaders(HttpHeaders headers) {
        if (commonHeaders == null) commonHeaders = new HttpHeaders();
        commonHeaders.put(headers);
        return this;
    }

    public OkHttpUtils addCommonParams(HttpParams params) {
        if (commonParams == null) commonParams = new HttpParams();
        commonParams.put(params);
        return this;
    }

    public HttpHeaders getCommonHeaders() {
        return commonHeaders;
    }

    public HttpParams getCommonParams() {
        return commonParams;
    }

    /** The main-thread handler that callbacks are posted to. */
    public Handler getDelivery() {
        return delivery;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                    .addInterceptor(new LoggerInterceptor(debugTag))
                    .build();
        }
        return okHttpClient;
    }
}
