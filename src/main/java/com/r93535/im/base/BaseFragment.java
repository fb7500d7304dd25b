/*
 * Base for fragments. onCreateView calls the subclass's initView, which must store a view through
 * setContentView, and returns that stored view; onViewCreated then calls initData. findViewById
 * searches the stored view.
 */
package com.r93535.im.base;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.r93535.im.util.UIUtils;

public abstract class BaseFragment extends Fragment {

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView has to call setContentView before it returns, because the view handed to the
        // framework is whatever it stored.
        initView(inflater, container, savedInstanceState);
        return getContentView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    // ************************
    // contentView
    // ************************
    private View contentView;

    public View getContentView() {
        return contentView;
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    public void setContentView(@LayoutRes int resId) {
        this.contentView = UIUtils.inflate(resId);
    }

    /**
     * The unchecked generic cast lets callers assign the result without a cast; a wrong type fails
     * with ClassCastException where the result is used.
     */
    @Nullable
    public <T extends View> T findViewById(@IdRes int id) {
        return (T) contentView.findViewById(id);
    }

    // ************************
    // Abstract
    // ************************

    protected abstract void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initData();

    /**
     * 在主线程执行runnable
     */
    public void runOnUiThread(Runnable runnable) {
        // getActivity() is non-null only while the fragment is attached, so call this only then.
        getActivity().runOnUiThread(runnable);
    }
}
