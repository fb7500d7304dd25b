/*
 * Has getters only; when parsed by Gson, each field takes the same-named JSON key, and absent keys
 * leave false or null.
 */
package com.r93535.im.bean;

/**
 * 应用链接（GetAppLink）的结果。
 */
public class AppLinkBean {
    private boolean succeed;
    private String errCode;
    private String message;
    private String url;

    public boolean isSucceed() {
        return succeed;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }
}
