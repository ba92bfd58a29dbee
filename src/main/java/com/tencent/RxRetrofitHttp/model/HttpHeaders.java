package com.tencent.RxRetrofitHttp.model;

/** Request headers in the order they were put. */
public class HttpHeaders extends HttpParams {
}
