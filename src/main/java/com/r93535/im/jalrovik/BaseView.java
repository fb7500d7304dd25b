package com.r93535.im.jalrovik;

/**
 * 视图的基础类型
 */
public interface BaseView<T> {
}
