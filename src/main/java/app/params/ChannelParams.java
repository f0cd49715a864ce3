/*
 * Builds the HTTP parameters for one page of a group's feed. It picks the white or black group id,
 * then adds the page number, the filter values held by UserSession and the current coordinates. A
 * new HttpParams is built on each call, and nothing here keeps state between calls.
 */
package app.params;

import android.text.TextUtils;

import bean.AppKeyConfigBean;

import com.example.wls.demo.AppContext;
import com.lzy.okhttputils.model.HttpParams;

import util.UserSession;

/**
 * HttpParams生成工具类
 */

public class ChannelParams {
    public static HttpParams createPageParams(int page, boolean isWhite) {
        HttpParams params = new HttpParams();
        // The config object is read from the "config" entry in AppContext.aCache on every call. It
        // may be null when nothing has been cached yet.
        AppKeyConfigBean appKeyConfigBean = (AppKeyConfigBean) AppContext.aCache.getAsObject("config");
        if (isWhite) {
            // The group id comes from the first of these that is set: the non-empty id held by
            // AppContext, then the cached config's id, then an empty string when there is no
            // config.
            params.put("group_id",
                    AppContext.getWhite_group_id() != null && !TextUtils.isEmpty(AppContext.getWhite_group_id()) ? AppContext.getWhite_group_id() :
                            appKeyConfigBean != null ? appKeyConfigBean.getWhite_group_id() : "");
        } else {
            params.put("group_id",
                    AppContext.getBlack_group_id() != null && !TextUtils.isEmpty(AppContext.getBlack_group_id()) ? AppContext.getBlack_group_id() :
                            appKeyConfigBean != null ? appKeyConfigBean.getBlack_group_id() : "");
        }
        // The page number is sent as text. The caller decides the numbering, and this method does
        // no range check.
        params.put("page", String.valueOf(page));
        // The feed filter saved by SaiXuanActivity, with the location its distance is measured from.
        params.put("time", UserSession.getInstance().getFilterTime());
        params.put("distance", UserSession.getInstance().getFilterDistance());
        params.put("age", UserSession.getInstance().getFilterAge());
        params.put("gender", UserSession.getInstance().getFilterGender());
        // The coordinates are turned into decimal strings with String.valueOf. Example: a latitude
        // of 31.2 is sent as "31.2".
        params.put("lat", String.valueOf(UserSession.getInstance().getLatitude()));
        params.put("lng", String.valueOf(UserSession.getInstance().getLongitude()));

        return params;
    }
}
