/*
 * post sends parameters as a form body and get puts them in the query string; both add the
 * optional header and go through enqueue on one shared client. Any exception while building, a
 * network error, a non-2xx status or a body read error reaches onFailure. Otherwise the body text
 * goes to onResponse.
 */
package com.r93535.im.http;

import com.r93535.im.callback.OKHttpCallBack2;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/**
 * 基于OkHttp的异步请求。回调在OkHttp的线程上执行，更新界面时调用方自己切回主线程。
 */
public class OKAsyncClient {
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * POST：参数作为表单请求体发送，每个值取String.valueOf
     */
    public static void post(Request request, OKHttpCallBack2<?> callBack) {
        okhttp3.Request okRequest;
        try {
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, Object> entry : request.getParamsMap().entrySet()) {
                // String.valueOf turns an Integer 1000 into "1000" and a null value into "null".
                builder.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
            RequestBody body = builder.build();
            // Request defaults to the form type, which equals FormBody's own type, so the rebuild
            // only happens when a caller sets another type; a null type also keeps the form body.
            if (request.getMediaType() != null && !request.getMediaType().equals(body.contentType())) {
                // 同样的表单内容，按调用方设置的类型发送
                Buffer buffer = new Buffer();
                body.writeTo(buffer);
                body = RequestBody.create(request.getMediaType(), buffer.readByteString());
            }
            // HttpUrl.get throws on a malformed address; the catch reports it through onFailure,
            // and nothing is enqueued.
            okRequest = newBuilder(request, HttpUrl.get(request.getUrl())).post(body).build();
        } catch (Exception e) {
            callBack.onFailure(request, e);
            return;
        }
        enqueue(request, okRequest, callBack);
    }

    /**
     * GET：参数（如果有）拼接到地址的查询串中
     */
    public static void get(Request request, OKHttpCallBack2<?> callBack) {
        okhttp3.Request okRequest;
        try {
            HttpUrl.Builder urlBuilder = HttpUrl.get(request.getUrl()).newBuilder();
            for (Map.Entry<String, Object> entry : request.getParamsMap().entrySet()) {
                // addQueryParameter percent-encodes keys and values, so callers pass raw text.
                urlBuilder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
            okRequest = newBuilder(request, urlBuilder.build()).get().build();
        } catch (Exception e) {
            callBack.onFailure(request, e);
            return;
        }
        enqueue(request, okRequest, callBack);
    }

    private static okhttp3.Request.Builder newBuilder(Request request, HttpUrl url) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url);
        // The header is added only when both name and value are non-null; header() replaces any
        // earlier value with the same name.
        if (request.getHeaderName() != null && request.getHeaderValue() != null) {
            builder.header(request.getHeaderName(), request.getHeaderValue());
        }
        return builder;
    }

    private static void enqueue(final Request request, okhttp3.Request okRequest, final OKHttpCallBack2<?> callBack) {
        client.newCall(okRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onFailure(request, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                try {
                    if (!response.isSuccessful()) {
                        callBack.onFailure(request, new IOException("请求失败：" + response.code() + " " + response.message()));
                        return;
                    }
                    // A missing body becomes an empty string, which OKHttpCallBack2 reports as a
                    // failure for any type other than String.
                    body = response.body() != null ? response.body().string() : "";
                } catch (IOException e) {
                    callBack.onFailure(request, e);
                    return;
                } finally {
                    // Runs on every path, including the early returns; the body is already read
                    // into a string, so closing before onResponse loses nothing.
                    response.close();
                }
                callBack.onResponse(request, body);
            }
        });
    }
}
