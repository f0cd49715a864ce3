// Small stand-in for the okhttputils HTTP helper library (com.lzy.okhttputils), in its modified form: keeps in
// SharedPreferences the session cookie (set by the login and register responses), the URLs of those two requests,
// the current area id and the app version.
package com.lzy.okhttputils.interceptor;

import android.content.Context;
import android.content.SharedPreferences;

public class LoggerInterceptorPreference {

    private static LoggerInterceptorPreference instance;

    private final SharedPreferences sp;

    private LoggerInterceptorPreference(Context context) {
        sp = context.getSharedPreferences("okhttp_session", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new LoggerInterceptorPreference(context.getApplicationContext());
    }

    public static LoggerInterceptorPreference getInstance() {
        return instance;
    }

    public void setLoginUrl(String url) {
        sp.edit().putString("login_url", url).apply();
    }

    public void setRegisterUrl(String url) {
        sp.edit().putString("register_url", url).apply();
    }

    /** Whether the url (query ignored) is the login or register url, whose response sets the session cookie. */
    boolean isSessionUrl(String url) {
        String path = url.split("\\?", 2)[0];
        return path.equals(sp.getString("login_url", null)) || path.equals(sp.getString("register_url", null));
    }

    String getCookie() {
        return sp.getString("cookie", null);
    }

    void saveCookie(String cookie) {
        sp.edit().putString("cookie", cookie).apply();
    }

    public void removeCookie() {
        sp.edit().remove("cookie").apply();
    }

    public String getCurrentLocationId() {
        return sp.getString("current_location_id", "0");
    }

    public void setCurrentLocationId(String id) {
        sp.edit().putString("current_location_id", id).apply();
    }

    public String getVersion() {
        return sp.getString("version", "");
    }

    public void setVersion(String version) {
        sp.edit().putString("version", version).apply();
    }
}
