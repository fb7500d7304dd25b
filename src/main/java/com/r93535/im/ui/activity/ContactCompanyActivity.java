/*
 * Browses one department level at a time, starting from the deptId and deptName extras. Every move
 * goes through getData: a department row via onItemClick, a breadcrumb, the back arrow or the back
 * key. getData posts GetChilds and, on success, rebuilds both lists and adds the level to the
 * breadcrumb if it is new. The breadcrumb acts as the navigation stack, so goBack pops its last
 * entry and reloads the one before it.
 */
package com.r93535.im.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.r93535.im.R;
import com.r93535.im.adapter.SecondCompanyAdapter;
import com.r93535.im.adapter.SecondCompanyUserAdapter;
import com.r93535.im.base.BaseActivity;
import com.r93535.im.bean.ContactHorBean;
import com.r93535.im.bean.GetChildBean;
import com.r93535.im.bean.ParamsMap;
import com.r93535.im.callback.OKHttpCallBack2;
import com.r93535.im.callback.OnItemClickListener;
import com.r93535.im.http.OKAsyncClient;
import com.r93535.im.http.Request;
import com.r93535.im.ui.widget.HeaderWidget;
import com.r93535.im.ui.widget.HorizontalNavWidget;
import com.r93535.im.ui.widget.HorizontalScrollView;
import com.r93535.im.ui.widget.SuccinctProgress;
import com.r93535.im.util.FastCilckUtil;
import com.r93535.im.util.SPUtils;
import com.r93535.im.util.ToastUtil;
import com.r93535.im.util.UIUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 联系人 --> 部门的下级部门和人员
 */
