/*
 * Shows one contact's details, looked up by the "userId" extra from the launching intent. initView
 * binds the back icon, the four action rows and the text fields. initData shows a progress dialog
 * and posts a "GetUser" request, and the success callback fills those views on the main thread, so
 * the fields must already be bound when the response arrives. The progress dialog is reached
 * through static SuccinctProgress calls; it is dismissed on every outcome, and again in onDestroy
 * if it is still showing.
 */
package com.r93535.im.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import circletextimage.viviant.com.circletextimagelib.view.CircleTextImage;

import com.r93535.im.R;
import com.r93535.im.base.BaseActivity;
import com.r93535.im.bean.ParamsMap;
import com.r93535.im.bean.PersonDetailBean;
import com.r93535.im.bean.User;
import com.r93535.im.callback.OKHttpCallBack2;
import com.r93535.im.http.OKAsyncClient;
import com.r93535.im.http.Request;
import com.r93535.im.ui.widget.SuccinctProgress;
import com.r93535.im.util.SPUtils;
import com.r93535.im.util.ToastUtil;
import com.r93535.im.util.UIUtils;

import java.util.Map;

/**
 * 联系人 --> 人员详细信息
 */
public class PersonDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backIv, photoIv;

    private LinearLayout sendMsgLin, savePhoneLin, callPhoneLin, sendLocalMsgLin;

    private CircleTextImage subUser;

    private TextView userNameTv, deptTv, postTv, phoneTv;

    /**
     * Taken from the intent's "userId" extra, which is null when the extra is absent, and sent
     * unchanged as the "userId" request parameter.
     */
    private String userId;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_persondetail);
        UIUtils.setFullScreenBackground(this);

        backIv = (ImageView) findViewById(R.id.backPre);
        photoIv = (ImageView) findViewById(R.id.photoIv);

        sendMsgLin = (LinearLayout) findViewById(R.id.sendMsgLin);
        savePhoneLin = (LinearLayout) findViewById(R.id.savePhoneLin);
        callPhoneLin = (LinearLayout) findViewById(R.id.callPhoneLin);
        sendLocalMsgLin = (LinearLayout) findViewById(R.id.sendLocalMsgLin);

        subUser = (CircleTextImage) findViewById(R.id.userNameDetail);
        userNameTv = (TextView) findViewById(R.id.nameTv);
        deptTv = (TextView) findViewById(R.id.deptTv);
        postTv = (TextView) findViewById(R.id.postTv);
        phoneTv = (TextView) findViewById(R.id.phoneNoTv);

        backIv.setOnClickListener(this);
        sendMsgLin.setOnClickListener(this);
        savePhoneLin.setOnClickListener(this);
        sendLocalMsgLin.setOnClickListener(this);
        callPhoneLin.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        userId = getIntent().getStringExtra("userId");

        // Progress is shown before the request; both success branches, onFailure and the catch
        // block below dismiss it.
        SuccinctProgress.showSuccinctProgress(PersonDetailActivity.this, "正在加载中···", 2, false, true);
        getUserDetailInfo();
    }

    @Override
    protected int setStatusBarColor() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        // Only the back icon has a real action; the four rows all show the same "敬请期待" toast.
        switch (v.getId()) {
            case R.id.backPre:
                finish();
                break;
            case R.id.sendMsgLin:
                ToastUtil.showSafeToast("敬请期待");
                break;
            case R.id.savePhoneLin:
                ToastUtil.showSafeToast("敬请期待");
                break;
            case R.id.callPhoneLin:
                ToastUtil.showSafeToast("敬请期待");
                break;
            case R.id.sendLocalMsgLin:
                ToastUtil.showSafeToast("敬请期待");
                break;
        }
    }

    /**
     * Builds the GetUser request from the shared parameter map plus userId and posts it
     * asynchronously. Views are filled only in the callbacks, so this method returns before any
     * field is set.
     */
    private void getUserDetailInfo() {
        try {
            // The value saved under "JWT" in SPUtils is passed to the request under the "Cookie"
            // name.
            Request request = new Request(this, "https://apps.imserver.example/services/MH00301/qmh", "Cookie", SPUtils.getString("JWT", ""));
            Map<String, Object> paramsMap = ParamsMap.getInstance("GetUser").getParamsMap();
            paramsMap.put("userId", userId);
            request.addParamsMap(paramsMap);
            OKAsyncClient.post(request, new OKHttpCallBack2<PersonDetailBean>() {
                @Override
                public void onSuccess(Request request, final PersonDetailBean result) {
                    // View updates are wrapped in runInMainThread so they happen on the main
                    // thread, whichever thread invokes onSuccess.
                    UIUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (result.isSucceed()) {
                                SuccinctProgress.dismiss();
                                User user = result.getEvent();

                                // Uses the last two characters for the avatar, or the only one.
                                // "ABC" has len 3 and gives substring(1, 3) = "BC", while "A"
                                // gives substring(0, 1) = "A". An empty name matches neither
                                // branch and leaves the avatar text unchanged.
                                int len = user.getDisplayName().length();

                                if (len == 1) {
                                    subUser.setText4CircleImage(user.getDisplayName().substring(len-1, len));
                                } else if (len >= 2) {
                                    subUser.setText4CircleImage(user.getDisplayName().substring(len-2, len));
                                }

                                userNameTv.setText(user.getDisplayName());
                                deptTv.setText(user.getDeptPath());
                                postTv.setText(user.getProname());
                                phoneTv.setText(user.getMobile());

                                // Only a value exactly equal to "男" picks the male picture; every
                                // other value gets the female picture.
                                if (result.getEvent().getSex().equals("男"))
                                    photoIv.setImageResource(R.drawable.im_new_male);
                                else
                                    photoIv.setImageResource(R.drawable.im_new_female);
                            } else {
                                SuccinctProgress.dismiss();
                                // Error code "112" opens LoginActivity with flag "multiDevices"
                                // and shows the server message. Any other error code only closes
                                // the progress dialog, without a message.
                                if (result.getErrCode().equals("112")) {
                                    Intent intent = new Intent(PersonDetailActivity.this, LoginActivity.class);
                                    intent.putExtra("flag", "multiDevices");
                                    startActivity(intent);
                                    ToastUtil.showSafeToast(result.getMessage());
                                }
                            }
                        }
                    });
                }

                @Override
                public void onFailure(Request request, Exception exception) {
                    // Failures reported by OKAsyncClient close the dialog and show the exception's
                    // message as a toast.
                    SuccinctProgress.dismiss();
                    ToastUtil.showSafeToast(exception.getMessage());
                }
            });
        } catch (Exception e) {
            // Catches anything thrown while building or posting the request, so the progress
            // dialog shown in initData does not stay up.
            SuccinctProgress.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes a dialog that is still open when the screen is destroyed, for example when the
        // user leaves before the response arrives.
        if (SuccinctProgress.isShowing()) SuccinctProgress.dismiss();
        super.onDestroy();
    }
}
