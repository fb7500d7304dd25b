/*
 * One account record shared by several responses. Every server field has only a getter.
 * userNameType alone has a setter, so the caller can label each account locally, for example as
 * the main or a part-time account.
 */
package com.r93535.im.bean;

/**
 * 用户（账号）信息，登录、切换账号、人员详情与部门人员列表共用。
 */
public class User {
    private String id;
    private String loginName;
    private String loginAccount;
    private String displayName;
    /**
     * A per-user copy of the session; ParamsMap takes the session it sends from SPUtils, not from
     * this object.
     */
    private String sessionid;
    private String deptid;
    private String deptName;
    private String deptPath;
    private String rootDeptName;
    private String proname;
    private String mobile;
    private String fixedphone;
    private String email;
    private String sex;
    /** 仅在本地使用：主账号 / 兼职账号N */
    private String userNameType;

    public String getId() {
        return id;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getDeptid() {
        return deptid;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getDeptPath() {
        return deptPath;
    }

    public String getRootDeptName() {
        return rootDeptName;
    }

    public String getProname() {
        return proname;
    }

    public String getMobile() {
        return mobile;
    }

    public String getFixedphone() {
        return fixedphone;
    }

    public String getEmail() {
        return email;
    }

    public String getSex() {
        return sex;
    }

    public String getUserNameType() {
        return userNameType;
    }

    public void setUserNameType(String userNameType) {
        this.userNameType = userNameType;
    }
}
