/*
 * The nested Result wraps the User list, so callers go through getResult().getPartTimeAccount()
 * and must allow for either level being null when a key is absent.
 */
package com.r93535.im.bean;

import java.util.List;

/**
 * 全部兼职账号（GetUserAllIds）的结果。
 */
public class PartAccountBean {
    private boolean succeed;
    private String errCode;
    private String message;
    private Result result;

    public boolean isSucceed() {
        return succeed;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getMessage() {
        return message;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {
        private List<User> partTimeAccount;

        public List<User> getPartTimeAccount() {
            return partTimeAccount;
        }
    }
}
