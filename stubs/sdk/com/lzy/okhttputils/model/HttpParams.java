// Small stand-in for the okhttputils HTTP helper library (com.lzy.okhttputils): form fields and files of a request.
package com.lzy.okhttputils.model;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class HttpParams {

    public LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();
    public LinkedHashMap<String, List<File>> fileParamsMap = new LinkedHashMap<>();

    /** A null key or value is skipped. */
    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParamsMap.put(key, value);
        }
    }

    /** Files under one key are sent as repeated multipart parts. */
    public void put(String key, File file) {
        if (key != null && file != null) {
            List<File> files = fileParamsMap.get(key);
            if (files == null) {
                files = new ArrayList<>();
                fileParamsMap.put(key, files);
            }
            files.add(file);
        }
    }

    public void put(HttpParams params) {
        urlParamsMap.putAll(params.urlParamsMap);
        for (String key : params.fileParamsMap.keySet()) {
            for (File file : params.fileParamsMap.get(key)) {
                put(key, file);
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (String key : urlParamsMap.keySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(key).append('=').append(urlParamsMap.get(key));
        }
        for (String key : fileParamsMap.keySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(key).append('=').append(fileParamsMap.get(key));
        }
        return sb.toString();
    }
}
