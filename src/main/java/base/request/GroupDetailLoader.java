/*
 * Requests the details of one group and hands the parsed GroupDetailBean to a listener. The
 * request starts in the constructor, so setListener can only be called after it has been sent. The
 * callback reads the listener field at delivery time, so a listener set before the response
 * arrives is notified; otherwise the result is dropped.
 */
package base.request;

import android.support.annotation.Nullable;

import bean.GroupDetailBean;

import com.lzy.okhttputils.model.HttpParams;

import httputils.callback.JsonCallback;
import httputils.request.HttpRequest;

import okhttp3.Request;
import okhttp3.Response;

import util.ApiConfig;

public class GroupDetailLoader {

    public GroupDetailLoader(String id) {
        HttpRequest request = new HttpRequest(ApiConfig.Endpoints.groupDetailUrl);
        HttpParams params = new HttpParams();
        // The id given to the constructor is sent as group_id.
        params.put("group_id", id);
        request.execute(params, new GroupDetailCallback(GroupDetailBean.class), false);
    }

    public GroupDetailListener listener;

    public void setListener(GroupDetailListener listener) {
        this.listener = listener;
    }

    private class GroupDetailCallback<T> extends JsonCallback<T> {
        public GroupDetailCallback(Class<T> clazz) {
            super(clazz);
        }

        @Override
        public void onResponse(boolean isFromCache, T t, Request request, @Nullable Response response) {
            GroupDetailBean bean = (GroupDetailBean) t;
            if (listener != null) {
                listener.onDetail(bean);
            }
        }
    }

    public interface GroupDetailListener {
        void onDetail(GroupDetailBean bean);
    }
}
