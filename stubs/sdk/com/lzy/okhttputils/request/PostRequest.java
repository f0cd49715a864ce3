// Small stand-in for the okhttputils HTTP helper library (com.lzy.okhttputils): a POST, as a form or, with files, as multipart.
package com.lzy.okhttputils.request;

import java.io.File;
import java.net.URLConnection;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest extends BaseRequest {

    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected RequestBody generateRequestBody() {
        if (params.fileParamsMap.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (String key : params.urlParamsMap.keySet()) {
                form.add(key, params.urlParamsMap.get(key));
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (String key : params.urlParamsMap.keySet()) {
            multipart.addFormDataPart(key, params.urlParamsMap.get(key));
        }
        for (String key : params.fileParamsMap.keySet()) {
            for (File file : params.fileParamsMap.get(key)) {
                String type = URLConnection.guessContentTypeFromName(file.getName());
                MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
                multipart.addFormDataPart(key, file.getName(), RequestBody.create(mediaType, file));
            }
        }
        return multipart.build();
    }

    @Override
    protected Request generateRequest(Request.Builder builder, RequestBody body) {
        return builder.post(body).build();
    }
}
