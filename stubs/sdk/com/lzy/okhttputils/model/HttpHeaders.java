// Small stand-in for the okhttputils HTTP helper library (com.lzy.okhttputils): request headers.
package com.lzy.okhttputils.model;

import java.util.LinkedHashMap;

public class HttpHeaders {

    public LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public void put(HttpHeaders headers) {
        headersMap.putAll(headers.headersMap);
    }
}
