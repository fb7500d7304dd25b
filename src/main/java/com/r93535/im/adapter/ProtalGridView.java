/*
 * GridView that measures itself tall enough to show every item, so it can sit inside a scrolling
 * parent without scrolling on its own.
 */
package com.r93535.im.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 自定义允许嵌套的GridView
 */

public class ProtalGridView  extends GridView {

    public ProtalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * 设置不滚动                                               测量模式（值）
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //widthMeasureSpec 指父容器传递给子容器(GridView)的宽的值大小
        //heightMeasureSpec 指父容器传递给子容器(GridView)的高的值大小
        //指定所显示的内容和大小
        //2^29-1
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);   //测量模式，子容器可以是声明大少的任意大小
        // Width passes through unchanged; the height spec is AT_MOST with the largest size a
        // MeasureSpec can hold, so the grid takes the full height of all its rows.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
