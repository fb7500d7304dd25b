/*
 * Row holder for meeting items. initView inflates the item_recentcall layout, and refreshView
 * fills its name, number and time fields from the bound MeetBean's title, meeting room number and
 * start time.
 */
package com.r93535.im.base;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.r93535.im.R;
import com.r93535.im.bean.MeetingBean;
import com.r93535.im.util.UIUtils;

public class MeetHolder extends BasicSwipeHolder<MeetingBean.MeetBean> {
    public MeetHolder(Context context) {
        super(context);
    }

    @Override
    protected View initView() {
        return UIUtils.inflate(R.layout.item_recentcall);
    }

    @Override
    protected void refreshView() {
        // The views are looked up again on each refresh, and getData() must already be set because
        // all three fields read from it.
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        TextView tv_num = (TextView) view.findViewById(R.id.tv_num);
        TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
        LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll);
        tv_name.setText(getData().getTitle());
        tv_num.setText(getData().getMeetingRoomNumber());
        tv_time.setText(getData().getStartTime());

    }

    @Override
    public void init() {

    }


}