public class ContactCompanyActivity extends BaseActivity implements OnItemClickListener {
    private HeaderWidget header;
    private HorizontalNavWidget horizontalLinear;
    private HorizontalScrollView horizontalScrollView;
    private RecyclerView childRecycle;
    private RecyclerView userRecycle;
    private SecondCompanyAdapter secondCompanyAdapter;
    private SecondCompanyUserAdapter secondCompanyUserAdapter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_contactcompany);
        UIUtils.setFullScreenBackground(this);
        header = (HeaderWidget) findViewById(R.id.header);
        // The title stays the starting department's name as the user goes deeper; only the
        // breadcrumb follows the current level.
        header.setTitle(getIntent().getStringExtra("deptName"));
        header.setReturnVisible(true);
        header.setOnReturnPressListener(new HeaderWidget.OnReturnPressListener() {
            @Override
            public void onPress(View v) {
                goBack();
            }
        });
        header.setRightOpenVisible(true);
        // The right-side close leaves the whole screen at once, unlike the back arrow, which steps
        // up one level.
        header.setOpenText("关闭");
        header.setOnRightOpenPressListener(new HeaderWidget.OnRightOpenPressListener() {
            @Override
            public void onPress(View v) {
                finish();
            }
        });
        horizontalLinear = (HorizontalNavWidget) findViewById(R.id.horlinear);
        horizontalLinear.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ContactHorBean contactHorBean) {
                // Clicks are ignored whenever isFastClick returns false.
                if (!FastCilckUtil.isFastClick()) {
                    return;
                }
                //"联系人"返回联系人页面
                if (TextUtils.isEmpty(contactHorBean.getId())) {
                    finish();
                } else {
                    horizontalLinear.showView(contactHorBean);
                    getData(contactHorBean);
                }
            }
        });
        horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
        horizontalLinear.setHorizontalScrollView(horizontalScrollView);
        horizontalScrollView.setFlexible(false);
        initRecycle();
    }

    private void initRecycle() {
        childRecycle = (RecyclerView) findViewById(R.id.recycler_contactcompany);
        childRecycle.setLayoutManager(new LinearLayoutManager(this));
        userRecycle = (RecyclerView) findViewById(R.id.recycler_contactusers);
        userRecycle.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        ContactHorBean contactHorBean = new ContactHorBean();
        contactHorBean.setId(getIntent().getStringExtra("deptId"));
        contactHorBean.setDeptName(getIntent().getStringExtra("deptName"));
        getData(contactHorBean);
    }

    /**
     * 返回上一级，最上一级时关闭
     */
    private void goBack() {
        // Removes the current level first, so getLast is its parent. For example, with levels A
        // then B shown, back removes B and reloads A. When getLast returns null, the screen
        // finishes.
        horizontalLinear.removeLastView();
        if (horizontalLinear.getLast() != null) {
            getData(horizontalLinear.getLast());
        } else {
            finish();
        }
    }

    private void getData(ContactHorBean contactHorBean) {
        // Shown before every load and dismissed on each outcome path of getChilds.
        SuccinctProgress.showSuccinctProgress(ContactCompanyActivity.this, "正在加载中···", 2, false, true);
        getChilds(contactHorBean);
    }

    /**
     * 获取子集
     */
    private void getChilds(final ContactHorBean horBean) {
        try {
            // The JWT from SPUtils goes in the Cookie header, and the address is fixed here rather
            // than taken from Request's base address.
            Request request = new Request(this, "https://apps.im-portal.example/services/MH00301/qmh", "Cookie", SPUtils.getString("JWT", ""));
            Map<String, Object> paramsMap = ParamsMap.getInstance("GetChilds").getParamsMap();
            paramsMap.put("deptId", horBean.getId());
            // Only page 1 with size 1000 is requested and no further page is fetched, so the lists
            // hold at most what that one page returns.
            paramsMap.put("pageNo", 1);
            paramsMap.put("pageSize", 1000);
            request.addParamsMap(paramsMap);
            OKAsyncClient.post(request, new OKHttpCallBack2<GetChildBean>() {
                @Override
                public void onSuccess(Request request, final GetChildBean result) {
                    if (result.isSucceed()) {
                        // Callbacks arrive on an OkHttp thread, so the view changes are posted to
                        // the main thread.
                        UIUtils.runInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                SuccinctProgress.dismiss();
                                // Adds the level only when the breadcrumb does not already contain
                                // it, so reloading a shown level, as goBack and breadcrumb clicks
                                // do, does not duplicate it. A new level is appended and scrolled
                                // into view.
                                if (!horizontalLinear.containsView(horBean)) {
                                    horizontalLinear.addOneView(horBean);
                                    horizontalLinear.fullScrollRight();
                                }
                                if (result.getEvent().getDepts() != null) {
                                    // This activity is handed to the adapter as its
                                    // OnItemClickListener; onItemClick below loads whichever
                                    // department it receives.
                                    secondCompanyAdapter = new SecondCompanyAdapter(ContactCompanyActivity.this, result.getEvent().getDepts(), ContactCompanyActivity.this);
                                } else {
                                    // A null list becomes an empty one, so the previous level's
                                    // rows are cleared instead of left on screen.
                                    secondCompanyAdapter = new SecondCompanyAdapter(ContactCompanyActivity.this, new ArrayList<>(), ContactCompanyActivity.this);
                                }
                                childRecycle.setAdapter(secondCompanyAdapter);
                                if (result.getEvent().getUsers() != null) {
                                    secondCompanyUserAdapter = new SecondCompanyUserAdapter(ContactCompanyActivity.this, result.getEvent().getUsers());
                                } else {
                                    secondCompanyUserAdapter = new SecondCompanyUserAdapter(ContactCompanyActivity.this, new ArrayList<>());
                                }
                                userRecycle.setAdapter(secondCompanyUserAdapter);
                            }
                        });
                    } else {
                        SuccinctProgress.dismiss();
                        // The message is shown in either branch; only code 112 also opens
                        // LoginActivity with the multiDevices flag, and this screen stays open.
                        if ("112".equals(result.getErrCode())) {//ErrCode==112提示多终端登录
                            ToastUtil.showSafeToast(result.getMessage());
                            Intent intent = new Intent(ContactCompanyActivity.this, LoginActivity.class);
                            intent.putExtra("flag", "multiDevices");
                            startActivity(intent);
                        } else {
                            ToastUtil.showSafeToast(result.getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(Request request, Exception e) {
                    SuccinctProgress.dismiss();
                    // Covers network errors, non-2xx statuses and parse failures from
                    // OKHttpCallBack2, and shows the exception's message.
                    ToastUtil.showSafeToast(e.getMessage());
                }
            });
        } catch (Exception e) {
            // Anything thrown while building or sending the request only closes the dialog, with
            // no message shown.
            SuccinctProgress.dismiss();
        }
    }

    @Override
    public void onItemClick(ContactHorBean contactHorBean) {
        //有下级的部门进入下一级
        getData(contactHorBean);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checking ACTION_DOWN and returning true makes the back key step up one level, like the
        // back arrow, instead of closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Closes a dialog still open when the screen is destroyed mid-load.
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
