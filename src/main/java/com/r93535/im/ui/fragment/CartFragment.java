/*
 * Shows the cart screen: a header, a content area and three status panels (loading spinner, error,
 * no data). The state methods keep exactly one of those four visible at a time. initView binds the
 * views from the layout. initData then sets the title, runs a load, and makes the error and
 * no-data panels retry by calling loadData again. loadData moves straight from the loading state
 * to the success state, so the content area shows at once.
 */
package com.r93535.im.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.r93535.im.R;
import com.r93535.im.base.BaseFragment;
import com.r93535.im.ui.widget.CheckBoxSample;
import com.r93535.im.ui.widget.HeaderWidget;
import com.wang.avi.AVLoadingIndicatorView;

public class CartFragment extends BaseFragment {
    private HeaderWidget header;
    private LinearLayout content;
    private AVLoadingIndicatorView loadingView;
    private LinearLayout loadingError;
    private LinearLayout loadingNodata;
    private CheckBoxSample checkAll;

    /**
     * initData and the state methods dereference every field bound here, so each id must exist in
     * R.layout.fragment_cart.
     */
    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        setContentView(R.layout.fragment_cart);

        header = (HeaderWidget) findViewById(R.id.header);
        content = (LinearLayout) findViewById(R.id.content);
        loadingView = (AVLoadingIndicatorView) findViewById(R.id.loadingView);
        loadingError = (LinearLayout) findViewById(R.id.loadingError);
        loadingNodata = (LinearLayout) findViewById(R.id.loadingNodata);
        checkAll = (CheckBoxSample) findViewById(R.id.check_all);
    }

    @Override
    protected void initData() {
        header.setTitle("我的订单");

        // Loads once on entry; the two listeners below reload through the same path when the error
        // or no-data panel is tapped.
        loadData();

        loadingError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        loadingNodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        checkAll.setOnCheckedChangedListener(new CheckBoxSample.OnCheckedChangedListener() {
            @Override
            public void onChecked(boolean isChecked) {
                
            }
        });
    }

    /**
     * Sets the loading state and then replaces it immediately with the success state, so this path
     * never leaves the spinner on screen.
     */
    private void loadData() {
        loading();
        loadingSuccess();
    }

    /**
     * Each of the four state methods makes one view VISIBLE and the other three GONE, so calling
     * any one of them fully replaces the previous state.
     */
    public void loading() {
        content.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingError.setVisibility(View.GONE);
        loadingNodata.setVisibility(View.GONE);
    }

    public void loadingSuccess() {
        content.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        loadingError.setVisibility(View.GONE);
        loadingNodata.setVisibility(View.GONE);
    }

    public void loadingNodata() {
        content.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        loadingError.setVisibility(View.GONE);
        loadingNodata.setVisibility(View.VISIBLE);
    }

    public void loadingError() {
        content.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        loadingError.setVisibility(View.VISIBLE);
        loadingNodata.setVisibility(View.GONE);
    }
}
