package com.tencent.RxRetrofitHttp.model;

import java.util.LinkedHashMap;

/** Request parameters in the order they were put. */
public class HttpParams {
    public final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        urlParamsMap.put(key, value);
    }
}
