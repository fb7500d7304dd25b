/*
 * Unlike GetChildBean, the department list sits directly under event as a List rather than inside
 * a nested object. event is null when the key is absent.
 */
package com.r93535.im.bean;

import java.util.List;

/**
 * 用户的顶级部门（GetRootDepartment）的结果。
 */
public class RootDept {
    private boolean succeed;
    private String errCode;
    private String message;
    private List<DepartmentBean.Event> event;

    public boolean isSucceed() {
        return succeed;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getMessage() {
        return message;
    }

    public List<DepartmentBean.Event> getEvent() {
        return event;
    }
}
