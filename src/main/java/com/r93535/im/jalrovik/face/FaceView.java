package com.r93535.im.jalrovik.face;

/**
 * 人脸显示的类型
 */
public class FaceView {
}
