/*
 * Getters-only result carrying the logged-in User and an mqtt string; under Gson each comes from
 * the same-named key, and absent keys leave false or null.
 */
package com.r93535.im.bean;

/**
 * 初始化（Init）的结果。
 */
public class LoginInfoBean {
    private boolean succeed;
    private String errCode;
    private String message;
    private User user;
    private String mqtt;

    public boolean isSucceed() {
        return succeed;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getMessage() {
        return message;
    }

    public User getUser() {
        return user;
    }

    public String getMqtt() {
        return mqtt;
    }
}
