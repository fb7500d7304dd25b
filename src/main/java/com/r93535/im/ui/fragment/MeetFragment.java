/*
 * Shows the user's meetings in two swipeable lists, pending (state 0) and history (state 1), and
 * joins a meeting room when a row is tapped. On view creation it reads the stored user and logs
 * into the video SDK with an external account. Only after that login succeeds does it fetch the
 * meeting list; later resumes and taps on the retry text run the same fetch. The fetch splits the
 * server list into addList and historyList and binds adapters, click handlers and swipe delete
 * menus to them. deleteItem removes a row through a server call. Joining a room asks for call
 * permissions, places the SDK call and opens XyCallActivity on success.
 */
package com.r93535.im.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.log.L;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ainemo.sdk.otf.ConnectNemoCallback;
import com.ainemo.sdk.otf.LoginResponseData;
import com.ainemo.sdk.otf.MakeCallResponse;
import com.ainemo.sdk.otf.NemoSDK;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.jakewharton.rxbinding2.view.RxView;
import com.r93535.im.R;
import com.r93535.im.adapter.AddMeetListAdapter;
import com.r93535.im.adapter.MeetAdapter;
import com.r93535.im.bean.MeetingBean;
import com.r93535.im.bean.MeetingBean.MeetBean;
import com.r93535.im.bean.User;
import com.r93535.im.callback.OKHttpCallBack2;
import com.r93535.im.http.OKAsyncClient;
import com.r93535.im.http.Request;
import com.r93535.im.ui.widget.SuccinctProgress;
import com.r93535.im.util.SPUtils;
import com.r93535.im.util.ToastUtil;
import com.r93535.im.util.UIUtils;
import com.r93535.im.jalrovik.AddMeetActivity;
import com.r93535.im.jalrovik.CreateMeetActivity;
import com.r93535.im.jalrovik.XyCallActivity;
import com.serenegiant.utils.UIThreadHelper;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 会议列表
 */
