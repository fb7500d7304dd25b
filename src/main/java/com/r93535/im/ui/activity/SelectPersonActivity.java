/*
 * Lets the user pick departments and people from an organisation tree, then creates a meeting with
 * them as invitees. initData reads the meeting settings from the launching intent and chains three
 * requests: the maximum head count, then the user's root department, then that department's
 * sub-departments and members, which fill two RecyclerViews. Each level that is opened is pushed
 * onto the horizontal nav bar. The header back button, the hardware back key and nav-bar taps move
 * through the tree by reloading a level with getData. The selected ids live in deptIds and
 * userIds, which every adapter built here is given; the send button joins them and posts the
 * meeting, then finishes or offers to join the call at once, depending on Type.
 */
package com.r93535.im.ui.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.log.L;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.ainemo.sdk.otf.MakeCallResponse;
import com.ainemo.sdk.otf.NemoSDK;
import com.r93535.im.R;
import com.r93535.im.adapter.SecondCompanyPersonAdapter;
import com.r93535.im.adapter.SecondCompanyUserPersonAdapter;
import com.r93535.im.base.BaseActivity;
import com.r93535.im.bean.ContactHorBean;
import com.r93535.im.bean.DepartmentBean;
import com.r93535.im.bean.OrgDeptCountBean;
import com.r93535.im.bean.ParamsMap;
import com.r93535.im.bean.RootDept;
import com.r93535.im.bean.RootDeptBean;
import com.r93535.im.bean.SecondDeptBean;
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
import com.r93535.im.jalrovik.XyCallActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *预约会议
 */
