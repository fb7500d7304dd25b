/*
 * Shows department members as selectable rows for a person picker, with the RootBean name in both
 * text views and a CheckBoxSample checked when its id is in the shared userIds list. Tapping a row
 * schedules a toggle 100 ms later on the adapter's Handler. The toggle adds or removes the id in
 * userIds and then writes a new total back to the static SelectPersonActivity.selectPersonActivity
 * through addPerCount. userIds is held by reference, so selections made here are visible to
 * whoever passed the list in.
 */
package com.r93535.im.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.r93535.im.R;
import com.r93535.im.bean.RootDeptBean;
import com.r93535.im.ui.activity.SelectPersonActivity;
import com.r93535.im.ui.widget.CheckBoxSample;

import java.util.List;

public class SecondCompanyUserPersonAdapter extends RecyclerView.Adapter {

    private static final String TAG = "SecondCompanyUserPersonAdapter";
    private Context mContext;
    private List<RootDeptBean.RootBean> userList;
    private List<String> userIds;

    public SecondCompanyUserPersonAdapter(Context context, List<RootDeptBean.RootBean> list, List<String> userIds) {
        mContext = context;
        userList = list;
        this.userIds = userIds;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG, "onCreateViewHolder, type: " + viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_person_seconduser, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new SecondCompanyUserHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        final SecondCompanyUserHolder holder = (SecondCompanyUserHolder) viewHolder;
        final RootDeptBean.RootBean singleBean = userList.get(i);
        int length = userList.get(i).getName().length();
        // The checkbox is not clickable, so only the row's listener changes the selection. Its
        // state is rebuilt from userIds on every bind because holders are reused for other rows.
        holder.imageTv.setClickable(false);
        holder.imageTv.setChecked(userIds.contains(singleBean.getId()));

        holder.nameTv.setText(singleBean.getName());
        holder.postTv.setText(singleBean.getName());
        holder.userLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickNum++;
                // Each tap posts its own runnable, so two quick taps toggle the row twice.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Subtracts the current selection size from the activity's count before
                        // the toggle changes userIds, leaving the part of the total that does not
                        // come from this list. Example: a count of 5 with 2 ids selected gives
                        // personCount 3; checking a third id makes addPerCount store 3 + 3 = 6.
                        personCount = SelectPersonActivity.selectPersonActivity.getPersonCount() - userIds.size();
                        holder.imageTv.setChecked(!holder.imageTv.isChecked());
                        if (holder.imageTv.isChecked()) {
                            // The contains check keeps an id from being added twice, so the total
                            // only rises when the list actually grows.
                            if (!userIds.contains(singleBean.getId())) {
                                userIds.add(singleBean.getId());
                                addPerCount();
                            }
                        } else {
                            // Removing an id that is absent leaves the list unchanged, so
                            // addPerCount then stores the same total as before.
                            userIds.remove(singleBean.getId());
                            addPerCount();
                        }
                    }
                }, 100);
            }
        });
    }

    /**
     * Stores personCount + userIds.size() as the activity's count and records the size in
     * tempsize. personCount must already be set, as the click runnable does, or the total is built
     * on an old base.
     */
    public void addPerCount() {
        SelectPersonActivity.selectPersonActivity.setPersonCount(personCount + userIds.size());
        tempsize = userIds.size();
        System.out.println("人员的长度===" + SelectPersonActivity.selectPersonActivity.getPersonCount());
    }

    class SecondCompanyUserHolder extends RecyclerView.ViewHolder {
        public CheckBoxSample imageTv;
        public TextView nameTv, postTv;
        public LinearLayout userLinear;

        public SecondCompanyUserHolder(View view) {
            super(view);
            nameTv = (TextView) view.findViewById(R.id.name);
            postTv = (TextView) view.findViewById(R.id.post);
            imageTv = (CheckBoxSample) view.findViewById(R.id.cbs_select);
            userLinear = (LinearLayout) view.findViewById(R.id.userlinear);
        }
    }

    private int clickNum = 0;
    private Handler handler = new Handler();
    private int tempsize = 0;
    private int personCount = 0;

    @Override
    public int getItemCount() {
        return userList.size();
    }

}
