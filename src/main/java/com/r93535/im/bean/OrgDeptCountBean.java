/*
 * Several meeting calls share this one type. When parsed by Gson, any field a given call does not
 * return stays false or null. maxPeopleNum is an Integer, so a missing value stays distinct from
 * zero.
 */
package com.r93535.im.bean;

/**
 * 会议接口的通用结果：检测会议室时间（checkResult）、最大人数（maxPeopleNum）、预约会议（meetNum）。
 */
public class OrgDeptCountBean {
    private int code;
    private String msg;
    private boolean checkResult;
    private Integer maxPeopleNum;
    private String meetNum;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isCheckResult() {
        return checkResult;
    }

    public Integer getMaxPeopleNum() {
        return maxPeopleNum;
    }

    public String getMeetNum() {
        return meetNum;
    }
}
