/*
 * Serves only as a namespace for the nested Event, the department record that GetChildBean and
 * RootDept reuse; Event has getters only.
 */
package com.r93535.im.bean;

/**
 * 通讯录中的部门。
 */
public class DepartmentBean {

    public static class Event {
        private String id;
        private String name;
        /** 直属下级（子部门与人员）的个数 */
        private int childCount;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getChildCount() {
            return childCount;
        }
    }
}
