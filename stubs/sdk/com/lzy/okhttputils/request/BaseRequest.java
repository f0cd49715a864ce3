// Small stand-in for the okhttputils HTTP helper library (com.lzy.okhttputils): a request that is handed to OkHttp 3.
package com.lzy.okhttputils.request;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.AbsCallback;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.model.HttpParams;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class BaseRequest {

    protected String url;
    protected HttpParams params = new HttpParams();
    protected HttpHeaders headers = new HttpHeaders();

    public BaseRequest(String url) {
        this.url = url;
        OkHttpUtils utils = OkHttpUtils.getInstance();
        if (utils.getCommonParams() != null) params.put(utils.getCommonParams());
        if (utils.getCommonHeaders() != null) headers.put(utils.getCommonHeaders());
    }

    public BaseRequest params(HttpParams params) {
        this.params.put(params);
        return this;
    }

    protected abstract RequestBody generateRequestBody();

    protected abstract Request generateRequest(Request.Builder builder, RequestBody body);

    /** Sends the request asynchronously; the callback hears of it on the main thread. */
    public <T> void execute(final AbsCallback<T> callback) {
        callback.onBefore(this);
        RequestBody body = new ProgressRequestBody(generateRequestBody(), callback);
        Request.Builder builder = new Request.Builder().url(url);
        for (String key : headers.headersMap.keySet()) {
            builder.header(key, headers.headersMap.get(key));
        }
        final Request request = generateRequest(builder, body);
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        utils.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailure(utils, callback, call, null, e);
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                try {
                    if (!response.isSuccessful()) {
                        sendFailure(utils, callback, call, response, new IOException("HTTP " + response.code()));
                        return;
                    }
                    final T t = callback.parseNetworkResponse(response);
                    utils.getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            // The first argument to onResponse and onAfter says whether the result
                            // came from the cache, and it is always false in this stub. The
                            // okhttputils library has cache modes and can pass true when it
                            // answers from its cache.
                            callback.onResponse(false, t, request, response);
                            callback.onAfter(false, t, call, response, null);
                        }
                    });
                } catch (Exception e) {
                    sendFailure(utils, callback, call, response, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static <T> void sendFailure(OkHttpUtils utils, final AbsCallback<T> callback, final Call call,
                                        final Response response, final Exception e) {
        utils.getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(false, call, response, e);
                callback.onAfter(false, null, call, response, e);
            }
        });
    }
}
