/*
 * Builds a meeting-creation screen: the user picks a start time, a duration and a room, and the
 * invite button turns these into extras for the person-selection screen. initData loads the room
 * list in the background and wires every click handler, so it depends on initView having bound the
 * views and created startCalendar. The chosen duration and room are kept in hourInt, minInt and
 * realMeetingRoomId, which the invite handler reads. When a room id is set, checkTime asks the
 * server whether the slot is free and only then calls skipSelectPerson; with no room id the check
 * is skipped.
 */
package com.r93535.im.jalrovik;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.r93535.im.R;
import com.r93535.im.base.BaseActivity;
import com.r93535.im.bean.MeetRoomBean;
import com.r93535.im.bean.MeetingRoomBean;
import com.r93535.im.bean.OrgDeptCountBean;
import com.r93535.im.bean.User;
import com.r93535.im.callback.OKHttpCallBack2;
import com.r93535.im.http.OKAsyncClient;
import com.r93535.im.http.Request;
import com.r93535.im.ui.activity.SelectPersonActivity;
import com.r93535.im.ui.widget.HeaderWidget;
import com.r93535.im.ui.widget.SuccinctProgress;
import com.r93535.im.util.MeetNumSelDialog;
import com.r93535.im.util.SPUtils;
import com.r93535.im.util.ToastUtil;
import com.r93535.im.util.UIUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.feezu.liuli.timeselector.LongTimeSelector;
import org.feezu.liuli.timeselector.TimeSelector;
import org.feezu.liuli.timeselector.TimerPicker;

