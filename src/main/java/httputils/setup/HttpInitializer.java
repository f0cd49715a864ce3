/*
 * Configures the shared LoggerInterceptorPreference singleton with the login and register
 * endpoints from ApiConfig and with this app's versionName.
 */
package httputils.setup;

import android.content.Context;
import android.content.pm.PackageManager;

import com.lzy.okhttputils.interceptor.LoggerInterceptorPreference;

import util.ApiConfig;

/**
 * 应用这边的网络设置：登录、注册接口返回的 cookie 作为会话保存；记下版本号（网页 cookie 用）。
 * 需在 LoggerInterceptorPreference.init 之后调用。
 */
public class HttpInitializer {

    public static void init(Context context) {
        LoggerInterceptorPreference preference = LoggerInterceptorPreference.getInstance();
        preference.setLoginUrl(ApiConfig.Endpoints.loginUrl);
        preference.setRegisterUrl(ApiConfig.Endpoints.registerUrl);
        try {
            // Looks up the app's own package; a null versionName and a lookup failure both store
            // an empty string, so a null is never passed to setVersion.
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            preference.setVersion(version != null ? version : "");
        } catch (PackageManager.NameNotFoundException e) {
            preference.setVersion("");
        }
    }
}
