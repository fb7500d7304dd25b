/*
 * Lets the user pick whole departments for a meeting: each row shows a department with a checkbox,
 * and tapping the row toggles whether its id is in deptIds and adds or subtracts its head count
 * from the total kept on SelectPersonActivity's static instance. A selection that would push the
 * total past maxPeople opens a dialog whose confirm button undoes it. A separate next-level
 * control on unchecked rows opens the department through OnItemClickListener, debounced by a
 * shared counter and a 100 ms Handler check. The deptIds list passed in is changed in place, so
 * the caller holds the current selection.
 */
package com.r93535.im.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.r93535.im.R;
import com.r93535.im.bean.ContactHorBean;
import com.r93535.im.bean.RootDeptBean;
import com.r93535.im.callback.OnItemClickListener;
import com.r93535.im.ui.activity.SelectPersonActivity;
import com.r93535.im.ui.widget.CheckBoxSample;
import com.r93535.im.util.UIUtils;

import java.util.List;

public class SecondCompanyPersonAdapter extends RecyclerView.Adapter {
    private static final String TAG = SecondCompanyPersonAdapter.class.getSimpleName();
    private List<RootDeptBean.RootBean> list;
    private Context mContext;
    private OnItemClickListener onItemClickListener;
    private ContactHorBean contactHorBean;
    /**
     * 用来储存子级部门的id
     */
    private List<String> deptIds;
    /**
     * 控制点击次数
     * 写在这个里面的变量是属于这个类所拥有的不是  onBindViewHolder 里面的
     */
    private int clickNum = 0;
    /**
     * Shared with clickNum by all rows; the first delayed check to run cancels the others with
     * removeCallbacksAndMessages(null).
     */
    private Handler handler = new Handler();

    /**
     * Running head count for this adapter; reloaded from the activity's total before each addition
     * and reduced on removal.
     */
    private Integer count = 0;

    /**
     * Upper bound on participants; a total strictly greater than this is rejected, while a total
     * equal to it is accepted.
     */
    private int maxPeople;

