package com.r93535.im.bean;

/**
 * 会议条目的类型标记（SwipeAdapter 按此类型区分条目）。
 */
public class MeetBean {
}
