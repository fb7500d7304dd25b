package com.r93535.im.jalrovik;

/**
 * Presenter 的基础类型
 */
public interface BasePresenter {
}
