/*
 * All three fields are strings, so code is compared as text, not as a number.
 */
package com.r93535.im.bean;

/**
 * 统一认证登录的结果：code 为 "0" 时带 jwt，否则带 msg。
 */
public class LoginWQInfoBean {
    private String code;
    private String msg;
    private String jwt;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getJwt() {
        return jwt;
    }
}
