/*
 * ViewPager with only the two standard constructors and no added behaviour. It declares a listener
 * interface with the same three callbacks as ViewPager's own, which SimpleViewpagerIndicator
 * accepts and forwards to.
 */
package com.r93535.im.ui.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager，带一个自己的翻页监听接口，供 SimpleViewpagerIndicator 向外转发翻页事件。
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 与 ViewPager 的翻页回调相同的三个方法。
     */
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}
