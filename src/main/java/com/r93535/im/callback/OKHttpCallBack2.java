/*
 * The constructor captures T once by reflection. OKAsyncClient later calls onResponse, which
 * either passes the body through as text or parses it, and then calls exactly one of onSuccess or
 * onFailure.
 */
package com.r93535.im.callback;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.r93535.im.http.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 网络请求回调：把响应体按类型参数T用gson解析后交给onSuccess（T为String时直接给出原文）；
 * 请求失败、非2xx响应或解析失败时调用onFailure。回调在OkHttp的线程上执行。
 */
public abstract class OKHttpCallBack2<T> {
    private static final Gson gson = new Gson();
    private final Type type;

    public OKHttpCallBack2() {
        // For new OKHttpCallBack2<GetChildBean>(){...}, the generic superclass is
        // OKHttpCallBack2<GetChildBean>, so type becomes GetChildBean; a subclass without a type
        // argument falls back to String.
        Type superclass = getClass().getGenericSuperclass();
        if (superclass instanceof ParameterizedType) {
            type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
        } else {
            type = String.class;
        }
    }

    public abstract void onSuccess(Request request, T result);

    public abstract void onFailure(Request request, Exception e);

    /**
     * 收到成功的响应体后由OKAsyncClient调用：解析并分发
     */
    @SuppressWarnings("unchecked")
    public void onResponse(Request request, String body) {
        T result;
        try {
            if (type == String.class) {
                result = (T) body;
            } else {
                result = gson.fromJson(body, type);
                // Gson returns null for an empty body, such as the empty string OKAsyncClient
                // passes when there is none, so that case becomes a failure.
                if (result == null) {
                    throw new JsonParseException("响应为空");
                }
            }
        } catch (RuntimeException e) {
            onFailure(request, e);
            return;
        }
        onSuccess(request, result);
    }
}
