/*
 * Meeting-side department result with an int code and a flat data list. RootBean is reused by
 * SecondDeptBean for people as well, so a person entry also carries count, which stays 0 when the
 * key is absent.
 */
package com.r93535.im.bean;

import java.util.List;

/**
 * 会议选人：根部门（getRootDept）的结果；RootBean 也用于部门下的子部门与人员。
 */
public class RootDeptBean {
    private int code;
    private List<RootBean> data;

    public int getCode() {
        return code;
    }

    public List<RootBean> getData() {
        return data;
    }

    public static class RootBean {
        private String id;
        private String name;
        /** 部门（含下级部门）的人数 */
        private int count;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getCount() {
            return count;
        }
    }
}
