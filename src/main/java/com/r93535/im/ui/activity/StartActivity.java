/*
 * Displays a start image decoded from a file path stored in SPUtils under "startFilePath", keeps
 * it up for three seconds, then opens LoginActivity. If no image can be decoded it goes to
 * LoginActivity at once. Either way the activity finishes, so back navigation does not return to
 * it.
 */
package com.r93535.im.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.r93535.im.R;
import com.r93535.im.base.BaseActivity;
import com.r93535.im.util.SPUtils;
import com.r93535.im.util.UIUtils;

public class StartActivity extends BaseActivity {
    private ImageView startPng;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_start);
        //设置一些属性方便后面的使用
        try {
            UIUtils.setFullScreenBackground(this);
            UIUtils.setFootBarColor(this, R.color.color_splash_foot);
            startPng = (ImageView) findViewById(R.id.startPng);

        } catch (Exception ignored) {
        }
    }

    @Override
    protected void initData() {
        // decodeFile returns null when the path is missing or not a decodable image, which selects
        // the immediate branch below.
        Bitmap btp = BitmapFactory.decodeFile(SPUtils.getString("startFilePath", ""));
        if (btp != null) {
            startPng.setImageBitmap(btp);
            //3s后跳转进登录界面
            UIUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(StartActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                    //跳转的动画
                    StartActivity.this.overridePendingTransition(0, 0);
                }
            }, 3000);
        } else {
            // This is the same hand-off as the delayed branch, just without the wait.
            Intent intent = new Intent(StartActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
            //跳转的动画
            StartActivity.this.overridePendingTransition(0, 0);
        }

    }


    @Override
    protected int setStatusBarColor() {
        return 0;
    }
}
