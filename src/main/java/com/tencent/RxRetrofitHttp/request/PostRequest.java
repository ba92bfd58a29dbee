/*
 * Builds a POST whose body is JSON when upJson was called with a non-null string, and a form
 * otherwise.
 */
package com.tencent.RxRetrofitHttp.request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/** A POST request: a form of its parameters, or its JSON body with the parameters in the query. */
public class PostRequest extends BaseRequest<PostRequest> {
    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected Request.Builder build() {
        if (json != null) {
            // With JSON, the parameters move to the query, and a null value there sends the name
            // alone.
            HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> param : params.urlParamsMap.entrySet()) {
                query.addQueryParameter(param.getKey(), param.getValue());
            }
            return new Request.Builder().url(query.build())
                    .post(RequestBody.create(json, MediaType.get("application/json; charset=utf-8")));
        }
        FormBody.Builder form = new FormBody.Builder();
        // A null form value is sent as empty, so params a=1 and b=null give the body a=1&b=.
        for (Map.Entry<String, String> param : params.urlParamsMap.entrySet()) {
            form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
        }
        return new Request.Builder().url(url).post(form.build());
    }
}
