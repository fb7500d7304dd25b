/*
 * Shows a splash layout, then after a one-second delay opens StartActivity and finishes itself so
 * that back navigation does not return here. Failures while styling the window in initView are
 * ignored so they cannot block the hand-off.
 */
package com.r93535.im.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.r93535.im.R;
import com.r93535.im.base.BaseActivity;
import com.r93535.im.util.UIUtils;

public class SplashActivity extends BaseActivity {
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_splash);
        //设置一些属性方便后面的使用
        try {
            UIUtils.setFullScreenBackground(this);
            UIUtils.setFootBarColor(this, R.color.color_splash_foot);
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void initData() {
        //1s后跳转进启动页
        UIUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, StartActivity.class);
                startActivity(intent);
                // Passing 0 for both animations below replaces the default transition with none,
                // so the switch looks instant.
                finish();
                //跳转的动画
                SplashActivity.this.overridePendingTransition(0, 0);
            }
        }, 1000);

    }

    @Override
    protected int setStatusBarColor() {
        return 0;
    }
}
