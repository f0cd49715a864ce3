/*
 * Loads the server-side group ids once and keeps them in AppContext. loadAppConfig sends the
 * request only while the white group id is still empty. The callback copies four ids from the
 * parsed AppKeyConfigBean into AppContext and caches the whole bean under "config". The guard
 * tests only the white group id, so a response that leaves that id empty causes the next call to
 * fetch again.
 */
package base.request;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import bean.AppKeyConfigBean;

import com.example.wls.demo.AppContext;
import com.lzy.okhttputils.model.HttpParams;

import httputils.callback.JsonCallback;
import httputils.request.HttpRequest;

import okhttp3.Request;
import okhttp3.Response;

import util.ApiConfig;

public class AppConfigLoader {

    public static void loadAppConfig() {
        Log.e("getAppConfig", AppContext.getWhite_group_id());
        // only fetch the config when it has not been loaded yet
        if (TextUtils.isEmpty(AppContext.getWhite_group_id())) {
            HttpRequest request = new HttpRequest(ApiConfig.Endpoints.nipConfigUrl);
            HttpParams params = new HttpParams();
            request.execute(params, new AppConfigCallback(AppKeyConfigBean.class), false);
        }
    }


    private static class AppConfigCallback<T> extends JsonCallback<T> {
        public AppConfigCallback(Class<T> clazz) {
            super(clazz);
        }

        @Override
        public void onResponse(boolean isFromCache, T t, Request request, @Nullable Response response) {
            // The cast holds because the callback was constructed with AppKeyConfigBean.class,
            // which JsonCallback uses to parse the body.
            AppKeyConfigBean configBean = (AppKeyConfigBean) t;
            AppContext.setSquare_group_master_id(configBean.getSquare_group_master_id());
            AppContext.setWhite_group_id(configBean.getWhite_group_id());
            AppContext.setBlack_group_id(configBean.getBlack_group_id());
            AppContext.setMusic_group_id(configBean.getMusic_group_id());
            AppContext.aCache.put("config", configBean);
        }
    }
}
