/*
 * RecyclerView adapter that lists the user's accounts, each row with a radio button, and switches
 * to the account the user checks. Checking a row records its position in index, rebinds all rows
 * so only that one stays checked, shows a progress dialog and posts a ChangeAccount request. On
 * success the new account's session fields are stored and MainActivity is started. On error code
 * "112" the user is sent to LoginActivity. On any other error or failure a toast shows the
 * message.
 */
package com.r93535.im.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.r93535.im.R;
import com.r93535.im.bean.ChangeAccountBean;
import com.r93535.im.bean.ParamsMap;
import com.r93535.im.bean.User;
import com.r93535.im.callback.OKHttpCallBack2;
import com.r93535.im.http.OKAsyncClient;
import com.r93535.im.http.Request;
import com.r93535.im.ui.activity.LoginActivity;
import com.r93535.im.ui.activity.MainActivity;
import com.r93535.im.ui.widget.SuccinctProgress;
import com.r93535.im.util.SPUtils;
import com.r93535.im.util.ToastUtil;
import com.r93535.im.util.UIUtils;

import java.util.List;
import java.util.Map;

public class ChangeAccountAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private static final String TAG = SecondCompanyUserAdapter.class.getSimpleName();
    private List<User> userList;

    public ChangeAccountAdapter(Context context, List<User> data) {
        this.mContext = context;
        this.userList = data;
    }

    /**
     * Position of the chosen account; -1 means no row is checked, so every row binds unchecked at
     * first.
     */
    private int index = -1;//默认不选中
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so layout params are set by hand to make the row fill the
        // list's width.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_allaccount, null);
        inflate.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ChangeAccountHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ChangeAccountHolder changeAccountHolder = (ChangeAccountHolder)holder;
        final User singleBean = userList.get(position);
        changeAccountHolder.deptTv.setText("所在部门：" + singleBean.getDeptName());
        changeAccountHolder.postTv.setText("职务：" + singleBean.getProname());
        changeAccountHolder.mainAccountTv.setText(singleBean.getUserNameType());
        // The listener is replaced on every bind before setChecked below, so a checked state applied
        // during binding goes through it too: the row already chosen (index) is not switched again.
        changeAccountHolder.radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Example: with index -1, checking row 2 sets index to 2, refreshes all rows and
                // sends one request for row 2's user id.
                if(isChecked && index != position){
                    //记录选择的位置
                    index = position;
                    // Rebinding every row unchecks the row that was checked before, since only the
                    // row at index is bound checked.
                    notifyDataSetChanged();
                    //正在加载中。。。
                    SuccinctProgress.showSuccinctProgress(mContext, "正在加载中···", 2, false, true);
                    changeAccount(singleBean.getId());
                }
            }
        });
        //这里是防止子条目被复用的情况
        if (index == position){
            //为了实现选择切换 改变index就行了
            changeAccountHolder.radioButton.setChecked(true);
        }else {
            // Recycled views may still hold another row's checked state, so each bind sets the
            // state explicitly.
            changeAccountHolder.radioButton.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        // Backed directly by the list passed in, so changes to that list show after a notify call.
        return userList.size();
    }

    class ChangeAccountHolder extends RecyclerView.ViewHolder{
        public RadioButton radioButton;
        public TextView deptTv, postTv, mainAccountTv;
        public ChangeAccountHolder(View itemView) {
            super(itemView);
            deptTv = (TextView) itemView.findViewById(R.id.deptTv);
            postTv = (TextView) itemView.findViewById(R.id.postTv);
            mainAccountTv = (TextView) itemView.findViewById(R.id.mainAccountTv);
            radioButton = (RadioButton) itemView.findViewById(R.id.rb_question_item);
        }
    }

    /**
     * 切换账号
     * @param userId 账号ID
     */
    private void changeAccount(final String userId) {
        try{
            // Request takes an Activity, so mContext must be one; any exception thrown while
            // building or posting the request lands in the catch below.
            Request request = new Request((Activity)mContext);
            // Starts from the shared parameters for the ChangeAccount action and adds the target
            // user id.
            Map<String, Object> paramsMap = ParamsMap.getInstance("ChangeAccount").getParamsMap();
            paramsMap.put("userId", userId);
            request.addParamsMap(paramsMap);
            OKAsyncClient.post(request, new OKHttpCallBack2<ChangeAccountBean>() {

                @Override
                public void onSuccess(Request request, final ChangeAccountBean result) {
                    // The result is handled on the main thread because it dismisses the dialog,
                    // shows toasts and starts activities.
                    UIUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if(result.isSucceed()){
                                SuccinctProgress.dismiss();
                                User user = result.getUser();
                                // These stored values become the current session: user id, names,
                                // session id and department id of the new account.
                                SPUtils.save("userid", user.getId());
                                SPUtils.save("loginName", user.getLoginName());
                                SPUtils.save("loginAccount", user.getLoginAccount());
                                SPUtils.save("displayName", user.getDisplayName());
                                SPUtils.save("sessionid", user.getSessionid());
                                SPUtils.save("localDeptId", user.getDeptid());
                                // Marks that the session now runs under a switched account.
                                SPUtils.save("partAccountStu", "true");
                                SPUtils.saveBean("userInfo", result.getUser());
                                Intent intent = new Intent(mContext, MainActivity.class);
                                mContext.startActivity(intent);
                            }else {
                                SuccinctProgress.dismiss();
                                // Error code "112" sends the user to the login screen with the
                                // extra flag "multiDevices"; other errors only show the server's
                                // message.
                                if(result.getErrCode().equals("112")){
                                    ToastUtil.showSafeToast(result.getMessage());
                                    Intent intent = new Intent(mContext, LoginActivity.class);
                                    intent.putExtra("flag", "multiDevices");
                                    mContext.startActivity(intent);
                                }else {
                                    ToastUtil.showSafeToast(result.getMessage());
                                }
                            }
                        }
                    });
                }

                @Override
                public void onFailure(Request request, Exception e) {
                    // Unlike onSuccess, this path does not post to the main thread before
                    // dismissing the dialog and showing the toast.
                    SuccinctProgress.dismiss();
                    ToastUtil.showSafeToast(e.getMessage());
                }
            });
        }catch (Exception e){
            // The dialog is dismissed but no message is shown, and index keeps the newly checked
            // row.
            SuccinctProgress.dismiss();
        }
    }
}
