/*
 * Holder base that records its list position and its BasicAdapter, so a row can tell whether it is
 * the last one. isLastItem compares the position with adapter.getCount() - 1. With no adapter the
 * count is 0, and the unset position -1 then counts as last.
 */
package com.r93535.im.base;

import android.content.Context;

import com.r93535.im.adapter.BasicAdapter;

/**
 * 基类
 */
public abstract class BasicSwipeHolder<T> extends BaseHolder<T> {

    /**
     * -1 means no position has been set yet.
     */
    private int currentPosition = -1;

    public BasicSwipeHolder(Context context) {
        super(context);
    }


    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    // ********************
    // adapter
    // ********************
    private BasicAdapter<T> adapter = null;

    public void setAdapter(BasicAdapter adapter) {
        this.adapter = adapter;
    }

    public BasicAdapter<T> getAdapter() {
        return adapter;
    }

    public int getItemCount() {
        BasicAdapter<T> adapter = getAdapter();
        if (adapter == null) {
            return 0;
        }
        return adapter.getCount();
    }

    public boolean isLastItem(){
        return getCurrentPosition() == getItemCount() -1;
    }

}
