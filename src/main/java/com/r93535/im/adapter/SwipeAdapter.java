/*
 * Chooses row view types for a BaseSwipeAdapter list: the last position is the load-more row,
 * MeetBean items get the subclass's inner type, and every other item gets TYPE_2.
 */
package com.r93535.im.adapter;

import android.content.Context;

import com.r93535.im.bean.MeetBean;

import java.util.List;

public abstract class SwipeAdapter<T> extends BaseSwipeAdapter<T> {
    private List<T> data;

    public SwipeAdapter(Context context, List<T> data) {
        super(context, data);
        this.data = data;
    }

    @Override
    public int getItemViewType(int position) {
        // The last-position test comes first, so position getCount() - 1 is TYPE_MORE whatever
        // data holds there.
        if(position == getCount() -1) {
            return TYPE_MORE;
        }else if(data.get(position) instanceof MeetBean) {
            return getInnerType();
        } else {
            return TYPE_2;
        }
    }
}
