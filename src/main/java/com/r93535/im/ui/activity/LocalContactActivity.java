/*
 * Sets up the local contacts screen: it loads the layout and a full-screen background, then sets
 * the header's title and back button. Pressing back closes the screen; initData does nothing.
 */
package com.r93535.im.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.r93535.im.R;
import com.r93535.im.base.BaseActivity;
import com.r93535.im.ui.widget.HeaderWidget;
import com.r93535.im.util.UIUtils;

/**
 * @desc 本地联系人的页面
 */
public class LocalContactActivity extends BaseActivity {
    private HeaderWidget header;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_localcontact);
        UIUtils.setFullScreenBackground(this);
        header = (HeaderWidget) findViewById(R.id.header);
        header.setTitle("本地联系人");
        header.setReturnVisible(true);
        // The back press only finishes this activity, so the user returns to whichever screen
        // started it.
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
