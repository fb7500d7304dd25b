/*
 * One breadcrumb entry that callers fill through setters; ContactCompanyActivity treats a null or
 * empty id as the top contacts entry that closes its page.
 */
package com.r93535.im.bean;

/**
 * 通讯录导航条（面包屑）上的一级部门。
 */
public class ContactHorBean {
    private String id;
    private String deptName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }
}
