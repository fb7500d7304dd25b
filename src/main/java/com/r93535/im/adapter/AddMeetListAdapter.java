/*
 * Adapter for a swipeable list of meeting items: it builds a MeetHolder for each
 * MeetingBean.MeetBean row and never loads further pages.
 */
package com.r93535.im.adapter;

import android.content.Context;

import com.r93535.im.base.BaseHolder;
import com.r93535.im.base.MeetHolder;
import com.r93535.im.bean.MeetingBean;

import java.util.ArrayList;
import java.util.List;

public class AddMeetListAdapter extends SwipeAdapter {

    public AddMeetListAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    public BaseHolder getHolder(Object data) {
        // Only MeetingBean.MeetBean items get a holder; any other item gets null.
        if(data instanceof MeetingBean.MeetBean){
            return new MeetHolder(mContext);
        }

        return null;
    }

    @Override
    public List onLoadMore() {
        // An empty list is returned rather than null, so a load always yields no new rows.
        return new ArrayList();
    }

    @Override
    public int hasMore() {
        // Replaces the inherited default footer state passed to the footer holder.
        return 2;
    }
}
