/*
 * Write-only login payload: callers fill the four fields through setters and serialize the object,
 * so the field names become the JSON keys; there are no getters.
 */
package com.r93535.im.bean;

/**
 * 统一认证登录的数据，转成 JSON 后用公钥加密作为 token。
 */
public class LoginDataBean {
    private String appname;
    private String account;
    private String password;
    private String timestamp;

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
