/*
 * Lists MeetingBean.MeetBean items through the project's SwipeAdapter base, reusing the
 * item_recentcall row layout. getHolder supplies a holder for each item, and that holder fills in
 * the title, room number and start time in refreshView. onLoadMore adds nothing because it returns
 * an empty list.
 */
package com.r93535.im.jalrovik.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.r93535.im.R;
import com.r93535.im.adapter.SwipeAdapter;
import com.r93535.im.base.BaseHolder;
import com.r93535.im.base.BasicSwipeHolder;
import com.r93535.im.bean.MeetingBean;
import com.r93535.im.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class RecentCallAdapter extends SwipeAdapter {
    public RecentCallAdapter(Context mContext, List<MeetingBean.MeetBean> datas) {
        super(mContext, datas);
    }

    @Override
    public BaseHolder getHolder(Object data) {
        // Only MeetBean items get a holder, and any other data type yields null.
        if (data instanceof MeetingBean.MeetBean){
            return new callHolder(mContext);
        }
        return null;
    }

    @Override
    public List onLoadMore() {
        // Returns a new empty list on each call, so no further items are supplied.
        return new ArrayList();
    }

    @Override
    public int hasMore() {
        return 2;
    }

    class callHolder extends BasicSwipeHolder<MeetingBean.MeetBean> {
        public callHolder(Context mContext) {
            super(mContext);
        }

        @Override
        protected View initView() {
            return UIUtils.inflate(R.layout.item_recentcall);
        }

        @Override
        public void init() {

        }

        @Override
        public void refreshView() {
            // The views are found again on every refresh instead of being cached in the holder.
            TextView name = (TextView) view.findViewById(R.id.tv_name);
            TextView num = (TextView) view.findViewById(R.id.tv_num);
            TextView time = (TextView) view.findViewById(R.id.tv_time);
            MeetingBean.MeetBean bean = getData();
            name.setText(bean.getTitle());
            num.setText(bean.getMeetingRoomNumber());
            time.setText(bean.getStartTime());
        }
    }
}
