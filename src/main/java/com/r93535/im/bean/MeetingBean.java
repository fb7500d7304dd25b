/*
 * Wraps a numeric code, a message and a page whose list holds meetings. The nested MeetBean shares
 * its simple name with the separate top-level bean.MeetBean class, so code that uses both has to
 * qualify one of them.
 */
package com.r93535.im.bean;

import java.util.List;

/**
 * 会议列表（meetings）与删除会议（meeting）的结果。
 */
public class MeetingBean {
    private int code;
    private String msg;
    private Page page;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Page getPage() {
        return page;
    }

    public static class Page {
        /**
         * Inside MeetingBean, MeetBean names the nested class below, not the top-level
         * bean.MeetBean.
         */
        private List<MeetBean> list;

        public List<MeetBean> getList() {
            return list;
        }
    }

    public static class MeetBean {
        private int id;
        /** 会议与当前用户的关联 id，删除时使用 */
        private int meetRelationId;
        private String title;
        /**
         * Kept as plain text; no date parsing happens here.
         */
        private String startTime;
        private String meetingRoomNumber;
        /** 0 待加入，1 已结束 */
        private int state;

        public int getId() {
            return id;
        }

        public int getMeetRelationId() {
            return meetRelationId;
        }

        public String getTitle() {
            return title;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getMeetingRoomNumber() {
            return meetingRoomNumber;
        }

        public int getState() {
            return state;
        }
    }
}
