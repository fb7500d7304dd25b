/*
 * Lists contact search results in a RecyclerView, each row showing an avatar with the end of the
 * user's name, the name, the department name and the department path. Tapping a row opens
 * PersonDetailActivity with the contact's id in the "userId" extra, started from the context given
 * to the constructor.
 */
package com.r93535.im.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import circletextimage.viviant.com.circletextimagelib.view.CircleTextImage;

import com.r93535.im.R;
import com.r93535.im.bean.SearchContactBean;
import com.r93535.im.ui.activity.PersonDetailActivity;

import java.util.List;

public class SearchContactAdapter extends RecyclerView.Adapter {
    private static final String TAG = SearchContactAdapter.class.getSimpleName();
    private List<SearchContactBean.SearchSingleBean> list;
    private Context mContext;


    public SearchContactAdapter(Context context, List<SearchContactBean.SearchSingleBean> list) {
        this.list = list;
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG, "onCreateViewHolder, type: " + viewType);
        // Inflated with no parent, so match-parent width and wrap-content height are set
        // explicitly on the next line to make each row span the list.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contactsearcch, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new SearchContactHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SearchContactHolder searchContactHolder = (SearchContactHolder) holder;
        final SearchContactBean.SearchSingleBean singleBean = list.get(position);
        String userName = singleBean.getUserName();
        System.out.println("拿到的姓名"+userName);
        // getUserName has to be non-null here; an empty name skips both the avatar text and the
        // name view.
        if(!userName.equals("")){
            // The avatar takes the last two characters of the name, or the whole name when it has
            // one character; e.g. "ABC" shows "BC" and "A" shows "A".
            if(userName.length()<=1){
                searchContactHolder.circleTextImage.setText4CircleImage(userName.substring(userName.length()-1));
            }else if(userName.length()>=2){
                searchContactHolder.circleTextImage.setText4CircleImage(userName.substring(userName.length()-2));
            }
            searchContactHolder.userNameTv.setText(userName);
        }
        searchContactHolder.deptNameTv.setText(singleBean.getDeptName());
        searchContactHolder.postTv.setText(singleBean.getDeptPath());
        // The listener is created per bind and captures this row's bean, so a recycled row opens
        // the contact it currently shows.
        searchContactHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,PersonDetailActivity.class);
                intent.putExtra("userId",singleBean.getId());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the list passed to the constructor, which is held by
        // reference rather than copied.
        return list.size();
    }

    /**
     * Caches the row's five views once so binding does no lookups.
     */
    class SearchContactHolder extends RecyclerView.ViewHolder {
        public CircleTextImage circleTextImage;
        public TextView userNameTv;
        public TextView deptNameTv;
        public TextView postTv;
        private RelativeLayout relativeLayout;

        public SearchContactHolder(View view) {
            super(view);
            circleTextImage = (CircleTextImage) view.findViewById(R.id.contactName);
            userNameTv = (TextView) view.findViewById(R.id.userNameTv);
            deptNameTv = (TextView) view.findViewById(R.id.deptNameTv);
            postTv = (TextView) view.findViewById(R.id.postTv);
            relativeLayout = (RelativeLayout) view.findViewById(R.id.clickReLayout);
        }
    }
}
