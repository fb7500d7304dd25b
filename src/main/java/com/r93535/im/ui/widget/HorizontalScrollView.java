/*
 * Subclasses the platform horizontal scroll view, keeping its drag behaviour, and adds a method
 * that jumps to either end. The scroll is posted to the view's message queue, so it runs after
 * pending layout.
 */
package com.r93535.im.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 横向滚动容器（面包屑栏用），拖动与普通 HorizontalScrollView 一样。
 * fullScrollH 只滚动到最左或最右，不像 fullScroll 那样移动焦点。
 */
public class HorizontalScrollView extends android.widget.HorizontalScrollView {
    public HorizontalScrollView(Context context) {
        super(context);
    }

    public HorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 到头再拖时拉出回弹的弹性模式：调用方都传 false，没有实现。
     */
    public void setFlexible(boolean flexible) {
    }

    /**
     * 滚到一端：FOCUS_RIGHT 到最右，其他（FOCUS_LEFT）到最左。在下一帧布局完成后执行，
     * 所以刚加进来的子项已经有了宽度。
     */
    public void fullScrollH(final int direction) {
        post(new Runnable() {
            @Override
            public void run() {
                int x = 0;
                if (direction == FOCUS_RIGHT && getChildCount() > 0) {
                    // This is the furthest offset. Worked example: child right edge 900, right
                    // padding 0, width 720 gives x = 180; a child narrower than the view gives 0.
                    x = Math.max(0, getChildAt(0).getRight() + getPaddingRight() - getWidth());
                }
                // Only the horizontal position changes; the current vertical scroll is passed back
                // unchanged.
                smoothScrollTo(x, getScrollY());
            }
        });
    }
}
