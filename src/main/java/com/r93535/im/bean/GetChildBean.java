/*
 * ContactCompanyActivity checks isSucceed, then reads event.depts and event.users. Either list is
 * null when its key is missing, and the activity then swaps in an empty list. On failure, errCode
 * and message are used instead.
 */
package com.r93535.im.bean;

import java.util.List;

/**
 * 部门的下级（GetChilds）的结果：子部门与人员。
 */
public class GetChildBean {
    private boolean succeed;
    private String errCode;
    private String message;
    private Event event;

    public boolean isSucceed() {
        return succeed;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getMessage() {
        return message;
    }

    public Event getEvent() {
        return event;
    }

    public static class Event {
        private List<DepartmentBean.Event> depts;
        private List<User> users;

        public List<DepartmentBean.Event> getDepts() {
            return depts;
        }

        public List<User> getUsers() {
            return users;
        }
    }
}
