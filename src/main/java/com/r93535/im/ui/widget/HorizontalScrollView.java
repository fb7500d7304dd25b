package com.r93535.im.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 横向滚动容器（面包屑栏用）。
 * flexible 为 true（默认）时，内容已到头再拖会被拉出一段（拖动距离的一半），松手后弹回；
 * 为 false 时与普通 HorizontalScrollView 一样。
 * fullScrollH 只滚动到最左或最右，不像 fullScroll 那样移动焦点。
 */
public class HorizontalScrollView extends android.widget.HorizontalScrollView {
    private static final int BOUNCE_DURATION = 200;

    private boolean flexible = true;
    private float lastX;
    private boolean pulling;

    public HorizontalScrollView(Context context) {
        super(context);
    }

    public HorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFlexible(boolean flexible) {
        this.flexible = flexible;
        if (!flexible) {
            View child = getChildAt(0);
            if (child != null) {
                child.setTranslationX(0);
            }
            pulling = false;
        }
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
                    x = Math.max(0, getChildAt(0).getRight() + getPaddingRight() - getWidth());
                }
                smoothScrollTo(x, getScrollY());
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View child = getChildAt(0);
        if (!flexible || child == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                child.animate().cancel();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float x = ev.getX();
                float dx = x - lastX;
                lastX = x;
                int maxScroll = Math.max(0, child.getWidth() - (getWidth() - getPaddingLeft() - getPaddingRight()));
                boolean atLeft = getScrollX() <= 0;
                boolean atRight = getScrollX() >= maxScroll;
                float translation = child.getTranslationX();
                if (pulling || (atLeft && dx > 0) || (atRight && dx < 0)) {
                    float next = translation + dx / 2f;
                    // 往回推到原位后交还给普通滚动
                    if ((translation > 0 && next <= 0) || (translation < 0 && next >= 0)
                            || (translation == 0 && !((atLeft && dx > 0) || (atRight && dx < 0)))) {
                        child.setTranslationX(0);
                        pulling = false;
                        return super.onTouchEvent(ev);
                    }
                    child.setTranslationX(next);
                    pulling = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (child.getTranslationX() != 0) {
                    child.animate().translationX(0).setDuration(BOUNCE_DURATION).start();
                }
                if (pulling) {
                    pulling = false;
                    super.onTouchEvent(ev);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
