/*
 * Room list result: code is numeric, unlike the boolean succeed of other results, and page.list
 * holds MeetRoomBean entries whose ids may be null.
 */
package com.r93535.im.bean;

import java.util.List;

/**
 * 会议室列表（meetrooms）的结果。
 */
public class MeetingRoomBean {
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
        private List<MeetRoomBean> list;

        public List<MeetRoomBean> getList() {
            return list;
        }
    }
}
