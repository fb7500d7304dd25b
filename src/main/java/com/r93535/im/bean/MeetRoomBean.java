/*
 * id is an Integer rather than an int, so a room without an id reads as null.
 */
package com.r93535.im.bean;

/**
 * 会议室；云会议室没有 id。
 */
public class MeetRoomBean {
    private Integer id;
    private String name;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
