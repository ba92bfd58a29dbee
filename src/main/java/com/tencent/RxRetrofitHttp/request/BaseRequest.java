/*
 * Collects parameters and headers through chained calls, leaves the method and body to a
 * subclass's build(), then sends the request with the shared OkHttp client. Each setter returns
 * this cast to R, so chains keep the subclass's methods.
 */
package com.tencent.RxRetrofitHttp.request;

import android.os.Handler;
import android.os.Looper;

import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.RxRetrofitHttp.model.HttpHeaders;
import com.tencent.RxRetrofitHttp.model.HttpParams;
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils;
import com.torteren.secondmoveliveproject.base.BaseAppLication;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A request under construction: its parameters and headers, the saved login token when
 * accessToken(true) and the time when timeStamp(true). execute sends it off the main thread and
 * answers the callback on the main thread with the body, or with an ApiException.
 */
@SuppressWarnings("unchecked")
public abstract class BaseRequest<R extends BaseRequest<R>> {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected final String url;
    protected final HttpParams params = new HttpParams();
    protected final HttpParams headers = new HttpParams();
    protected String json;

    protected BaseRequest(String url) {
        // The URL is resolved once, here, so a later change to the base address does not move this
        // request.
        this.url = EasyHttp.resolve(url);
        // every request carries the session, as a header; accessToken(true) also sends it as a parameter
        headers.put("token", SharedPreferencesUtils.getString(BaseAppLication.getContext(), "token", ""));
    }

    /**
     * Putting a key again replaces its value but keeps its first position, as a LinkedHashMap
     * does; accessToken(true) after params("token", x) overwrites x.
     */
    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    public R params(HttpParams httpParams) {
        params.urlParamsMap.putAll(httpParams.urlParamsMap);
        return (R) this;
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    public R headers(HttpHeaders httpHeaders) {
        headers.urlParamsMap.putAll(httpHeaders.urlParamsMap);
        return (R) this;
    }

    public R upJson(String json) {
        this.json = json;
        return (R) this;
    }

    public R accessToken(boolean accessToken) {
        if (accessToken) {
            params.put("token", SharedPreferencesUtils.getString(BaseAppLication.getContext(), "token", ""));
        }
        return (R) this;
    }

    public R timeStamp(boolean timeStamp) {
        if (timeStamp) {
            params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        }
        return (R) this;
    }

    protected abstract Request.Builder build();

    public <T> void execute(SimpleCallBack<T> callBack) {
        Request.Builder builder = build();
        // Headers go on after build(), and header() replaces any header of the same name; a null
        // value is sent as "".
        for (Map.Entry<String, String> header : headers.urlParamsMap.entrySet()) {
            builder.header(header.getKey(), header.getValue() == null ? "" : header.getValue());
        }
        EasyHttp.getClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Code -1 marks that no response came; the IOException's message may be null.
                mainHandler.post(() -> callBack.onError(new ApiException(-1, e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read into a string before close releases the response, so the posted
                // callbacks still have the text.
                String body = response.body().string();
                int code = response.code();
                response.close();
                // Any status from 200 to 299 counts as success; a 404 arrives as onError with code
                // 404 and the error body as its message.
                if (response.isSuccessful()) {
                    // The body text reaches the callback as T through an unchecked cast, so a
                    // callback typed for String gets it as it came.
                    mainHandler.post(() -> callBack.onSuccess((T) body));
                } else {
                    mainHandler.post(() -> callBack.onError(new ApiException(code, body)));
                }
            }
        });
    }
}
