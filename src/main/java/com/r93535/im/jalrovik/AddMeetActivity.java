/*
 * The user types a meeting number here and joins that meeting. The button handler rejects empty
 * input, then addMeetRoom requests call permissions, shows a progress dialog and calls the SDK's
 * makeCall. On success the dialog closes and XyCallActivity opens with the number, video off and
 * mute off, and this screen finishes. On failure the dialog closes and the SDK error code and
 * message are shown. onDestroy closes the dialog if it is still open.
 */
package com.r93535.im.jalrovik;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.log.L;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ainemo.sdk.otf.MakeCallResponse;
import com.ainemo.sdk.otf.NemoSDK;
import com.r93535.im.R;
import com.r93535.im.base.BaseActivity;
import com.r93535.im.ui.widget.HeaderWidget;
import com.r93535.im.ui.widget.SuccinctProgress;
import com.r93535.im.util.ToastUtil;
import com.r93535.im.util.UIUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * 输入会议号加入会议
 */
public class AddMeetActivity extends BaseActivity {
    private static final String TAG = "AddMeetActivity";
    private HeaderWidget header;
    private EditText meetNumEt;
    private Button addMeetBtn;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_addmeet);
        UIUtils.setFullScreenBackground(this);
        header = (HeaderWidget) findViewById(R.id.header);
        header.setTitle("加入会议");
        header.setReturnVisible(true);
        header.setOnReturnPressListener(new HeaderWidget.OnReturnPressListener() {
            @Override
            public void onPress(View view) {
                finish();
            }
        });
        meetNumEt = (EditText) findViewById(R.id.et_meetnum);
        addMeetBtn = (Button) findViewById(R.id.btn_addmeet);
    }

    @Override
    protected void initData() {
        addMeetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trim drops surrounding spaces, so input made only of spaces counts as empty.
                String callNum = meetNumEt.getText().toString().trim();
                if (TextUtils.isEmpty(callNum)) {
                    ToastUtil.showSafeToast("请输入会议号");
                    return;
                }
                addMeetRoom(callNum);
            }
        });
    }

    /**
     * 加入会议室
     */
    private void addMeetRoom(final String callNum) {
        // The permission result is only logged; the call below proceeds in either case.
        checkPermission();
        // The dialog stays up until one of the SDK callbacks or onDestroy dismisses it.
        SuccinctProgress.showSuccinctProgress(AddMeetActivity.this, "请稍后···", 2, false, true);
        NemoSDK.getInstance().makeCall(callNum, "", new MakeCallResponse() {
            @Override
            public void onCallSuccess() {
                L.i(TAG, "success go XyCallActivity");
                SuccinctProgress.dismiss();
                Intent intent = new Intent(AddMeetActivity.this, XyCallActivity.class);
                intent.putExtra("number", callNum);
                // XyCallActivity reads these same three extra keys; both booleans are false, so it
                // shows video off and mute off.
                intent.putExtra("isOpenVideo", false);
                intent.putExtra("isMute", false);
                startActivity(intent);
                finish();
            }

            @Override
            public void onCallFail(final int error, final String msg) {
                // Observable.just(0).observeOn(mainThread) moves to the main thread, so the
                // dismiss and the toast run there whatever thread the SDK used; the value 0 itself
                // is ignored.
                Observable.just(0).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        SuccinctProgress.dismiss();
                        ToastUtil.showSafeToast("Error Code: " + error + ", msg: " + msg);
                    }
                });
            }
        });
    }

    // 申请通话所需权限
    @SuppressLint("CheckResult")
    private void checkPermission() {
        RxPermissions rxPermissions = new RxPermissions(this);
        // RxPermissions emits one boolean for the whole request, true only when every listed
        // permission is granted.
        rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SYSTEM_ALERT_WINDOW).subscribe(hasPermission -> {
            L.i(TAG, "request permission result:" + hasPermission);
        });
    }

    @Override
    protected void onDestroy() {
        // Closes a dialog left open when the screen is destroyed before either callback arrives.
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
