/*
 * Builds rows for lists whose item rows can be swiped open, while the trailing footer row cannot.
 * getView chooses a holder by the view type that BasicAdapter reports. For a fresh row it asks
 * getMoreHolder or the subclass's getHolder. For a recycled row it reads the holder back from the
 * view's tag. Item holders are treated as BasicSwipeHolder and rebound on every call; the footer
 * holder is returned as is.
 */
package com.r93535.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.r93535.im.base.BaseHolder;
import com.r93535.im.base.BasicSwipeHolder;

import java.util.List;

public abstract class BaseSwipeAdapter<T> extends BasicAdapter<T> {

    public BaseSwipeAdapter(Context context, List<T> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseHolder holder;
        // Only a fresh row builds a holder; TYPE_ITEM and TYPE_2 both go through the subclass's
        // getHolder with the row's item.
        if (convertView == null) {
            if (getItemViewType(position) == TYPE_MORE) {
                holder = getMoreHolder();
            } else if (getItemViewType(position) == TYPE_ITEM) {
                holder = getHolder(getItem(position));
            } else if (getItemViewType(position) == TYPE_2) {
                holder = getHolder(getItem(position));
            } else {
                holder = null;
            }
        } else {
            // A recycled view carries its holder in its tag, so no new holder or inflation is
            // needed.
            holder = (BaseHolder) convertView.getTag();
        }

        // Recycled swipe rows are re-initialised and given their new position and item each bind,
        // so state from the row's previous item does not carry over.
        if (getItemViewType(position) != TYPE_MORE) {
            BasicSwipeHolder swipeHolder = (BasicSwipeHolder) holder;
            swipeHolder.init();

            swipeHolder.setCurrentPosition(position);
            swipeHolder.setAdapter(this);

            T data = getItem(position);
            if (data != null) {
                swipeHolder.setData(data);
            }
            System.out.println("条目："+position);
        }else {

            getItemViewType(position);
        }



        return holder.getChildView();
    }

    /**
     * 获得ViewType数量
     */
    @Override
    public int getViewTypeCount() {
        // BasicAdapter yields 2 (BaseAdapter's 1 plus 1), so this reports 4, which covers the type
        // values 0, 1 and 2.
        return super.getViewTypeCount() + 2;
    }

    @Override
    public boolean getSwipEnableByPosition(int position) {
        // Only the last row, the load-more footer, refuses swiping.
        return getItemViewType(position) != TYPE_MORE;
    }
}
