/*
 * Holds one entry for AwaitAddCallAdapter: a meeting room name, a meeting number and a time, all
 * kept as strings.
 */
package com.r93535.im.jalrovik.adapter;

public class CallDial {

    private String meetRoomName;
    private String meetNum;
    private String time;

    /**
     * No value is checked or formatted here; the adapter passes each one straight to
     * TextView.setText.
     */
    public CallDial(String meetRoomName, String meetNum, String time) {
        this.meetRoomName = meetRoomName;
        this.meetNum = meetNum;
        this.time = time;
    }

    public String getMeetRoomName() {
        return meetRoomName;
    }

    public void setMeetRoomName(String meetRoomName) {
        this.meetRoomName = meetRoomName;
    }

    public String getMeetNum() {
        return meetNum;
    }

    public void setMeetNum(String meetNum) {
        this.meetNum = meetNum;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
