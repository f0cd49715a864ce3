// Small stand-in for the okhttputils HTTP helper library (com.lzy.okhttputils), in its modified form: besides logging,
// this interceptor sends the stored session cookie on every request and keeps the cookie that the login and register
// responses set (see LoggerInterceptorPreference).
package com.lzy.okhttputils.interceptor;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LoggerInterceptor implements Interceptor {

    /** The app's name: its folder on the storage and its path on the web portal. */
    public static String app = "rong";

    private final String tag;

    /** tag null: no logging. */
    public LoggerInterceptor(String tag) {
        this.tag = tag;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        LoggerInterceptorPreference preference = LoggerInterceptorPreference.getInstance();
        Request request = chain.request();
        String cookie = preference.getCookie();
        if (!TextUtils.isEmpty(cookie)) {
            request = request.newBuilder().header("Cookie", cookie).build();
        }
        if (tag != null) {
            Log.d(tag, request.method() + " " + request.url());
        }
        Response response = chain.proceed(request);
        if (tag != null) {
            Log.d(tag, response.code() + " " + request.url());
        }
        if (preference.isSessionUrl(request.url().toString())) {
            List<String> setCookies = response.headers("Set-Cookie");
            if (!setCookies.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                for (String setCookie : setCookies) {
                    if (sb.length() > 0) sb.append("; ");
                    sb.append(setCookie.split(";", 2)[0]);
                }
                preference.saveCookie(sb.toString());
            }
        }
        return response;
    }
}
