/*
 * Holds one endpoint URL and sends every call to it as a POST through OkHttpUtils, with the
 * callback receiving the outcome. The upload methods put file entries into the caller's HttpParams
 * before sending, so the params object that was passed in is changed.
 */
package httputils.request;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.AbsCallback;
import com.lzy.okhttputils.model.HttpParams;

import java.io.File;
import java.util.List;

/**
 * 一个接口地址的 POST 请求；结果交给 JsonCallback / ProgressCallback。
 */
public class HttpRequest {

    private final String url;

    public HttpRequest(String url) {
        this.url = url;
    }

    /** 表单提交。cache 是否读缓存：都传 false，这里不做缓存。 */
    public <T> void execute(HttpParams params, AbsCallback<T> callback, boolean cache) {
        OkHttpUtils.post(url).params(params).execute(callback);
    }

    /** 上传一个文件，字段名为 key，为 null 时用 "file"。 */
    public <T> void upload(HttpParams params, File file, String key, AbsCallback<T> callback) {
        params.put(key != null ? key : "file", file);
        OkHttpUtils.post(url).params(params).execute(callback);
    }

    /** 一次上传多个文件，字段名为 key（重复），为 null 时用 "file"。 */
    public <T> void uploadFiles(HttpParams params, String key, List<File> files, AbsCallback<T> callback) {
        // An empty list sends the request with only the existing params and no file parts.
        for (File file : files) {
            params.put(key != null ? key : "file", file);
        }
        OkHttpUtils.post(url).params(params).execute(callback);
    }
}
