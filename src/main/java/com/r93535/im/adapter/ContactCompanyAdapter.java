/*
 * RecyclerView adapter that shows one row per department and opens ContactCompanyActivity for the
 * tapped department. Taps are not acted on at once. Each tap raises a shared click counter and
 * posts a runnable due after 100 ms. The first runnable to run opens the screen once, whatever the
 * count. It then clears every pending runnable on the handler and resets the counter. As a result,
 * a burst of taps within the window opens only one screen.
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

import com.r93535.im.R;
import com.r93535.im.bean.ContactHorBean;
import com.r93535.im.bean.DepartmentBean;
import com.r93535.im.ui.activity.ContactCompanyActivity;

import java.util.List;

public class ContactCompanyAdapter extends RecyclerView.Adapter{
    private List<DepartmentBean.Event> list;
    private Context mContext;

    /**
     * Shared by all rows, so quick taps on different rows count together and the first posted
     * runnable's department is opened.
     */
    private int clickNum = 0;
    /**
     * Created with the looper of the thread that builds the adapter; the delayed runnables run on
     * that thread.
     */
    private Handler handler = new Handler();
    private ContactHorBean bean;

    private static final String TAG = ContactCompanyAdapter.class.getSimpleName();

    public ContactCompanyAdapter(Context context, List<DepartmentBean.Event> list) {
        this.list = list;
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG, "onCreateViewHolder, type: " + viewType);
        // Inflated without a parent, so layout params are set by hand to make the row fill the
        // list's width.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contactcompany, null);
        inflate.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ContactCompanyHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContactCompanyHolder contactCompanyHolder = (ContactCompanyHolder) holder;
        // Final so the click runnable can capture this row's department.
        final DepartmentBean.Event singleBean = list.get(position);
        contactCompanyHolder.deptNameTv.setText(singleBean.getName());

        contactCompanyHolder.deptNameTvLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickNum++;

                // Example: two taps 50 ms apart give clickNum 2; the first runnable opens the
                // department once and removes the second one.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Both branches start the same screen with the department's name and id,
                        // so one and several taps act alike.
                        if(clickNum == 1){

                            Intent intent = new Intent(mContext, ContactCompanyActivity.class);
                            intent.putExtra("deptName", singleBean.getName());
                            intent.putExtra("deptId", singleBean.getId());


                            mContext.startActivity(intent);

                        }else if(clickNum >= 2){

                            Intent intent = new Intent(mContext, ContactCompanyActivity.class);
                            intent.putExtra("deptName", singleBean.getName());
                            intent.putExtra("deptId", singleBean.getId());

                            mContext.startActivity(intent);

                        }
                        // Passing null removes every pending callback and message on this handler,
                        // including runnables from other rows.
                        handler.removeCallbacksAndMessages(null);
                        clickNum = 0;
                    }
                }, 100);


            }
        });

    }

    @Override
    public int getItemCount() {
        // Backed directly by the list passed in, so changes to it show after a notify call.
        return list.size();
    }

    class ContactCompanyHolder extends RecyclerView.ViewHolder{
        public LinearLayout deptNameTvLinear;
        public TextView deptNameTv;

        public ContactCompanyHolder(View itemView) {
            super(itemView);
            deptNameTvLinear = (LinearLayout) itemView.findViewById(R.id.deptNameLinear);
            deptNameTv = (TextView) itemView.findViewById(R.id.deptName);
        }
    }
}
