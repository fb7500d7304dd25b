/*
 * Shows a department's sub-departments as tappable rows and, when a tapped department has child
 * departments, hands its id and name to the OnItemClickListener in a ContactHorBean. Taps are
 * debounced through a counter and a Handler that all rows share: each tap bumps the counter and
 * schedules a check 100 ms later, and the first check to run sends at most one callback, cancels
 * the other pending checks and resets the counter.
 */
package com.r93535.im.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.r93535.im.R;
import com.r93535.im.bean.ContactHorBean;
import com.r93535.im.bean.DepartmentBean;
import com.r93535.im.callback.OnItemClickListener;

import java.util.List;

public class SecondCompanyAdapter extends RecyclerView.Adapter {
    private static final String TAG = SecondCompanyAdapter.class.getSimpleName();
    private List<DepartmentBean.Event> list;
    private Context mContext;
    private OnItemClickListener onItemClickListener;
    /**
     * Overwritten on every delivered click; it only holds the bean last sent to the listener.
     */
    private ContactHorBean contactHorBean;
    //控制点击次数
    private int clickNum = 0;
    /**
     * Bound to the looper of the thread that constructs the adapter, where the delayed checks run;
     * it and clickNum are shared by every row.
     */
    private Handler handler = new Handler();

    public SecondCompanyAdapter(Context context, List<DepartmentBean.Event> list, OnItemClickListener onItemClickListener) {
        this.list = list;
        this.mContext = context;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_seccondcompany, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new SecondCompanyHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SecondCompanyHolder secondCompanyHolder = (SecondCompanyHolder) holder;
        final DepartmentBean.Event singleBean = list.get(position);
        secondCompanyHolder.deptNameTv.setText(singleBean.getName());
        secondCompanyHolder.secondContactLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Counts taps across all rows, not per row.
                clickNum++;
                // Example: three taps within 100 ms post three checks; the first sees clickNum 3,
                // sends one callback, then removes the other two and resets the counter, so the
                // listener fires once.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (clickNum == 1) {
                            // Departments with no children send nothing, but the counter is still
                            // reset below.
                            if (singleBean.getChildCount() > 0) {
                                contactHorBean = new ContactHorBean();
                                contactHorBean.setId(singleBean.getId());
                                contactHorBean.setDeptName(singleBean.getName());
                                if (onItemClickListener != null) {
                                    onItemClickListener.onItemClick(contactHorBean);
                                }
                            }
                        } else if (clickNum >= 2) {
                            if (singleBean.getChildCount() > 0) {
                                contactHorBean = new ContactHorBean();
                                contactHorBean.setId(singleBean.getId());
                                contactHorBean.setDeptName(singleBean.getName());
                                if (onItemClickListener != null) {
                                    onItemClickListener.onItemClick(contactHorBean);
                                }
                            }
                        }
                        // removeCallbacksAndMessages(null) clears every pending runnable on this
                        // handler, which is what keeps the remaining queued checks from sending a
                        // second callback.
                        handler.removeCallbacksAndMessages(null);
                        // Since the handler and counter are shared, taps on two different rows
                        // inside the window yield one callback, for the row whose check was posted
                        // first.
                        clickNum = 0;
                    }
                },100);


            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class SecondCompanyHolder extends RecyclerView.ViewHolder {
        public TextView deptNameTv;
        private LinearLayout secondContactLinear;

        public SecondCompanyHolder(View view) {
            super(view);
            deptNameTv = (TextView) view.findViewById(R.id.deptName);
            secondContactLinear = (LinearLayout) view.findViewById(R.id.secondContactLinear);
        }
    }
}
