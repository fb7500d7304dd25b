/*
 * Footer holder for load-more lists, whose bound data is a state code rather than an item. Each
 * time its view is fetched while the state is HAS_MORE, it calls adapter.loadMore. refreshView
 * shows exactly one of the loading, error or no-more panels for HAS_MORE, ERROR and HAS_NO_MORE,
 * and none for NO_EXTRES. In the error state, a tap on the error panel switches back to HAS_MORE
 * and loads again.
 */
package com.r93535.im.base;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.r93535.im.R;
import com.r93535.im.adapter.BasicAdapter;
import com.r93535.im.util.UIUtils;

/**
 * 加载更多的Holder
 */
public class MoreHolder extends BaseHolder<Integer> {

    // ************状态值************
    // 加载有更多
    public static final int HAS_MORE = 0;
    // 没有更多
    public static final int HAS_NO_MORE = 1;
    // 无额外效果
    public static final int NO_EXTRES = 2;
    // 错误
    public static final int ERROR = -1;


    private BasicAdapter<Integer> adapter;
    // 正在加载
    private RelativeLayout rl_more_loading;
    // 加载失败(点击后会重新加载)
    private RelativeLayout rl_more_error;
    // 加载全部
    private RelativeLayout rl_more_empty;
    private TextView loading_txt;
    private TextView loading_error_txt;
    private TextView loading_empty_txt;

    private String loadingTxt;
    private String loadingErrorTxt;
    private String loadingEmptyTxt;

    // 构造函数，传入适配器、(加载状态)
    public MoreHolder(BasicAdapter<Integer> adapter, int state) {
        // No context is passed up; initView inflates with UIUtils.getContext() instead.
        super(null);
        this.adapter = adapter;
        setData(state);
    }

    @Override
    public View getChildView() {
        // 加载更多数据
        if (getData() == HAS_MORE) {
            loadMore();
        }
        // 返回View
        return super.getChildView();
    }

    private void loadMore() {
        // 适配器加载更多数据
        adapter.loadMore();
    }


    @Override
    public View initView() {
        view = View.inflate(UIUtils.getContext(), R.layout.load_more, null);
        rl_more_loading = (RelativeLayout) view.findViewById(R.id.rl_more_loading);
        rl_more_error = (RelativeLayout) view.findViewById(R.id.rl_more_error);
        rl_more_empty = (RelativeLayout) view.findViewById(R.id.rl_more_empty);
        loading_txt = (TextView) view.findViewById(R.id.loading_txt);
        loading_error_txt = (TextView) view.findViewById(R.id.loading_error_txt);
        loading_empty_txt = (TextView) view.findViewById(R.id.loading_empty_txt);
        return view;
    }

    /**
     * Null or blank strings keep the layout's default text. It must be called after initView has
     * set the TextViews.
     */
    public void setShowText(String loadingTxt, String loadingErrorTxt, String loadingEmptyTxt) {
        this.loadingTxt = loadingTxt;
        this.loadingErrorTxt = loadingErrorTxt;
        this.loadingEmptyTxt = loadingEmptyTxt;
        if (loadingTxt != null && !"".equals(loadingTxt.trim())) {
            loading_txt.setText(loadingTxt);
        }
        if (loadingErrorTxt != null && !"".equals(loadingErrorTxt.trim())) {
            loading_error_txt.setText(loadingErrorTxt);
        }
        if (loadingEmptyTxt != null && !"".equals(loadingEmptyTxt.trim())) {
            loading_empty_txt.setText(loadingEmptyTxt);
        }
    }

    @Override
    public void refreshView() {
        // 根据不同的状态值,展示不同的内容
        rl_more_loading.setVisibility(getData() == HAS_MORE ? View.VISIBLE : View.GONE);
        rl_more_error.setVisibility(getData() == ERROR ? View.VISIBLE : View.GONE);
        rl_more_empty.setVisibility(getData() == HAS_NO_MORE ? View.VISIBLE : View.GONE);
        // 显示错误的状态下,点击后需要给rl_more_error设置响应事件
        if (getData() == ERROR) {
            rl_more_error.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 如果当前状态为错误状态,点击后切换为正在加载状态,并重新加载更多数据
                    if (getData() == ERROR) {
                        // Switching to HAS_MORE before loadMore means a second tap fails the ERROR
                        // check and starts no extra load.
                        setData(HAS_MORE);
                        loadMore();
                    }
                }
            });
        }
    }

    @Override
    public void init() {

    }

}
