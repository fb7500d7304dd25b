/*
 * Call screen opened by AddMeetActivity. initData reads the number, isOpenVideo and isMute extras
 * into three labels. The hang-up button ends the call through the SDK and closes the screen; no
 * other call control happens here.
 */
package com.r93535.im.jalrovik;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ainemo.sdk.otf.NemoSDK;
import com.r93535.im.R;
import com.r93535.im.base.BaseActivity;
import com.r93535.im.util.UIUtils;

/**
 * 通话界面
 */
public class XyCallActivity extends BaseActivity {
    private TextView numberTv;
    private TextView videoTv;
    private TextView muteTv;
    private Button hangupBtn;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_xycall);
        UIUtils.setFullScreenBackground(this);
        numberTv = (TextView) findViewById(R.id.tv_number);
        videoTv = (TextView) findViewById(R.id.tv_video);
        muteTv = (TextView) findViewById(R.id.tv_mute);
        hangupBtn = (Button) findViewById(R.id.btn_hangup);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        numberTv.setText("会议号：" + intent.getStringExtra("number"));
        // A missing extra reads as false, so opening this screen without extras shows both video
        // and mute as off.
        videoTv.setText(intent.getBooleanExtra("isOpenVideo", false) ? "视频：已开启" : "视频：已关闭");
        muteTv.setText(intent.getBooleanExtra("isMute", false) ? "静音：已开启" : "静音：已关闭");
        //挂断
        hangupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hangs up first, so the SDK is told to end the call before the screen goes away.
                NemoSDK.getInstance().hangup();
                finish();
            }
        });
    }

    @Override
    protected int setStatusBarColor() {
        return 0;
    }
}
