/*
 * Lists the users of the signed-in user's department. initView sets up the header and the
 * RecyclerView. initData shows a progress dialog and requests the first page of children for
 * localDeptId. The response fills the list on the main thread. The success, error, failure and
 * exception paths each dismiss the progress dialog, and onDestroy also closes it if it is still
 * showing.
 */
package com.r93535.im.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.r93535.im.R;
import com.r93535.im.adapter.SecondCompanyUserAdapter;
import com.r93535.im.base.BaseActivity;
import com.r93535.im.bean.GetChildBean;
import com.r93535.im.bean.ParamsMap;
import com.r93535.im.callback.OKHttpCallBack2;
import com.r93535.im.http.OKAsyncClient;
import com.r93535.im.http.Request;
import com.r93535.im.ui.widget.HeaderWidget;
import com.r93535.im.ui.widget.SuccinctProgress;
import com.r93535.im.util.SPUtils;
import com.r93535.im.util.ToastUtil;
import com.r93535.im.util.UIUtils;

import java.util.Map;

public class MyDeptActivity extends BaseActivity {
    private HeaderWidget header;
    private RecyclerView recyclerView;
    private SecondCompanyUserAdapter secondCompanyUserAdapter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.acctivity_mydept);
        UIUtils.setFullScreenBackground(this);
        header = (HeaderWidget) findViewById(R.id.header);
        header.setReturnVisible(true);
        header.setRightOpenVisible(true);
        header.setOpenText("关闭");
        header.setOnReturnPressListener(new HeaderWidget.OnReturnPressListener() {
            @Override
            public void onPress(View v) {
                MyDeptActivity.this.finish();
            }
        });
        // Opens MainActivity without finishing this activity, so it stays on the back stack.
        header.setOnRightOpenPressListener(new HeaderWidget.OnRightOpenPressListener() {
            @Override
            public void onPress(View v) {
                Intent sendIntent = new Intent(MyDeptActivity.this, MainActivity.class);
                startActivity(sendIntent);
            }
        });
        header.setTitle("我的部门");

        initRecycle();
    }

    /**
     * No adapter is attached here; one is set only when the request returns users.
     */
    private void initRecycle() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_mydept);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void initData() {
        SuccinctProgress.showSuccinctProgress(this, "正在加载中···",
                2, false, true);
        getChilds();
    }

    /**
     * 获取子集
     */
    private void getChilds() {

        try {
            Request request = null;
            // Posts GetChilds to MH00301 with the stored JWT. Only page 1 with a page size of 15
            // is requested, and no further pages are fetched.
            request = new Request(this, "https://apps.im-portal.example/services/MH00301/qmh", "Cookie", SPUtils.getString("JWT", ""));
            Map<String, Object> paramsMap = ParamsMap.getInstance("GetChilds").getParamsMap();
            paramsMap.put("deptId", SPUtils.getString("localDeptId", ""));
            paramsMap.put("pageNo", 1);
            paramsMap.put("pageSize", 15);
            request.addParamsMap(paramsMap);
            OKAsyncClient.post(request, new OKHttpCallBack2<GetChildBean>() {
                @Override
                public void onSuccess(Request request, final GetChildBean result) {
                    // The dialog is closed before the list is posted to the main thread.
                    if (result.isSucceed()) {
                        SuccinctProgress.dismiss();
                        UIUtils.runInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // The adapter is set only for a non-empty list. A null or empty
                                // list leaves the RecyclerView with no adapter and an empty
                                // screen.
                                if (result.getEvent().getUsers() != null) {
                                    if (result.getEvent().getUsers().size() > 0) {
                                        secondCompanyUserAdapter = new SecondCompanyUserAdapter(MyDeptActivity.this, result.getEvent().getUsers());
                                        recyclerView.setAdapter(secondCompanyUserAdapter);
                                    }
                                }
                            }
                        });
                    } else {
                        SuccinctProgress.dismiss();
                        // Error code 112 shows the server's message and then opens LoginActivity
                        // with flag multiDevices. Any other code only shows the message.
                        if (result.getErrCode().equals("112")) {
                            ToastUtil.showSafeToast(result.getMessage());
                            Intent loginIntent = new Intent(MyDeptActivity.this, LoginActivity.class);
                            loginIntent.putExtra("flag", "multiDevices");
                            startActivity(loginIntent);
                        } else {
                            ToastUtil.showSafeToast(result.getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(Request request, final Exception e) {
                    SuccinctProgress.dismiss();
                    // A transport failure shows the exception's message.
                    ToastUtil.showSafeToast(e.getMessage());
                }
            });
        } catch (Exception e) {
            // Errors while building the request close the dialog without any message.
            SuccinctProgress.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the progress dialog if the activity is destroyed while the request is still
        // running.
        if (SuccinctProgress.isShowing()) {
            SuccinctProgress.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected int setStatusBarColor() {
        return 0;
    }
}
