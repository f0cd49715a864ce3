/*
 * Posts a reply to a thread, choosing the endpoint from the group type. submitComment stores its
 * four arguments in fields and then calls sendComment, which builds the request from them, so each
 * call overwrites the previous values. The callback shows a toast and passes the parsed
 * CommentListBean to the listener. The listener must be set before the response arrives to receive
 * it.
 */
package base.request;

import android.support.annotation.Nullable;

import bean.CommentListBean;

import com.example.wls.demo.AppContext;
import com.lzy.okhttputils.model.HttpParams;

import httputils.callback.JsonCallback;
import httputils.request.HttpRequest;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import util.ApiConfig;
import util.ToastUtil;

public class CommentPoster {
    private String groupType;
    private String threadId;
    private String content;
    private String anonymousId;

    public void submitComment(String groupType, String threadId, String content, String anonymousId) {
        this.groupType = groupType;
        this.threadId = threadId;
        this.content = content;
        this.anonymousId = anonymousId;
        sendComment();
    }

    private void sendComment() {
        // Only "white" uses the regular reply endpoint; every other value, including "black", goes
        // to the anonymous endpoint. A null groupType throws here.
        String url = groupType.equals("white") ? ApiConfig.Endpoints.replyThreadUrl : ApiConfig.Endpoints.anonymousReplyThreadUrl;
        HttpRequest request = new HttpRequest(url);
        HttpParams params = new HttpParams();
        params.put("thread_id", threadId);
        params.put("content", content);
        // anonymous_id is added only for exactly "black", so a type that is neither "white" nor
        // "black" reaches the anonymous endpoint without an id.
        if (groupType.equals("black")) {
            params.put("anonymous_id", anonymousId);
        }
        request.execute(params, new CommentCallback(CommentListBean.class), false);
    }

    private CommentListener listener;

    public void setListener(CommentListener listener) {
        this.listener = listener;
    }

    public interface CommentListener {
        void onComment(CommentListBean bean);
    }

    private class CommentCallback<T> extends JsonCallback<T> {
        public CommentCallback(Class<T> clazz) {
            super(clazz);
        }

        @Override
        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onError(isFromCache, call, response, e);
            // The toast shows the message held by JsonCallback after its own error handling has
            // run.
            ToastUtil.show(AppContext.getInstance(), getMessage());

        }

        @Override
        public void onResponse(boolean isFromCache, T t, Request request, @Nullable Response response) {
            ToastUtil.show(AppContext.getInstance(), "评论成功");
            CommentListBean bean = (CommentListBean) t;
            // Without a listener the reply is still posted and toasted, but the new bean reaches
            // no one.
            if (listener != null) {
                listener.onComment(bean);
            }
        }
    }
}
