/*
 * Binds a list of User records to RecyclerView rows, each showing the last one or two characters
 * of the display name in a circular text image, the full display name and the value of getProname.
 * Tapping a row increments an adapter-wide click counter and posts a runnable that runs 100 ms
 * later on a Handler created with the adapter. That runnable opens PersonDetailActivity with the
 * user's id as the "userId" extra, clears the handler's pending callbacks and resets the counter.
 * The list is held by reference, so the caller owns it and getItemCount follows its current size.
 */
package com.r93535.im.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import circletextimage.viviant.com.circletextimagelib.view.CircleTextImage;

import com.r93535.im.R;
import com.r93535.im.bean.User;
import com.r93535.im.ui.activity.PersonDetailActivity;

import java.util.List;

public class SecondCompanyUserAdapter extends RecyclerView.Adapter {

    private static final String TAG = "SecondCompanyUserAdapter";
    private Context mContext;
    private List<User> userList;

    public SecondCompanyUserAdapter(Context context, List<User> list) {
        mContext = context;
        userList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Log.d(TAG, "onCreateViewHolder, type: " + viewType);
        // The row is inflated without a parent and then given explicit MATCH_PARENT width and
        // WRAP_CONTENT height, so it spans the list width.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_seconduser, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new SecondCompanyUserHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        final SecondCompanyUserHolder secondCompanyUserHolder = (SecondCompanyUserHolder) holder;
        final User singleBean = userList.get(i);
        // The avatar text comes from the end of the name: "Zhang San" has length 9, giving
        // substring(7, 9) = "an", and a one-character name is shown whole. An empty name matches
        // neither branch, so the avatar keeps whatever text the recycled holder last showed.
        int length = userList.get(i).getDisplayName().length();
        if(length == 1){
            secondCompanyUserHolder.imageTv.setText4CircleImage(singleBean.getDisplayName().substring(length - 1,length));
        }else if(length >= 2){
            secondCompanyUserHolder.imageTv.setText4CircleImage(singleBean.getDisplayName().substring(length - 2,length));
        }
        secondCompanyUserHolder.nameTv.setText(singleBean.getDisplayName());
        secondCompanyUserHolder.postTv.setText(singleBean.getProname());
        secondCompanyUserHolder.userLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps within the 100 ms window all add to clickNum. The first posted runnable to
                // run removes every other pending one, so a burst of taps leads to a single launch
                // and clickNum returns to 0.
                clickNum++;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (clickNum == 1) {
                            Intent intent = new Intent(mContext, PersonDetailActivity.class);
                            intent.putExtra("userId", singleBean.getId());
                            mContext.startActivity(intent);
                        } else if (clickNum >= 2) {
                            Intent intent = new Intent(mContext, PersonDetailActivity.class);
                            intent.putExtra("userId", singleBean.getId());
                            mContext.startActivity(intent);
                        }
                        handler.removeCallbacksAndMessages(null);
                        clickNum = 0;
                    }
                }, 100);
            }
        });
    }

    /**
     * Caches the row's views once per holder so binding does not search the layout again.
     */
    class SecondCompanyUserHolder extends RecyclerView.ViewHolder {
        public CircleTextImage imageTv;
        public TextView nameTv,postTv;
        public LinearLayout userLinear;

        public SecondCompanyUserHolder(View view) {
            super(view);
            nameTv = (TextView) view.findViewById(R.id.name);
            postTv = (TextView) view.findViewById(R.id.post);
            imageTv = (CircleTextImage) view.findViewById(R.id.cti_username);
            userLinear = (LinearLayout) view.findViewById(R.id.userlinear);
        }
    }

    /**
     * Shared by every row, so taps on different rows within the window count toward the same
     * burst.
     */
    private int clickNum = 0;
    private Handler handler = new Handler();

    @Override
    public int getItemCount() {
        // Reads the size on every call, so changes to the caller's list show once the adapter is
        // notified.
        return userList.size();
    }

}
