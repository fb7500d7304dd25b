/*
 * Shows a personal-centre page with four exclusive states: content, loading, no-data and error.
 * initView binds the views, and initData sets the title, starts loadData and makes the error and
 * no-data panels retry it. loadData shows the spinner, waits 100 ms on a pool thread and then
 * switches to the no-data state on the UI thread. As written, each load ends in the no-data state.
 */
package com.r93535.im.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.r93535.im.R;
import com.r93535.im.base.BaseFragment;
import com.r93535.im.ui.widget.HeaderWidget;
import com.r93535.im.util.ThreadManager;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * 个人中心
 */
public class MyFragment extends BaseFragment {
    private HeaderWidget header;
    private LinearLayout content;
    private LinearLayout loadingNodata;
    private LinearLayout loadingError;
    private AVLoadingIndicatorView loadingView;

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        setContentView(R.layout.fragment_my);
        header = (HeaderWidget) findViewById(R.id.header);
        content = (LinearLayout) findViewById(R.id.content);
        loadingView = (AVLoadingIndicatorView) findViewById(R.id.loadingView);
        loadingError = (LinearLayout) findViewById(R.id.loadingError);
        loadingNodata = (LinearLayout) findViewById(R.id.loadingNodata);
    }

    @Override
    protected void initData() {
        header.setTitle("个人中心");
        loadData();
        // Both panels retry the same load, which again ends in the no-data state.
        loadingError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });
        loadingNodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });
    }

    private void loadData() {
        loading();
        // The wait runs on a long-task pool thread so the UI thread stays free while the spinner
        // shows. If the thread is interrupted, the switch to no-data is skipped and the spinner
        // stays visible.
        ThreadManager.getInstance().createLongPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingNodata();
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Each state method makes exactly one of the four views visible and hides the other three.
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