public class CreateMeetActivity extends BaseActivity {
    private HeaderWidget header;
    private LinearLayout timeLinear;
    private TextView timeTxt;
    private LinearLayout longTimeLinear;
    private TextView longTimeTxt;
    private LinearLayout meetSelLinear;
    private TextView meetNameTxt;
    private Button btnSendInvite;
    /**
     * hourInt and minInt stay null until the user picks a non-zero duration, and the invite
     * handler then falls back to 1 hour 0 minutes.
     */
    private Integer hourInt;
    private Integer minInt;
    private String startTime;
    private Calendar startCalendar;
    private ImageView meet_chahao;
    private EditText meet_et;
    /**
     * Null means no room with an id has been chosen, which the invite handler treats as a cloud
     * meeting and so skips the availability check.
     */
    private  Integer realMeetingRoomId;   //会议室Id
    private  Integer meetRoomType;//会议室类型 // 0 云会议室 1 非云会议室
    private  Integer type; //字段判断开会时间是否是现在  现在 0 其他 1
    /**
     * Shared minute-precision pattern for the picker bounds and the "now" start time, which is why
     * checkTime appends seconds.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Starts empty and is replaced, not filled, when the room list arrives, so a room dialog
     * opened before then shows no rooms.
     */
    private List<MeetRoomBean> meetRoomList = new ArrayList<>();

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_creatmeet);
        UIUtils.setFullScreenBackground(this);
        //设置标题栏
        header = (HeaderWidget) findViewById(R.id.header);
        header.setTitle("发起会议");
        header.setReturnVisible(true);
        header.setOnReturnPressListener(new HeaderWidget.OnReturnPressListener() {
            @Override
            public void onPress(View view) {
                finish();
            }
        });
        timeLinear = (LinearLayout) findViewById(R.id.timeLinear);
        longTimeLinear = (LinearLayout) findViewById(R.id.longTimeLinear);
        meetSelLinear = (LinearLayout) findViewById(R.id.meetNumSelLin);
        timeTxt = (TextView) findViewById(R.id.timeTxt);
        longTimeTxt = (TextView) findViewById(R.id.longTimeTxt);
        meetNameTxt = (TextView) findViewById(R.id.meetNameTxt);
        btnSendInvite = (Button) findViewById(R.id.btn_send_invite);
        meet_chahao = (ImageView) findViewById(R.id.meet_chahao);
        meet_et = (EditText) findViewById(R.id.et_meet);
        startCalendar = Calendar.getInstance();
    }

    @Override
    protected void initData() {
        // The room request runs asynchronously while the rest of the setup continues on this
        // thread.
        getMeetRoomList();
        User user_bean = SPUtils.getUserBean("userInfo");
        //设置名称
        meet_et.setText(user_bean.getDisplayName() + "的会议");
        //获取现在时间 String 是时间格式 Date 只是表示一个时间
        String startDate = format.format(new Date());
        // startDate and endYear are fixed once here, so every picker opened later uses the moment
        // this method ran as its lower bound.
        startCalendar.setTime(new Date());
        //获取 一年的最后一天
        int endYear = startCalendar.get(Calendar.YEAR) + 1;

        // 开会时间的点击事件
        timeLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker range runs from startDate to 00:00 on 31 December of the following
                // year; the third argument is recomputed as the time of this click.
                TimerPicker picker = new TimerPicker(CreateMeetActivity.this, startDate, endYear + "-12-31 00:00",
                        format.format(new Date()), new TimeSelector.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        // The invite handler treats any text other than "现在" as an explicit start
                        // time and sends it unchanged.
                        timeTxt.setText(time);
                    }

                    @Override
                    public void handleDuration(String duration, Integer hour, Integer minute) {

                    }
                });
                picker.show();
            }
        });
        //会议时长的点击时间
        longTimeLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens with a one-hour default; of the two callbacks, only handleDuration does
                // anything for this selector.
                LongTimeSelector timeSelector = new LongTimeSelector(CreateMeetActivity.this, "01:00", 1, 0, new TimeSelector.ResultHandler() {
                    @Override
                    public void handle(String time) {

                    }

                    @Override
                    public void handleDuration(String duration, Integer hour, Integer minute) {
                        // duration is split as "HH:mm". hour and minute are stored only when at
                        // least one part is non-zero, so choosing 00:00 keeps the previous
                        // duration.
                        String[] split = duration.split(":");
                        if (!split[0].equals("00") || !split[1].equals("00")) {
                            hourInt = hour;
                            minInt = minute;
                        }
                        // The label drops zero parts, for example "00:45" gives "45分钟", "01:30"
                        // gives "1小时 30分钟", and "10:05" gives "10小时 5分钟". Parsing through Float
                        // and rounding strips the leading zero from single-digit parts.
                        if (split[0].equals("00")) {
                            if (split[1].equals("00")) {
                                ToastUtil.showToast("时长不能为0!");
                            } else {
                                longTimeTxt.setText(Math.round(Float.parseFloat(split[1])) + "分钟");
                            }
                        } else {
                            if (Integer.parseInt(split[0]) < 10) {
                                if (split[1].equals("00")) {
                                    longTimeTxt.setText(Math.round(Float.parseFloat(split[0])) + "小时 ");
                                } else {
                                    if (Integer.parseInt(split[1]) < 10) {
                                        longTimeTxt.setText(Math.round(Float.parseFloat(split[0])) + "小时 " + Math.round(Float.parseFloat(split[1])) + "分钟");
                                    } else {
                                        longTimeTxt.setText(Math.round(Float.parseFloat(split[0])) + "小时 " + split[1] + "分钟");
                                    }
                                }
                            } else {
                                if (split[1].equals("00")) {
                                    longTimeTxt.setText(split[0] + "小时 ");
                                } else {
                                    if (Integer.parseInt(split[1]) < 10) {
                                        longTimeTxt.setText(split[0] + "小时 " + Math.round(Float.parseFloat(split[1])) + "分钟");
                                    } else {
                                        longTimeTxt.setText(split[0] + "小时 " + split[1] + "分钟");
                                    }
                                }
                            }
                        }
                    }
                });
                timeSelector.show();

            }
        });
        //点击邀请进行检测 后在跳转到选择人
        btnSendInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "现在" means start now: type 0 with the current time as startTime. Any other text
                // is used as is, with type 1.
                if (timeTxt.getText().toString().equals("现在")){
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    Date date = new Date(System.currentTimeMillis());
                     startTime =format.format(date);
                    type = 0;
                }else {
                    type = 1;
                     startTime = timeTxt.getText().toString();
                }
                // Both are null only if no non-zero duration was ever chosen, because
                // handleDuration sets them together.
                if (hourInt==null&&minInt==null){

                    hourInt = 1;
                    minInt=0;
                }

                // A selected room id means a physical room, which must pass the server's time
                // check first; without one, meetRoomType becomes 0 and the flow goes straight to
                // person selection.
                if (realMeetingRoomId!=null){
                    System.out.println("非云会议室");
                    meetRoomType=1;
                    checkTime(type, hourInt,minInt,startTime,meet_et.getText().toString());
                } else{
                    meetRoomType = 0;
                    skipSelectPerson(type, hourInt,minInt,startTime,meet_et.getText().toString());
                }

            }
        });
        //点击清除按钮清楚文字
        meet_chahao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                meet_et.setText("");
            }
        });
        //获取会议室
        meetSelLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog receives meetRoomList as it stands at click time.
                MeetNumSelDialog meetNumSelDialog = new MeetNumSelDialog(CreateMeetActivity.this, meetRoomList,
                        new MeetNumSelDialog.MeetHandler() {
                            @Override
                            public void show(MeetRoomBean bean) {
                                meetNameTxt.setText(bean.getName());
                                // Unlike the server rooms, the cloud entry added in
                                // getMeetRoomList has no id set on it.
                                realMeetingRoomId = bean.getId();
                                System.out.println("会议室数量"+bean.getId());
                            }
                        });
                meetNumSelDialog.show();
            }
        });
    }


    /**
     * 网络请求检测会议预约时间是否可以
     */
    private void checkTime(int type,int hour,int min,String startTime,String title){
        Request request = new Request(this,"https://meet.example/nmt/checkDate");
        Map<String,Object> param = new HashMap<>();
        param.put("type",type);
        // startTime has minute precision, so ":00" is appended as seconds for the server.
        param.put("startTime",startTime+":00");

        param.put("hour",hour);
        param.put("minute",min);
        // The room id comes from the field rather than a parameter, so it reflects the latest
        // selection.
        param.put("realMeetingRoomId",realMeetingRoomId);
        request.addParamsMap(param);
        OKAsyncClient.post(request, new OKHttpCallBack2<OrgDeptCountBean>() {
            @Override
            public void onSuccess(Request request, OrgDeptCountBean result) {
                // The flow moves on only for code 200 with checkResult true. A booked slot,
                // another code or a network failure each end in a toast instead.
                if (result.getCode() == 200){
                    try {
                            System.out.println("得到的会议预约时间"+result.isCheckResult());
                            if (!result.isCheckResult()){
                                //会议室被预约
                                ToastUtil.showSafeToast("会议室在该时间段内被预约！");
                            }else{
                                //跳到选人页面
                                skipSelectPerson(type, hour, min, startTime, title);
                            }
                    } catch (Exception e) {

                        e.printStackTrace();

                    }
                }else {
                    ToastUtil.showSafeToast(result.getMsg());
                }

            }
            @Override
            public void onFailure(Request request, Exception exception) {

                ToastUtil.showSafeToast(exception.toString());
            }
        });
    }
    /**
     * 跳转到选人页面
     */
    private void skipSelectPerson(int type,int hour,int minute,String startTime,String title){
        // Every value travels as an Intent extra, so the receiving screen must read these exact
        // keys, including the capitalised "Type" and "Minute".
        Intent intent = new Intent(this, SelectPersonActivity.class);
        intent.putExtra("title",title);//计划标题
        intent.putExtra("Type",type); //开会字段
        intent.putExtra("startTime",startTime); //开始时间
        intent.putExtra("hour",hour);   // 开会小时
        intent.putExtra("Minute",minute);  //开会分钟
        intent.putExtra("realMeetingRoomId",realMeetingRoomId);//会议室ID
        intent.putExtra("meetRoomType",meetRoomType);
        System.out.println("入参："+title+"=="+type+"=="+startTime+"=="+hour+"=="+minute+"=="+realMeetingRoomId);
        startActivity(intent);
    }
    //获取所有会议室列表
    private void getMeetRoomList(){
        try{
            // The JWT saved in preferences is sent as the Cookie header.
            Request request = new Request(this,"https://meet.example/nmt/meetrooms/104031/1/1000",
                    "Cookie",SPUtils.getString("JWT", ""));
            OKAsyncClient.get(request, new OKHttpCallBack2<MeetingRoomBean>() {

                @Override
                public void onSuccess(Request request, final MeetingRoomBean result) {
                    if (result.getCode() == 200) {
                        // The list is swapped on the main thread, where the room dialog's click
                        // handler reads it.
                        UIUtils.runInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                SuccinctProgress.dismiss();
                                meetRoomList = result.getPage().getList();
                                //添加云会议室
                                MeetRoomBean bean = new MeetRoomBean();
                                bean.setName("云会议室");
                                // A cloud room entry carrying only a name is put first, ahead of
                                // the server's rooms.
                                meetRoomList.add(0, bean);
                            }
                        });
                    } else {
                        SuccinctProgress.dismiss();
                        ToastUtil.showSafeToast(result.getMsg());
                    }
                }

                @Override
                public void onFailure(Request request, Exception exception) {
                    SuccinctProgress.dismiss();
                    ToastUtil.showSafeToast(exception.getMessage());
                }
            });
        }catch (Exception e){
            // Every outcome dismisses the progress indicator, including an exception thrown while
            // building the request.
            SuccinctProgress.dismiss();
        }
    }

    @Override
    protected int setStatusBarColor() {
        return 0;
    }
}
