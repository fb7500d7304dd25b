/*
 * Callers build one Request per call, fill it through addParamsMap and optionally setMediaType,
 * and OKAsyncClient reads it back through the getters. Only the parameter map and the media type
 * change after construction.
 */
package com.r93535.im.http;

import android.app.Activity;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;

/**
 * 一次网络请求的描述：地址（没有给出时用initBaseUrl设置的基础地址）、可选的一个请求头、参数和请求体的类型。
 */
public class Request {
    /**
     * 默认的请求体类型：表单
     */
    public static final MediaType DEFAULT = MediaType.parse("application/x-www-form-urlencoded");

    /**
     * Shared by every Request, and getUrl reads it at send time, so initBaseUrl also affects
     * requests built earlier; it stays null until set.
     */
    private static String baseUrl;

    private final Activity activity;
    private final String url;
    private final String headerName;
    private final String headerValue;
    /**
     * LinkedHashMap keeps insertion order, so form fields and query parameters go out in the order
     * they were added.
     */
    private final Map<String, Object> paramsMap = new LinkedHashMap<>();
    private MediaType mediaType = DEFAULT;

    public Request(Activity activity) {
        this(activity, null);
    }

    public Request(Activity activity, String url) {
        this(activity, url, null, null);
    }

    public Request(Activity activity, String url, String headerName, String headerValue) {
        this.activity = activity;
        this.url = url;
        this.headerName = headerName;
        this.headerValue = headerValue;
    }

    /**
     * 设置基础地址，没有指定地址的请求发往这里
     */
    public static void initBaseUrl(String url) {
        baseUrl = url;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public void addParamsMap(Map<String, Object> params) {
        if (params != null) {
            // putAll overwrites earlier values for the same key; a null map is ignored.
            paramsMap.putAll(params);
        }
    }

    public String getUrl() {
        return url != null ? url : baseUrl;
    }

    public String getHeaderName() {
        return headerName;
    }

    public String getHeaderValue() {
        return headerValue;
    }

    public Map<String, Object> getParamsMap() {
        return paramsMap;
    }

    public MediaType getMediaType() {
        return mediaType;
    }
}