public class SelectPersonActivity extends BaseActivity implements OnItemClickListener {
    private HorizontalNavWidget horizontalLinear;
    private RecyclerView childRecycle;
    private RecyclerView userRecycle;
    private HorizontalScrollView horizontalScrollView;
    private SecondCompanyPersonAdapter secondCompanyAdapter;
    private SecondCompanyUserPersonAdapter secondCompanyUserAdapter;
    /**
     * Id of the logged-in user, read from the stored user bean in initData and used to ask for the
     * root department.
     */
    private String userId;
    private HeaderWidget header;
    private Button btnSend;
    /**
     * Selected department ids. The same list instance is passed to every
     * SecondCompanyPersonAdapter, so it is the single place the send button reads department picks
     * from, across all levels.
     */
    private List<String> deptIds=new ArrayList<>();
    /**
     * Selected user ids, shared with every SecondCompanyUserPersonAdapter in the same way as
     * deptIds.
     */
    private List<String> userIds=new ArrayList<>();
    private String title;
    private String time;
    /**
     * hour, min, realMeetingRoomId, meetRoomType and Type come from int intent extras in initData
     * and default to 0 when an extra is missing.
     */
    private Integer hour;
    /**
     * maxPeople is filled only by a successful maximum request. It is passed to each department
     * adapter and shown in the over-limit toast.
     */
    private Integer min,maxPeople;
    private Integer realMeetingRoomId;
    private Integer meetRoomType;
    /**
     * Chooses what happens after a successful create: 1 finishes with a toast, 0 asks whether to
     * join now, and any other value shows nothing further.
     */
    private Integer Type;
    /**
     * Comma-joined id strings, reset to empty and rebuilt on each send press, then posted by
     * sendMsg.
     */
    private String invitUserIds="";
    private String invitDeptIds="";
    private Integer personCount = 0;//回显人数
    /**
     * Public static handle to the live instance. It is set at the end of initView and cleared in
     * onDestroy, so it is null before the views exist and after the screen is gone.
     */
    public static SelectPersonActivity selectPersonActivity;
    /**
     * Parses the startTime extra after a successful create, so the extra must match this pattern,
     * e.g. a value ending "09:30".
     */
    SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm");
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_selectperson);
        UIUtils.setFullScreenBackground(this);
        header = (HeaderWidget) findViewById(R.id.header_conavi);
        header.setReturnVisible(true);
        header.setOnReturnPressListener(new HeaderWidget.OnReturnPressListener() {
            @Override
            public void onPress(View view) {
                // Pops the current level first; getLast then gives the parent level, which is
                // reloaded. When the pop leaves nothing, the screen closes.
                horizontalLinear.removeLastView();
                if (horizontalLinear.getLast() != null) {//如果不是最第一层的
                    getData(horizontalLinear.getLast());

                } else {
                    finish();
                }
            }
        });
        header.setRightOpenVisible(true);
        header.setOpenText("关闭");
        header.setOnRightOpenPressListener(new HeaderWidget.OnRightOpenPressListener() {
            @Override
            public void onPress(View view) {
                finish();
            }
        });
        horizontalLinear = (HorizontalNavWidget) findViewById(R.id.horlinear);
        horizontalLinear.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ContactHorBean contactHorBean) {
                // Taps are ignored whenever FastCilckUtil.isFastClick returns false, so a burst of
                // taps loads a level only once.
                if (!FastCilckUtil.isFastClick()) {
                    return;
                }
                String s = contactHorBean.getId();
                // A crumb with a null or empty id cannot be loaded, so tapping it closes the
                // screen. Otherwise showView updates the nav bar to that crumb before its contents
                // are fetched.
                if (s == null || TextUtils.isEmpty(s)) {
                    finish();
                } else {
                    horizontalLinear.showView(contactHorBean);
                    getData(contactHorBean);
                }
            }
        });
        horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
        // The nav bar is given the scroll view so that fullScrollRight in getPersonList can bring
        // the newest crumb into view.
        horizontalLinear.setHorizontalScrollView(horizontalScrollView);
        horizontalScrollView.setFlexible(false);
        initRecycle();
        btnSend=findViewById(R.id.btn_send);
        //发送邀请
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit is checked on the combined count, e.g. 20 departments plus 6 people is
                // 26 and is refused. Each selected department counts as one.
                if(deptIds.size()+userIds.size()>25){
                    ToastUtil.showToast("超出会议最大限制数("+String.valueOf(maxPeople)+"方)!");
                }else {
                    // Both strings are cleared first so that a second press does not append to the
                    // ids joined by the first.
                    invitDeptIds = "";
                    invitUserIds = "";
                    if (deptIds.size() > 0) {
                        // Both branches join the same way: the first id is taken alone and every
                        // later one is prefixed with a comma. For example ["3","7","9"] becomes
                        // "3,7,9", and an empty list leaves "".
                        for (int i = 0; i < deptIds.size(); i++) {
                            if (i == deptIds.size() - 1) {
                                if(i==0){
                                    invitDeptIds = deptIds.get(i);
                                }else {
                                    invitDeptIds = invitDeptIds + "," + deptIds.get(i);
                                }

                            } else {
                                if(i==0){
                                    invitDeptIds = deptIds.get(i);
                                }else {
                                    invitDeptIds = invitDeptIds + "," + deptIds.get(i);
                                }

                            }

                        }
                    }
                    if (userIds.size() > 0) {
                        // Users are joined exactly like departments, e.g. ["a","b"] gives "a,b".
                        for (int j = 0; j < userIds.size(); j++) {
                            System.out.println("进来的集合size"+userIds.get(j)+"下标=="+j);
                            if (j == userIds.size() - 1) {
                                if(j==0){
                                    invitUserIds = userIds.get(j);
                                }else {
                                    invitUserIds = invitUserIds + "," + userIds.get(j);
                                }
                            } else {
                                if(j==0){
                                    invitUserIds = userIds.get(j);
                                }else {
                                    invitUserIds = invitUserIds + "," + userIds.get(j);
                                }
                                System.out.println("进来的集合数====" + userIds.get(j) + "下标==" + invitUserIds);
                            }
                        }
                    }
                    System.out.println("拿到的集合size" + invitDeptIds + "人员组合size" + invitUserIds);
                    if (invitUserIds!= null||invitDeptIds!=null) {
                        sendMsg();
                    }
                }
            }
        });
        selectPersonActivity=this;
    }
    /**
     * Posts the new meeting with the intent settings and the joined invitee strings. The response
     * decides whether the screen closes or offers to join the call.
     */
    private void sendMsg() {
        String url="https://meeting.example/nmt/addMeeting";
        Request request = new Request(this, url);
        Map<String, Object> map = new HashMap<>();
        map.put("title", title);
        map.put("type", Type);
        // startTime carries minutes only, so seconds are appended, e.g. "09:30" is sent as
        // "09:30:00".
        map.put("startTime", time+":00");
        map.put("hour",hour);
        map.put("minute",min);
        map.put("realMeetingRoomId",realMeetingRoomId);
        map.put("meetRoomType", meetRoomType);
        map.put("invitDeptIds",invitDeptIds);
        map.put("invitUserIds", invitUserIds);
        map.put("mode", 2);
        System.out.println("拿到的time1222222==="+invitUserIds);
        System.out.println("得到的时长"+hour+"==="+min);
        // The creator is the user in the stored "userInfo" bean, the same one initData reads
        // userId from.
        map.put("createUserId", SPUtils.getUserBean("userInfo").getId());
        request.addParamsMap(map);
        OKAsyncClient.post(request, new OKHttpCallBack2<OrgDeptCountBean>() {
            @Override
            public void onSuccess(Request request, final OrgDeptCountBean result) {
                // Any code other than 200 shows the server message and leaves the screen open, so
                // the selection can be changed and sent again.
                if(result.getCode()==200){
                    try {
                        Date date=new Date();
                        // time is parsed before Type is checked. If it does not match the pattern,
                        // the exception is caught below and neither the toast nor the dialog
                        // appears, although the meeting was created.
                        date=simpleDateFormat.parse(time);//入会日期
                        System.out.println("入会日期毫秒"+date.getTime()+"当前日期毫秒==="+System.currentTimeMillis()+"会议类型==="+String.valueOf(Type));
                       if(Type==1){
                           ToastUtil.showSafeToast("会议预约成功！");
                           finish();
                       }else if(Type==0){
                           // The dialog is built inside runInMainThread because it needs this
                           // activity's window.
                           UIUtils.runInMainThread(new Runnable() {
                               @Override
                               public void run() {
                                   final AlertDialog.Builder builder=new AlertDialog.Builder(SelectPersonActivity.this);
                                   builder.setTitle("加入会议");
                                   builder.setMessage("是否立即入会?");
                                   builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                       @Override
                                       public void onClick(DialogInterface dialog, int which) {
                                           finish();
                                       }
                                   });
                                   builder.setPositiveButton("立即入会", new DialogInterface.OnClickListener() {
                                       @Override
                                       public void onClick(DialogInterface dialog, int which) {
                                           try {
                                               // Joins the meeting by the number returned in the
                                               // create response. The screen finishes right after
                                               // the call is placed, without waiting for the call
                                               // result.
                                               addMeetRoom(result.getMeetNum());
                                               finish();
                                           }catch (Exception e){
                                               e.printStackTrace();
                                           }
                                       }
                                   });
                                   // A non-cancelable dialog forces a choice: cancel finishes the
                                   // screen, and join calls in first.
                                   builder.setCancelable(false);
                                   builder.show();
                               }
                           });
                       }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else {
                    ToastUtil.showSafeToast(result.getMsg());
                }
            }
            @Override
            public void onFailure(Request request, Exception e) {
                // Network or parse failures show the exception text and keep the selection.
                ToastUtil.showSafeToast(e.toString());
            }
        });
    }
    @Override
    protected void initData() {
        // This progress dialog is dismissed by the maximum, root-department or person-list
        // callbacks, on success or failure.
        SuccinctProgress.showSuccinctProgress(SelectPersonActivity.this, "正在加载中···", 2, false, true);
        // Read before the requests start because getRootDept puts this id in its query.
        userId = SPUtils.getUserBean("userInfo").getId();//登录用户id
        Intent intent=getIntent();
        // Missing string extras leave title and time null. A null time makes the parse in
        // sendMsg's success path fail.
        title=intent.getStringExtra("title");
        time=intent.getStringExtra("startTime");
        hour=intent.getIntExtra("hour",0);
        // The extra key here is "Minute" with a capital M, unlike the field name, so the caller
        // must use that exact key.
        min=intent.getIntExtra("Minute",0);
        realMeetingRoomId=intent.getIntExtra("realMeetingRoomId",0);
        Type=intent.getIntExtra("Type",0);
        meetRoomType=intent.getIntExtra("meetRoomType",0);
        // The root department is asked for once the maximum has come, so that every department
        // list is given it.
        getMaxNum();
    }
    //获取当前会议最大人数
    private void getMaxNum(){
        try {
            Request request=new Request(this,"https://meeting.example/nmt/maxPeopleNum");
            OKAsyncClient.get(request, new OKHttpCallBack2<OrgDeptCountBean>() {
                @Override
                public void onSuccess(Request request, OrgDeptCountBean bean) {
                    if(bean.getCode()==200){
                        maxPeople=bean.getMaxPeopleNum();
                        getRootDept();//获取根部门id
                    }else {
                        SuccinctProgress.dismiss();
                        ToastUtil.showSafeToast(bean.getMsg());
                    }
                }
                @Override
                public void onFailure(Request request, Exception e) {
                    SuccinctProgress.dismiss();
                    ToastUtil.showSafeToast(e.getMessage());
                }
            });
        }catch (Exception e){
            SuccinctProgress.dismiss();
        }

    }
    /**
     * Requests permissions, shows a progress dialog and dials callNum through NemoSDK. The call
     * screen opens only from onCallSuccess.
     */
    private void addMeetRoom(String callNum){
        // The permission request only starts here and is not waited for, so makeCall runs whatever
        // the user answers.
        checkPermission();
        SuccinctProgress.showSuccinctProgress(SelectPersonActivity.this, "请稍后···", 2, false, true);

        NemoSDK.getInstance().makeCall(
                callNum,
                "",
                new MakeCallResponse() {
                    @Override
                    public void onCallSuccess() {
                        SuccinctProgress.dismiss();
                        // XyCallActivity gets the number with video and mute both off.
                        Intent i = new Intent(SelectPersonActivity.this, XyCallActivity.class);
                        i.putExtra("number", callNum);
                        i.putExtra("isOpenVideo", false);
                        i.putExtra("isMute", false);
                        startActivity(i);
                    }
                    @Override
                    public void onCallFail(int error, String msg) {
                        // The failure path hops to the main thread through RxJava before
                        // dismissing the dialog and showing the error code and message.
                        Observable.just(0)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Integer>() {
                                    @Override
                                    public void accept(Integer integer) throws Exception {
                                        SuccinctProgress.dismiss();
                                        ToastUtil.showSafeToast("Error Code: " + error + ", msg: " + msg);
                                    }
                                });
                    }
                });
        NemoSDK.getInstance().getRecordingUri(callNum);
    }
    @SuppressLint("CheckResult")
    private void checkPermission() {
        RxPermissions rxPermissions = new RxPermissions(this);
        // Asks for camera, microphone, storage and overlay permissions together. The combined
        // result is only logged.
        rxPermissions.request("android.permission.CAMERA",
                "android.permission.RECORD_AUDIO",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.SYSTEM_ALERT_WINDOW"
        ).subscribe(b -> L.i("SelectPersonActivity", "request permission result:" + b));
    }

    //获取根部门id
    private void getRootDept(){
        try {
            String getRootDepartment="https://meeting.example/nmt/getRootDept?id="+userId;
            Request request=new Request(this,getRootDepartment);
            OKAsyncClient.get(request, new OKHttpCallBack2<RootDeptBean>() {
                @Override
                public void onSuccess(Request request, final RootDeptBean result) {
                    if(result.getCode()==200){
                        UIUtils.runInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // The progress dialog is dismissed here, and getData shows it
                                // again straight away for the person list.
                                SuccinctProgress.dismiss();
                                final RootDeptBean.RootBean rootBean=result.getData().get(0);
                                System.out.println("得到的根部门的名字"+rootBean.getName());
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        header.setTitle(rootBean.getName());
                                    }
                                });
                                // Wraps the root in a ContactHorBean so it travels the same
                                // getData path as every later level, which also adds it as the
                                // first crumb.
                                ContactHorBean contactHorBean = new ContactHorBean();
                                contactHorBean.setId(rootBean.getId());
                                contactHorBean.setDeptName(rootBean.getName());
                                getData(contactHorBean);
                            }
                        });
                    }else {
                        SuccinctProgress.dismiss();
                    }
                }
                @Override
                public void onFailure(Request request, Exception e) {
                    SuccinctProgress.dismiss();
                    ToastUtil.showSafeToast(e.getMessage());
                }
            });
        }catch (Exception e){
            SuccinctProgress.dismiss();
        }
    }
    //二级内容展示
    private void getPersonList(final ContactHorBean horBean){
        String deptid=horBean.getId();
        try {
            System.out.println("deptid"+deptid);
            String getPersonListUrl="https://meeting.example/nmt/getSub/"+deptid;
            Request request=new Request(this,getPersonListUrl);
            OKAsyncClient.get(request, new OKHttpCallBack2<SecondDeptBean>() {
                @Override
                public void onSuccess(Request request, final SecondDeptBean result) {
                    System.out.println("拿到的状态"+result.getCode());
                    if(result.getCode()==200){
                        UIUtils.runInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                SuccinctProgress.dismiss();
                                // containsView keeps a reloaded level, such as the parent reached
                                // by going back, from being added a second time.
                                if (!horizontalLinear.containsView(horBean)) {
                                    horizontalLinear.addOneView(horBean);
                                    horizontalLinear.fullScrollRight();
                                }
                                System.out.println("拿到的长度"+(result.getData().getDepts() == null ? 0 : result.getData().getDepts().size())+"===="+(result.getData().getUsers() == null ? 0 : result.getData().getUsers().size()));

                                // A null or empty list still gets a fresh, empty adapter, so rows
                                // from the previous level do not stay on screen.
                                if (result.getData().getDepts() != null && result.getData().getDepts().size() > 0) {
                                    secondCompanyAdapter = new SecondCompanyPersonAdapter(SelectPersonActivity.this,result.getData().getDepts(),deptIds,maxPeople,SelectPersonActivity.this);
                                    childRecycle.setAdapter(secondCompanyAdapter);
                                }else {
                                    secondCompanyAdapter = new SecondCompanyPersonAdapter(SelectPersonActivity.this,new ArrayList<>(),deptIds,maxPeople,SelectPersonActivity.this);
                                    childRecycle.setAdapter(secondCompanyAdapter);
                                }
                                if (result.getData().getUsers() != null && result.getData().getUsers().size() > 0) {
                                    // Users get the shared userIds list but no maxPeople or click
                                    // listener, unlike the department adapter.
                                    secondCompanyUserAdapter = new SecondCompanyUserPersonAdapter(SelectPersonActivity.this,result.getData().getUsers(),userIds);
                                    userRecycle.setAdapter(secondCompanyUserAdapter);
                                } else {
                                    secondCompanyUserAdapter = new SecondCompanyUserPersonAdapter(SelectPersonActivity.this,new ArrayList<>(),userIds);
                                    userRecycle.setAdapter(secondCompanyUserAdapter);
                                }
                            }
                        });
                    }else {
                        SuccinctProgress.dismiss();
                    }
                }
                @Override
                public void onFailure(Request request, Exception e) {
                    SuccinctProgress.dismiss();
                    ToastUtil.showSafeToast(e.getMessage());
                }
            });
        }catch (Exception e){
            SuccinctProgress.dismiss();
        }
    }
    /**
     * Fetches the root department from the second service, authenticated by the stored JWT sent as
     * a Cookie header. A success loads it through getData like getRootDept.
     */
    private void getRootDepartment() {
        try {
            String jwt=SPUtils.getString("JWT","");
            Request request = new Request(SelectPersonActivity.this, "https://apps.example/services/MH00301/qmh","Cookie", jwt);
            Map<String, Object> paramsMaps = ParamsMap.getInstance("GetRootDepartment").getParamsMap();
            // The request is keyed by idType "U" and the stored "userid", not by the userId field.
            paramsMaps.put("idType", "U");
            paramsMaps.put("objId", SPUtils.getString("userid", ""));
            request.addParamsMap(paramsMaps);
            OKAsyncClient.post(request, new OKHttpCallBack2<RootDept>() {
                @Override
                public void onSuccess(Request request, final RootDept result) {
                    if (result.isSucceed()) {
                        UIUtils.runInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                SuccinctProgress.dismiss();
                                // Only the first event is used as the root.
                                final DepartmentBean.Event rootBean = result.getEvent().get(0);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        header.setTitle(rootBean.getName());
                                    }
                                });

                                ContactHorBean contactHorBean = new ContactHorBean();
                                contactHorBean.setId(rootBean.getId());
                                contactHorBean.setDeptName(rootBean.getName());
                                getData(contactHorBean);
                            }
                        });
                    } else {
                        SuccinctProgress.dismiss();
                        // Error "112" sends the user to LoginActivity with flag "multiDevices".
                        // Any other error only shows the message.
                        if (result.getErrCode().equals("112")) {//ErrCode==112提示多终端登录
                            ToastUtil.showSafeToast(result.getMessage());
                            Intent intent = new Intent(SelectPersonActivity.this, LoginActivity.class);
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
                    ToastUtil.showSafeToast(e.getMessage());
                }
            });
        } catch (Exception e) {
            SuccinctProgress.dismiss();

        }
    }

    /**
     * Every level load goes through here, so the progress dialog always shows before
     * getPersonList. getPersonList's callbacks dismiss it in every outcome.
     */
    private void getData(ContactHorBean contactHorBean) {
        SuccinctProgress.showSuccinctProgress(SelectPersonActivity.this, "正在加载中···", 2, false, true);
        getPersonList(contactHorBean);
    }
    /**
     * childRecycle holds sub-departments and userRecycle holds members, each in a vertical linear
     * list.
     */
    private void initRecycle() {
        childRecycle= (RecyclerView) findViewById(R.id.recycler_contactcomavi);
        childRecycle.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        childRecycle.setLayoutManager(layoutManager);
        userRecycle= (RecyclerView) findViewById(R.id.recycler_contactusers);
        userRecycle.setHasFixedSize(true);
        final LinearLayoutManager userLayoutManager = new LinearLayoutManager(this);
        userRecycle.setLayoutManager(userLayoutManager);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The hardware back key repeats the header back logic, once per press. At the root it
            // finishes and still passes the event on.
            horizontalLinear.removeLastView();
            if (horizontalLinear.getLast() != null) {
                getData(horizontalLinear.getLast());
                return true;
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected int setStatusBarColor() {
        return 0;
    }
    @Override
    protected void onDestroy() {
        // Dismissed here so a dialog left open by an unfinished request does not outlive the
        // activity.
        if (SuccinctProgress.isShowing()) {
            SuccinctProgress.dismiss();
        }
        // Clearing the static handle stops it from pointing at a destroyed activity.
        selectPersonActivity = null;
        super.onDestroy();
    }

    /**
     * The activity is handed to each SecondCompanyPersonAdapter as its listener. A bean received
     * here is loaded through getData, and getPersonList then adds it to the nav bar if it is not
     * there yet.
     */
    @Override
    public void onItemClick(ContactHorBean contactHorBean) {
            getData(contactHorBean);
    }

    public Integer getPersonCount() {
        return personCount;
    }

    /**
     * Stores the count and rewrites the send button label, e.g. 3 becomes "3人    发送". It must be
     * called after initView has found btnSend.
     */
    public void setPersonCount(Integer personCount) {
        this.personCount = personCount;
        btnSend.setText(personCount+"人    发送");
    }

    public SelectPersonActivity getSelectPersonActivity() {
        return selectPersonActivity;
    }

    /**
     * Writes the static field through the instance, so the handle changes for every reader of
     * selectPersonActivity.
     */
    public void setSelectPersonActivity(SelectPersonActivity selectPersonActivity) {
        this.selectPersonActivity = selectPersonActivity;
    }
}
