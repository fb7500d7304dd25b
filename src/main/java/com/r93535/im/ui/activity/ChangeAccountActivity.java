/*
 * Lists the primary account and any part-time accounts. initData takes the stored user as the
 * first row, labelled 主账号, shows a progress dialog and asks the server for all ids linked to the
 * stored userid. On success, each returned part-time account is labelled and appended, and only
 * then is the adapter built and attached, so the list shows nothing while the request is pending.
 * An error reply closes the dialog and shows the server message, and opens LoginActivity with flag
 * "multiDevices" when errCode is "112".
 */
package com.r93535.im.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.r93535.im.R;
import com.r93535.im.adapter.ChangeAccountAdapter;
import com.r93535.im.base.BaseActivity;
import com.r93535.im.bean.ParamsMap;
import com.r93535.im.bean.PartAccountBean;
import com.r93535.im.bean.User;
import com.r93535.im.callback.OKHttpCallBack2;
import com.r93535.im.http.OKAsyncClient;
import com.r93535.im.http.Request;
import com.r93535.im.ui.widget.HeaderWidget;
import com.r93535.im.ui.widget.SuccinctProgress;
import com.r93535.im.util.SPUtils;
import com.r93535.im.util.ToastUtil;
import com.r93535.im.util.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @desc 切换账号
 */
public class ChangeAccountActivity extends BaseActivity {
    private HeaderWidget header;
    private RecyclerView recyclerView;
    private ChangeAccountAdapter adapter;
    /**
     * Rows in display order: the primary account first, then part-time accounts in the order the
     * server returns them.
     */
    private List<User> userList;
    private User userInfo;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_changeaccount);
        UIUtils.setFullScreenBackground(this);
        header = (HeaderWidget) findViewById(R.id.header);
        header.setTitle("切换账号");
        header.setReturnVisible(true);
        header.setOnReturnPressListener(new HeaderWidget.OnReturnPressListener() {

            @Override
            public void onPress(View view) {
                finish();
            }
        });
        initRecycle();
    }

    private void initRecycle() {
        recyclerView = (RecyclerView) findViewById(R.id.accounts);
        // setHasFixedSize lets RecyclerView skip re-measuring itself when adapter contents change.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
    }

    @Override
    protected void initData() {
        userList = new ArrayList<>();
        // Relies on a User already saved under "userInfo"; its label is set on that object before
        // it joins the list.
        userInfo = SPUtils.getUserBean("userInfo");
        userInfo.setUserNameType("主账号");
        userList.add(userInfo);
        SuccinctProgress.showSuccinctProgress(ChangeAccountActivity.this, "正在加载中···", 2, false, true);
        getAllUserIds();
    }

    /**
     * @desc 获取全部userId相关信息
     */
    private void getAllUserIds() {
        try {
            Request request = new Request(this);
            // ParamsMap.getInstance("GetUserAllIds") supplies the base parameters; only userId is
            // added here, taken from the userid preference (empty if unset).
            ParamsMap paramsMap = ParamsMap.getInstance("GetUserAllIds");
            Map<String, Object> params = paramsMap.getParamsMap();
            params.put("userId", SPUtils.getString("userid", ""));
            request.addParamsMap(params);
            OKAsyncClient.post(request, new OKHttpCallBack2<PartAccountBean>() {
                @Override
                public void onSuccess(Request request, final PartAccountBean result) {
                    // List and adapter changes run inside runInMainThread so that views are
                    // touched from the UI thread.
                    UIUtils.runInMainThread(new Runnable() {
                        public void run() {
                            if (result.isSucceed()) {
                                SuccinctProgress.dismiss();
                                // Labels are numbered from 1, so the part-time account at index 0
                                // becomes 兼职账号1 and the one at index 1 becomes 兼职账号2.
                                for (int i = 0; i < result.getResult().getPartTimeAccount().size(); i++) {
                                    User user = result.getResult().getPartTimeAccount().get(i);
                                    user.setUserNameType("兼职账号" + (i + 1));
                                    userList.add(user);
                                }
                                // The adapter is created over the whole list only after a
                                // successful reply.
                                adapter = new ChangeAccountAdapter(ChangeAccountActivity.this, userList);
                                recyclerView.setAdapter(adapter);
                            } else {
                                SuccinctProgress.dismiss();
                                if (result.getErrCode().equals("112")) {
                                    ToastUtil.showSafeToast(result.getMessage());
                                    Intent intent = new Intent(ChangeAccountActivity.this, LoginActivity.class);
                                    intent.putExtra("flag", "multiDevices");
                                    startActivity(intent);
                                } else {
                                    ToastUtil.showSafeToast(result.getMessage());
                                }
                            }
                        }
                    });
                }
                @Override
                public void onFailure(Request request, Exception e) {
                    // On failure the list keeps only the primary account and no adapter is set;
                    // the exception message is shown.
                    SuccinctProgress.dismiss();
                    ToastUtil.showSafeToast(e.getMessage());
                }
            });
        } catch (Exception e) {
            // If building or posting the request throws, the progress dialog is closed without any
            // message.
            SuccinctProgress.dismiss();
        }
    }

    @Override
    protected int setStatusBarColor() {
        return 0;
    }
}