    /**
     * deptIds is kept by reference and mutated by row clicks and the dialog;
     * SelectPersonActivity.selectPersonActivity has to be set before any row is clicked.
     */
    public SecondCompanyPersonAdapter(Context context, List<RootDeptBean.RootBean> list, List<String> deptIds,int maxPeople, OnItemClickListener onItemClickListener) {
        this.list = list;
        this.mContext = context;
        this.deptIds = deptIds;
        this.onItemClickListener = onItemClickListener;
        this.maxPeople = maxPeople;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_seccondcompany_person, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new SecondCompanyHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final SecondCompanyHolder holder = (SecondCompanyHolder) viewHolder;
        final RootDeptBean.RootBean singleBean = list.get(position);
        holder.deptNameTv.setText(singleBean.getName());
        // Not clickable, so outside of binding the checkbox changes only through the row click and
        // the dialog, which keeps it in step with deptIds.
        holder.cbsSelect.setClickable(false);
        // The checked state is rebuilt from deptIds on every bind, so recycled rows reflect the
        // current selection.
        holder.cbsSelect.setChecked(deptIds.contains(singleBean.getId()));
        // Checked rows grey out the next-level text and icon, and the next-level click does
        // nothing for them.
        if (holder.cbsSelect.isChecked()) {
            holder.tvNextLevel.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            holder.ivNextLevel.setImageDrawable(UIUtils.getResources().getDrawable(R.drawable.nextlevel_gray));
        } else {
            holder.tvNextLevel.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            holder.ivNextLevel.setImageDrawable(UIUtils.getResources().getDrawable(R.mipmap.next_level));
        }
        holder.secondContactLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles first, then branches on the new state.
                holder.cbsSelect.setChecked(!holder.cbsSelect.isChecked());
                if (holder.cbsSelect.isChecked()) {
                    holder.tvNextLevel.setTextColor(mContext.getResources().getColor(R.color.color_999999));
                    holder.ivNextLevel.setImageDrawable(UIUtils.getResources().getDrawable(R.drawable.nextlevel_gray));
                    // The contains guard keeps an id, and its head count, from being added twice.
                    if(!deptIds.contains(singleBean.getId())){
                        deptIds.add(singleBean.getId());
                        // Starts from the activity's current total rather than this adapter's own
                        // sum; addCount then adds this department's count.
                        count = SelectPersonActivity.selectPersonActivity.getPersonCount();
                        addCount(singleBean.getCount(), holder, singleBean.getId());
                    }
                } else {
                    // Unchecking subtracts the department's count from both the activity total and
                    // this adapter's count; e.g. a total of 13 minus a department of 5 gives 8.
                    int personCount = SelectPersonActivity.selectPersonActivity.getPersonCount();
                    SelectPersonActivity.selectPersonActivity.setPersonCount(personCount - singleBean.getCount());
                    count = count - singleBean.getCount();
                    holder.tvNextLevel.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    holder.ivNextLevel.setImageDrawable(UIUtils.getResources().getDrawable(R.mipmap.next_level));
                    deptIds.remove(singleBean.getId());
                }

            }
        });

        holder.llNextLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickNum++;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // While the row is checked the check returns at once, so a selected
                        // department can't be opened.
                        if (holder.cbsSelect.isChecked()) {
                            return;
                        } else {
                            System.out.println("点击下级拿到的人数" + String.valueOf(count));
                            if (clickNum == 1) {
                                // Only departments with at least one person open; the test is on
                                // getCount, not on child departments.
                                if (singleBean.getCount() > 0) {
                                    contactHorBean = new ContactHorBean();
                                    contactHorBean.setId(singleBean.getId());
                                    contactHorBean.setDeptName(singleBean.getName());
                                    if (onItemClickListener != null) {
                                        onItemClickListener.onItemClick(contactHorBean);
                                    }
                                }
                            } else if (clickNum >= 2) {
                                if (singleBean.getCount() > 0) {
                                    contactHorBean = new ContactHorBean();
                                    contactHorBean.setId(singleBean.getId());
                                    contactHorBean.setDeptName(singleBean.getName());
                                    if (onItemClickListener != null) {
                                        onItemClickListener.onItemClick(contactHorBean);
                                    }
                                }
                            }
                        }
                        // Clears every pending check on this handler, so a burst of taps gives at
                        // most one callback.
                        handler.removeCallbacksAndMessages(null);
                        clickNum = 0;
                    }
                }, 100);


            }
        });
    }

    /**
     * 根据请求来的人数自动计算选中企业的人数
     * @param count
     * @param holder
     * @param id
     */
    private void addCount(final Integer count, final SecondCompanyHolder holder, final String id){
        // The parameter count shadows the field, hence this.count here and
        // SecondCompanyPersonAdapter.this.count in the dialog. Example: activity total 8,
        // department 5 and maxPeople 10 give 13, which exceeds 10 and opens the dialog; with
        // maxPeople 20 the activity total becomes 13.
        this.count = this.count + count;
        if(this.count>maxPeople){
            // When the dialog opens, the id is already in deptIds and the checkbox is already
            // checked; nothing is undone until the button is pressed.
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("温馨提示");
            builder.setMessage("超出会议最大限制数("+ maxPeople
                    +"方)!");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The box is checked at this point, so the toggle unchecks it and the text and
                    // icon go back to the active colours.
                    holder.cbsSelect.setChecked(!holder.cbsSelect.isChecked());
                    holder.tvNextLevel.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    holder.ivNextLevel.setImageDrawable(UIUtils.getResources().getDrawable(R.mipmap.next_level));
                    // Rolls the count back to its value before the addition (13 minus 5 gives 8 in
                    // the example), drops the id, and writes that total to the activity.
                    SecondCompanyPersonAdapter.this.count = SecondCompanyPersonAdapter.this.count - count;
                    deptIds.remove(id);
                    SelectPersonActivity.selectPersonActivity.setPersonCount(SecondCompanyPersonAdapter.this.count);
                    System.out.println("剃掉后的人数"+String.valueOf(SecondCompanyPersonAdapter.this.count)+"depts=="+String.valueOf(deptIds));
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Consumes the first back-key press; with setCanceledOnTouchOutside(false)
                    // below, this keeps the dialog up until the confirm button rolls the selection
                    // back.
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getRepeatCount() == 0) {
                        return true;
                    }
                    return false;
                }
            });


            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }else{
            // Within the limit, the new total is written straight to the activity.
            SelectPersonActivity.selectPersonActivity.setPersonCount(this.count);
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class SecondCompanyHolder extends RecyclerView.ViewHolder {
        public TextView deptNameTv;
        public ImageView ivNextLevel;
        public TextView tvNextLevel;
        private LinearLayout llNextLevel;
        private LinearLayout secondContactLinear;
        public CheckBoxSample cbsSelect;

        public SecondCompanyHolder(View view) {
            super(view);
            deptNameTv = (TextView) view.findViewById(R.id.deptName);
            secondContactLinear = (LinearLayout) view.findViewById(R.id.secondContactLinear);
            llNextLevel = (LinearLayout) view.findViewById(R.id.ll_next_level);
            cbsSelect = (CheckBoxSample) view.findViewById(R.id.cbs_select);
            tvNextLevel = (TextView) view.findViewById(R.id.tv_next_level);
            ivNextLevel = (ImageView) view.findViewById(R.id.iv_next_level);
        }
    }
}
