/*
 * The person comes back under the key event as a User, the same type used for login results and
 * department lists.
 */
package com.r93535.im.bean;

/**
 * 人员详情（GetUser）的结果。
 */
public class PersonDetailBean {
    private boolean succeed;
    private String errCode;
    private String message;
    private User event;

    public boolean isSucceed() {
        return succeed;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getMessage() {
        return message;
    }

    public User getEvent() {
        return event;
    }
}
