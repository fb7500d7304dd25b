/*
 * Children of a department on the meeting side. data.depts and data.users both use
 * RootDeptBean.RootBean, so a department and a person share the same id, name and count shape.
 */
package com.r93535.im.bean;

import java.util.List;

/**
 * 会议选人：部门的下级（getSub）的结果。
 */
public class SecondDeptBean {
    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<RootDeptBean.RootBean> depts;
        private List<RootDeptBean.RootBean> users;

        public List<RootDeptBean.RootBean> getDepts() {
            return depts;
        }

        public List<RootDeptBean.RootBean> getUsers() {
            return users;
        }
    }
}
