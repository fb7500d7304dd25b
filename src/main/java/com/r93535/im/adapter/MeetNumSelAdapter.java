/*
 * ListView adapter that shows the name of each MeetRoomBean in a given list, one row per room.
 * getView inflates a row only when the list has no view to recycle. It caches the row's name and
 * image views in a ViewHolder kept as the view's tag. Recycled rows then just get their name text
 * replaced.
 */
package com.r93535.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.r93535.im.R;
import com.r93535.im.bean.MeetRoomBean;

import java.util.List;

public class MeetNumSelAdapter extends BaseAdapter {
    private Context mContext;

    public MeetNumSelAdapter(Context context, List<MeetRoomBean> meetNums) {
        this.mMeetNums = meetNums;
        this.mContext = context;
        // The inflater is fetched once here and reused for every new row.
        inflater = (LayoutInflater)mContext.getSystemService(Context.  LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Backed directly by the caller's list; its size is the row count.
     */
    List<MeetRoomBean> mMeetNums;
    LayoutInflater inflater;
    @Override
    public int getCount() {
        return mMeetNums.size();
    }

    @Override
    public Object getItem(int position) {
        return mMeetNums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //定义一个ViewHolder对象
        ViewHolder viewHolder = null;
        // Read before the recycle check because both paths need it for the name text.
        MeetRoomBean bean = mMeetNums.get(position);

        //判断View是否为空
        if (convertView == null) {
            //为View设置布局
            viewHolder = new ViewHolder();

            // Inflated without a parent, so the row's own root layout params are not applied.
            View view = inflater.inflate(R.layout.item_meetselnum, null);

            viewHolder.name_tv = (TextView) view.findViewById(R.id.meetName);
            viewHolder.point_iv = (ImageView) view.findViewById(R.id.pointIv);

            // Storing the holder as the tag lets recycled rows skip the findViewById lookups.
            view.setTag(viewHolder);
            convertView = view;
        } else {
            //通过tag找到缓存的布局
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //为控件赋值
        viewHolder.name_tv.setText(bean.getName());

        // point_iv is looked up but left untouched here, so it keeps whatever the layout or a
        // previous bind gave it.
        return convertView;
    }

    class ViewHolder {
        TextView name_tv;
        ImageView point_iv;
    }
}
