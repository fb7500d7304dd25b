/*
 * Shows one page of a paged screen, showing a label whose number comes from the subclass's simple
 * name. The numbered subclasses add nothing except a distinct class name, and that name is what
 * gives each page its number.
 */
package com.r93535.im.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.r93535.im.R;
import com.r93535.im.base.BaseFragment;

/**
 * 设备租赁的一页；TestFragment2..TestFragment7 是后面各页。
 */
public class TestFragment extends BaseFragment {
    private TextView page;

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.fragment_test);
        page = (TextView) findViewById(R.id.tv_page);
    }

    @Override
    protected void initData() {
        // TestFragment 是第 0 页，TestFragmentN 是第 N-1 页，与页标题"全站仪"+页号一致
        String number = getClass().getSimpleName().substring("TestFragment".length());
        // Worked example: TestFragment2 leaves "2", which gives position 1 and the text "全站仪1".
        // The base class leaves "", which gives 0.
        int position = number.isEmpty() ? 0 : Integer.parseInt(number) - 1;
        page.setText("全站仪" + position);
    }
}
