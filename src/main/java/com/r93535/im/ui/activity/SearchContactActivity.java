/*
 * Shows a search screen whose header reads "搜索" and whose return button closes the activity;
 * nothing else is set up.
 */
package com.r93535.im.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.r93535.im.R;
import com.r93535.im.base.BaseActivity;
import com.r93535.im.ui.widget.HeaderWidget;
import com.r93535.im.util.UIUtils;

/**
 * 搜索联系人界面
 */
public class SearchContactActivity extends BaseActivity {
    private HeaderWidget header;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_searchcontact);
        UIUtils.setFullScreenBackground(this);
        header = (HeaderWidget) findViewById(R.id.header);
        header.setTitle("搜索");
        header.setReturnVisible(true);
        header.setOnReturnPressListener(new HeaderWidget.OnReturnPressListener() {
            @Override
            public void onPress(View v) {
                finish();
            }
        });
    }

    /**
     * Left empty because this screen loads no data when it starts.
     */
    @Override
    protected void initData() {

    }


    @Override
    protected int setStatusBarColor() {
        return 0;
    }
}
