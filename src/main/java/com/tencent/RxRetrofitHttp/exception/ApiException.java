package com.tencent.RxRetrofitHttp.exception;

/** A request that failed: the HTTP status (-1 when no answer came) and the reason. */
public class ApiException extends Exception {
    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
