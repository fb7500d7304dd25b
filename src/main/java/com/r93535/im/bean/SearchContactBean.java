/*
 * Serves only as a namespace for SearchSingleBean, one search hit with an id, a name and
 * department text; deptPath is a preformatted string and is not split here.
 */
package com.r93535.im.bean;

/**
 * 联系人搜索结果。
 */
public class SearchContactBean {

    public static class SearchSingleBean {
        private String id;
        private String userName;
        private String deptName;
        private String deptPath;

        public String getId() {
            return id;
        }

        public String getUserName() {
            return userName;
        }

        public String getDeptName() {
            return deptName;
        }

        public String getDeptPath() {
            return deptPath;
        }
    }
}