public class MeetFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "MeetFragment";
    private View view;
    private ImageButton addMeet;
    private ImageButton createMeet;
    private SwipeMenuListView historyRecycle, addRecycle;
    private MeetAdapter meetAdapter;
    private AddMeetListAdapter addMeetListAdapter;
    private LinearLayout ll_add, ll_history;
    private TextView tv_refresh;
    private ProgressDialog loginDialog;
    /**
     * SDK singleton used for the login call; the call and recording methods fetch it again through
     * NemoSDK.getInstance().
     */
    private NemoSDK nemoSDK = NemoSDK.getInstance();
    /**
     * Holds the login result that the login success callback stores.
     */
    LoginResponseData responseData;
    /**
     * Backing lists for the two adapters. addMeet clears and refills these same instances, and
     * deleteItem removes from them before notifying the adapter, so each adapter must wrap the
     * list its handlers read.
     */
    List<MeetBean> historyList = new ArrayList<>();
    List<MeetBean> addList = new ArrayList<>();
    /**
     * Raw list from the last successful fetch, before it is split by state.
     */
    List<MeetBean> allList;
    /**
     * Copied from the stored user in onCreateView. During login the department is appended to
     * displayName, and onClick passes on that combined value.
     */
    String deptNam;
    String displayName;
    String externalId;
    private ScrollView scrollView;
    /**
     * Counts view creations so onResume can skip the first resume. onCreateView raises it to 1,
     * the first onResume raises it to 2 and returns, and every later resume (value above 1)
     * reloads the list.
     */
    private Integer i = 0;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_meet, container, false);
        addMeet = (ImageButton) view.findViewById(R.id.add_meet);
        createMeet = view.findViewById(R.id.createMeet);
        // 获取单例 SPUtils 用户信息
        User userBean = SPUtils.getUserBean("userInfo");
        // All three strings are read with length() during login, so the stored user must carry
        // non-null values.
        displayName = userBean.getDisplayName();
        deptNam = userBean.getRootDeptName();
        externalId = userBean.getId();
        // 以匿名方式登录
        loginExternalAccount();
        addMeet.setOnClickListener(this);
        createMeet.setOnClickListener(this);
        // Views must be looked up here, before initData subscribes to clicks on tv_refresh.
        initRecycleview(view);
        initData();
        // With i at 1 the first resume does not fetch, because the login success callback already
        // calls addMeet.
        i++;
        return view;
    }

    /**
     * 初始化控件
     *
     * @param view
     */
    private void initRecycleview(View view) {
        // Both lists get the shared ScrollView through setScrollView; addMeet also hides or shows
        // that scroll view as a whole.
        ll_add = (LinearLayout) view.findViewById(R.id.ll_add);
        ll_history = (LinearLayout) view.findViewById(R.id.ll_history);
        tv_refresh = (TextView) view.findViewById(R.id.tv_refresh);
        scrollView = (ScrollView) view.findViewById(R.id.scrollview);
        addRecycle = (SwipeMenuListView) view.findViewById(R.id.add_list);
        historyRecycle = (SwipeMenuListView) view.findViewById(R.id.history_list);
        addRecycle.setScrollView(scrollView);
        historyRecycle.setScrollView(scrollView);
    }

    private void initData() {
        // Turns taps on the retry text into reloads; throttleFirst passes only the first tap in
        // each one-second window to addMeet.
        RxView.clicks(tv_refresh)
                .throttleFirst(1, TimeUnit.SECONDS)// 防止连打
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        addMeet();

                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println("界面重现调用" + i);

        // Example: after the first view creation i is 1, so the first resume sets it to 2 and
        // skips the fetch. Coming back later from another activity, i is 2, so the list reloads.
        // The reload runs on a new thread, and addMeet posts its progress and list updates to the
        // main thread.
        if (i > 1) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    addMeet();

                }
            }).start();
        } else if (i == 1) {
            i++;
            return;
        }

    }
    /**
     * 获取服务器中历史会议列表
     */
    private void historyMeet() {
        // Uses a fixed path, unlike addMeet, which builds its path from externalId; the stored JWT
        // is sent with the Cookie key.
        String path = "https://meeting-test.example/nmt/meetings/1/104031/1/1000";
        try {
            OKAsyncClient.get(new Request(getActivity(), path, "Cookie", SPUtils.getString("JWT", "")), new OKHttpCallBack2<MeetingBean>() {
                @Override
                public void onSuccess(Request req, MeetingBean result) {
                    // Only code 200 replaces historyList and rebinds the adapter, swipe menu and
                    // click listener; any other code closes the dialog and shows the server
                    // message.
                    if (result.getCode() == 200) {
                        UIUtils.runInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                SuccinctProgress.dismiss();
                                // Reassigns the field, so the adapter, the delete handler and the
                                // click handler all read this new list rather than the instance
                                // addMeet filled.
                                historyList = result.getPage().getList();
                                meetAdapter = new MeetAdapter(getActivity(), historyList);
                                historyRecycle.setAdapter(meetAdapter);
                                addDelItem(historyList, 1);
                                historyRecycle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                        // The click position indexes historyList directly, which
                                        // holds only while the adapter wraps that same list.
                                        addMeetRoom(historyList.get(i).getMeetingRoomNumber());
                                    }
                                });
                            }
                        });
                    } else {
                        SuccinctProgress.dismiss();
                        ToastUtil.showSafeToast(result.getMsg());
                    }

                }

                @Override
                public void onFailure(Request req, Exception exception) {
                    SuccinctProgress.dismiss();
                    ToastUtil.showSafeToast(exception.getMessage());
                }
            });
        } catch (Exception e) {

            SuccinctProgress.dismiss();
        }
    }




    /**
     * 加入会议室
     *
     * @param callNum
     */
    private void addMeetRoom(final String callNum) {
        // The permission request runs asynchronously, and the call below starts without waiting
        // for its result.
        checkPermission();
        SuccinctProgress.showSuccinctProgress(getActivity(), "请稍后···", 2, false, true);
        // Places the call with an empty second argument. On success the call screen opens with the
        // number and with both the video and mute extras set to false.
        NemoSDK.getInstance().makeCall(callNum, "", new MakeCallResponse() {
            @Override
            public void onCallSuccess() {
                L.i(TAG, "success go XyCallActivity");
                SuccinctProgress.dismiss();
                Intent intent = new Intent(getActivity(), XyCallActivity.class);
                intent.putExtra("number", callNum);
                intent.putExtra("isOpenVideo", false);
                intent.putExtra("isMute", false);
                startActivity(intent);
            }

            @Override
            public void onCallFail(final int error, final String msg) {
                // Posts the dismiss and the toast to the main thread through a one-item Observable
                // observed on the main scheduler.
                Observable.just(0).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        SuccinctProgress.dismiss();
                        // Error code 1 gets the fixed expired-room message; any other code shows
                        // both the code and the SDK message.
                        if (error != 1) {
                            Toast.makeText(getActivity(), "Error Code: " + error + ", msg: " + msg, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), "会议室已过期", Toast.LENGTH_SHORT).show();

                        }
                    }
                });
            }
        });

        // Queried right after makeCall for the same number, without waiting for the call result.
        NemoSDK.getInstance().getRecordingUri(callNum);

    }

    /**
     * 获取服务器中的会议
     */
    private void addMeet() {
        // Closes any dialog still showing, for example the login one, before posting a fresh
        // loading dialog. The show is posted to the main thread because onResume calls this method
        // from a background thread.
        if (SuccinctProgress.isShowing()) {
            SuccinctProgress.dismiss();
        }
        UIUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                SuccinctProgress.showSuccinctProgress(getActivity(),
                        "加载数据···", 2, false, true);
            }

        });
        try {
            // The path is built from externalId, and the JWT is sent with the Cookie key, as in
            // historyMeet.
            String path = "https://apps.example/services/MH00301/qmh/nmt/meetings/2/" + externalId + "/1/1000";
            OKAsyncClient.get(new Request(getActivity(), path, "Cookie", SPUtils.getString("JWT", "")), new OKHttpCallBack2<MeetingBean>() {
                @Override
                public void onSuccess(Request req, MeetingBean result) {
                    // The dialog is dismissed here and again on the main thread, so it closes on
                    // both the success branch and the error-code branch.
                    SuccinctProgress.dismiss();

                    if (result.getCode() == 200) {
                        UIUtils.runInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                SuccinctProgress.dismiss();
                                tv_refresh.setVisibility(View.GONE);
                                // A null page only hides the retry text; both lists and the
                                // section visibility stay as they were.
                                if (result.getPage() != null) {
                                    allList = result.getPage().getList();
                                    // An empty list hides the whole scroll area.
                                    if (allList.size() <= 0) {
                                        scrollView.setVisibility(View.GONE);
                                    } else {
                                        scrollView.setVisibility(View.VISIBLE);
                                        // Both sections start hidden and are shown again only if
                                        // their part of the split has entries.
                                        ll_history.setVisibility(View.GONE);
                                        ll_add.setVisibility(View.GONE);
                                        // Cleared in place so that earlier adapters built on these
                                        // lists still point at live data. Beans whose state is
                                        // neither 0 nor 1 are dropped; for example, states 0, 1,
                                        // 2, 0 give two pending entries and one history entry.
                                        addList.clear();
                                        historyList.clear();
                                        for (MeetBean meetBean : allList) {
                                            if (meetBean.getState() == 0) {
                                                addList.add(meetBean);
                                            } else if (meetBean.getState() == 1) {
                                                historyList.add(meetBean);
                                            }
                                        }

                                        // 待加入
                                        if (addList.size() > 0) {
                                            ll_add.setVisibility(View.VISIBLE);
                                            // A new adapter is built on every fetch, and the
                                            // delete and click handlers are attached to the same
                                            // addList it wraps.
                                            addMeetListAdapter = new AddMeetListAdapter(getActivity(), addList);
                                            addRecycle.setAdapter(addMeetListAdapter);

                                            // 删除添加的会议
                                            addDelItem(addList, 0);
                                            addRecycle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                                                    // The click position indexes addList, the list the
                                                    // adapter above wraps.
                                                    addMeetRoom(addList.get(i).getMeetingRoomNumber());
                                                }
                                            });
                                        }
                                        // 历史会议
                                        if (historyList.size() > 0) {
                                            ll_history.setVisibility(View.VISIBLE);
                                            meetAdapter = new MeetAdapter(getActivity(), historyList);
                                            historyRecycle.setAdapter(meetAdapter);
                                            // 删除历史会议
                                            addDelItem(historyList, 1);

                                            historyRecycle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                                                    addMeetRoom(historyList.get(i).getMeetingRoomNumber());
                                                }
                                            });
                                        }

                                    }

                                }

                            }
                        });
                    } else {
                        SuccinctProgress.dismiss();
                        ToastUtil.showSafeToast(result.getMsg());

                    }

                }

                @Override
                public void onFailure(Request req, Exception exception) {
                    SuccinctProgress.dismiss();
                    // A socket timeout shows the retry text as it is, while any other failure
                    // first changes the retry text to a contact-the-administrator message. Both
                    // cases hide the list area and toast the exception message.
                    if (exception instanceof SocketTimeoutException) {

                        UIUtils.runInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.setVisibility(View.GONE);
                                tv_refresh.setVisibility(View.VISIBLE);
                                Toast.makeText(getActivity(), exception.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                        });

                    } else {
                        UIUtils.runInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.setVisibility(View.GONE);
                                tv_refresh.setText("请联系管理员！");
                                tv_refresh.setVisibility(View.VISIBLE);
                                Toast.makeText(getActivity(), exception.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {

            // Exceptions thrown while building or sending the request only close the dialog.
            SuccinctProgress.dismiss();
        }
    }

    /**
     * 删除指定位置会议
     */
    private void deleteItem(MeetBean meetBean, Integer position, Integer type) {
        // Sends a GET whose path is built from the bean's id and its meet relation id.
        String path = "https://meeting-test.example/nmt/meeting/" + meetBean.getId() + "/" + meetBean.getMeetRelationId();
        OKAsyncClient.get(new Request(getActivity(), path), new OKHttpCallBack2<MeetingBean>() {
            @Override
            public void onSuccess(Request request, MeetingBean result) {
                SuccinctProgress.dismiss();
                // Only code 200 changes the local list. The bean is removed by object equality,
                // not by the position argument. The type picks the list, adapter and section: 0
                // for pending, 1 for history.
                if (result.getCode() == 200) {
                    UIUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // 待加入
                            if (type == 0) {
                                // Checked before the removal: a size of 1 means this removal
                                // empties the section, so its layout is hidden.
                                if (addList.size() == 1) {
                                    ll_add.setVisibility(View.GONE);
                                }
                                addList.remove(meetBean);
                                addMeetListAdapter.notifyDataSetChanged();
                                ToastUtil.showSafeToast("待加入删除成功！");
                            } else if (type == 1) {
                                if (historyList.size() == 1) {
                                    ll_history.setVisibility(View.GONE);
                                }
                                historyList.remove(meetBean);
                                meetAdapter.notifyDataSetChanged();
                                ToastUtil.showSafeToast("历史删除成功！");
                            }
                        }
                    });
                } else {
                    // On a non-200 code the list is left unchanged and only the server message is
                    // shown.
                    ToastUtil.showSafeToast(result.getMsg());
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                SuccinctProgress.dismiss();
                ToastUtil.showSafeToast(e.getMessage());
            }
        });
    }

    /**
     * Installs the menu creator and the delete handler on the list view chosen by type (0 pending,
     * 1 history); any other type value does nothing. The handler reads the bean from the list
     * passed in, so that list must be the one the list view's adapter shows.
     */
    private void addDelItem(final List<MeetBean> list, final Integer type) {

        if (type == 0) {// 待加入
            SwipeMenuCreator creator = new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu menu) {
                    MeetFragment.this.newCreater(menu);
                }
            };

            addRecycle.setMenuCreator(creator);
            addRecycle.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                    // Index 0 is the single item newCreater adds, the delete button.
                    if (index == 0) {//删除一项
                        MeetBean meetBean = list.get(position);
                        System.out.println("得到的待加入位置" + position);
                        deleteItem(meetBean, position,type);
                    }

                    return false;
                }
            });
        } else if (type == 1) {// 历史
            SwipeMenuCreator creator = new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu menu) {
                    MeetFragment.this.newCreater(menu);
                }
            };

            historyRecycle.setMenuCreator(creator);
            historyRecycle.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                    if (index == 0) {//删除一项
                        MeetBean meetBean = list.get(position);
                        System.out.println("得到的历史会议位置" + position);
                        deleteItem(meetBean, position,type);
                    }

                    return false;
                }
            });
        }
    }

    /**
     * Rows whose adapter view type is 0 get no menu item; every other view type gets one red
     * delete button.
     */
    private void newCreater(SwipeMenu menu) {
        // 添加删除菜单项
        if (menu.getViewType() != 0) {
            menu.addMenuItem(createMenuItem("删除", new ColorDrawable(Color.rgb(0xF9,
                    0x3F, 0x25))));
        }
    }

    private SwipeMenuItem createMenuItem(String title, Drawable background) {
        // Built from the activity's application context, so the fragment must be attached when
        // menus are created.
        SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity().getApplicationContext());
        // set item background
        deleteItem.setBackground(background);
        // set item width
        deleteItem.setWidth(UIUtils.dip2px(90));
        deleteItem.setTitle(title);
        deleteItem.setTitleSize(14);
        deleteItem.setTitleColor(Color.WHITE);
        return deleteItem;
    }


    private void loginExternalAccount() {

        // An empty name or id stops with a toast and no login, so addMeet is never reached from
        // here and the list is not fetched.
        if (displayName.length() == 0 || externalId.length() == 0) {
            ToastUtil.showSafeToast("用户信息错误!");

            return;
        }
        // A missing department falls back to a placeholder before it is appended. For example,
        // name "A" with department "B" becomes "A B".
        if (deptNam.length() == 0) {
            deptNam = "...";
        }
        // Appends to the field itself, so onClick later sends the combined value to
        // AddMeetActivity.
        displayName += " " + deptNam;
        SuccinctProgress.showSuccinctProgress(getActivity(), "初始化···", 2, false, true);

        try {
            nemoSDK.loginExternalAccount(displayName, externalId, new ConnectNemoCallback() {
                @Override
                public void onFailed(final int code) {
                    SuccinctProgress.dismiss();
                    L.e(TAG, "匿名登录失败，错误码：" + code);
                    try {
                        // A failed login shows the code and closes the host activity; an exception
                        // here, such as a detached fragment, is only logged.
                        UIThreadHelper.runOnUiThread(() -> Toast.makeText(getActivity(), "初始化失败，错误码：" + code, Toast.LENGTH_SHORT).show());
                        getActivity().finish();
                    } catch (Exception e) {
                        L.e(TAG, e.getMessage());
                    }
                }

                @Override
                public void onSuccess(LoginResponseData responseData, boolean isNeedNetworkTopologyDetection) {
                    SuccinctProgress.dismiss();
                    L.i(TAG, "匿名登录成功，号码为：" + responseData);
                    // Stores the login result on the fragment field, which the callback parameter
                    // shadows.
                    MeetFragment.this.responseData = responseData;
                    try {
                        // Adds a network-detection note when the SDK reports that topology
                        // detection is needed.
                        String success = isNeedNetworkTopologyDetection ? "初始化成功" + ", 需要探测网络" : "初始化成功";
                        UIThreadHelper.runOnUiThread(() -> Toast.makeText(getActivity(), success, Toast.LENGTH_SHORT).show());
                        // 初始化sdk成功再拉取会议列表
                        addMeet();
                    } catch (Exception e) {
                        L.e(TAG, e.getMessage());
                    }
                }

                @Override
                public void onNetworkTopologyDetectionFinished(LoginResponseData responseData) {
                    // Detection completion only closes the dialog and shows a toast; it does not
                    // reload the list.
                    SuccinctProgress.dismiss();

                    L.i(TAG, "net detect onNetworkTopologyDetectionFinished 1");
                    try {
                        UIThreadHelper.runOnUiThread(() -> Toast.makeText(getActivity(), "探测完成", Toast.LENGTH_SHORT).show());
                    } catch (Exception e) {
                        L.e(TAG, e.getMessage());
                    }
                }
            });

        } catch (Exception e) {
            // A synchronous exception from the login call closes the activity, as a failed login
            // does.
            SuccinctProgress.dismiss();
            getActivity().finish();
            e.printStackTrace();
        }

    }


    @Override
    public void onClick(View view) {
        // Add-meet passes the combined display name and the user id; create-meet starts its
        // activity with no extras.
        switch (view.getId()) {
            case R.id.add_meet:
                Intent intent = new Intent(getActivity(), AddMeetActivity.class);
                intent.putExtra("displayName", displayName);
                intent.putExtra("userId", externalId + "");
                L.i(TAG, "displayNameCallActivity11=" + displayName);
                startActivity(intent);

                break;
            case R.id.createMeet:
                Intent createMeetIntent = new Intent(getActivity(), CreateMeetActivity.class);
                startActivity(createMeetIntent);
                break;
        }
    }


    // 申请通话所需权限
    @SuppressLint("CheckResult")
    private void checkPermission() {
        // Asks for camera, microphone, storage and overlay permissions together; the result is
        // only logged and does not hold back the call.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SYSTEM_ALERT_WINDOW).subscribe(hasPermission -> {
            L.i(TAG, "request permission result:" + hasPermission);
        });
    }

}
