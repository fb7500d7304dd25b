/*
 * Abstract FragmentPagerAdapter that only passes the FragmentManager through. Subclasses supply
 * the pages and titles that the pager and its indicator read.
 */
package com.r93535.im.ui.widget.viewpager;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 给 MyViewPager 用的 FragmentPagerAdapter：子类给出页面（getItem、getCount）和页标题
 * （getPageTitle），SimpleViewpagerIndicator 用这些标题做标签。
 */
public abstract class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    public MyFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
