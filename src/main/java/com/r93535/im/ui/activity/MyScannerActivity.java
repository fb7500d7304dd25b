/*
 * Sets up the scan screen in the same way: layout, full-screen background, a titled header and a
 * back button. Pressing back finishes the activity; initData does nothing.
 */
package com.r93535.im.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.r93535.im.R;
import com.r93535.im.base.BaseActivity;
import com.r93535.im.ui.widget.HeaderWidget;
import com.r93535.im.util.UIUtils;

/**
 * @desc 扫一扫的页面
 */
public class MyScannerActivity extends BaseActivity {
    private HeaderWidget header;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_myscanner);
        UIUtils.setFullScreenBackground(this);
        header = (HeaderWidget) findViewById(R.id.header);
        header.setTitle("扫一扫");
        header.setReturnVisible(true);
        // The back press only finishes this activity, so the user returns to the screen that
        // opened it.
        header.setOnReturnPressListener(new HeaderWidget.OnReturnPressListener() {
            @Override
            public void onPress(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int setStatusBarColor() {
        return 0;
    }
}
