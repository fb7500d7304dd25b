/*
 * Holds one item View and one data item; a subclass's refreshView is expected to read the item
 * back through getData after setData stores it.
 */
package com.r93535.im.base;

import android.content.Context;
import android.view.View;

/**
 * 条目Holder基类：构造时由initView得到条目的View，并把Holder存入View的tag；
 * setData保存数据后调用refreshView刷新界面。
 */
public abstract class BaseHolder<T> {
    protected View view;
    protected Context context;
    private T data;

    public BaseHolder(Context context) {
        this.context = context;
        // initView runs before the subclass constructor body, so it can use context but not fields
        // the subclass sets in its own constructor.
        view = initView();
        view.setTag(this);
    }

    /**
     * 创建条目的View
     */
    protected abstract View initView();

    /**
     * 根据数据刷新View
     */
    protected abstract void refreshView();

    /**
     * 复用前重置条目
     */
    public abstract void init();

    public void setData(T data) {
        this.data = data;
        refreshView();
    }

    public T getData() {
        return data;
    }

    public View getChildView() {
        return view;
    }
}
