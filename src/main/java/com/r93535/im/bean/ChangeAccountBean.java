/*
 * Getters only; when parsed by Gson, the nested user object fills a User, and absent keys leave
 * false or null.
 */
package com.r93535.im.bean;

/**
 * 切换账号（ChangeAccount）的结果。
 */
public class ChangeAccountBean {
    private boolean succeed;
    private String errCode;
    private String message;
    private User user;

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
}
