// Small stand-in for the okhttputils HTTP helper library (com.lzy.okhttputils): the callback of a request.
// Every method except parseNetworkResponse is called on the Android main thread.
package com.lzy.okhttputils.callback;

import com.lzy.okhttputils.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class AbsCallback<T> {

    /** Before the request is sent. */
    public void onBefore(BaseRequest request) {
    }

    /** Turns the response into T on the network thread; an exception leads to onError. */
    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onResponse(boolean isFromCache, T t, Request request, Response response);

    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
    }

    /** After onResponse or onError. */
    public void onAfter(boolean isFromCache, T t, Call call, Response response, Exception e) {
    }

    /** Upload progress; progress runs from 0 to 1, networkSpeed is bytes per second. */
    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }
}
