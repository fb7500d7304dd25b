/*
 * Shows a screen with a titled header whose return button finishes the activity. initData is
 * empty, so the layout is displayed with no data loaded into it.
 */
package com.r93535.im.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.r93535.im.R;
import com.r93535.im.base.BaseActivity;
import com.r93535.im.ui.widget.HeaderWidget;
import com.r93535.im.util.UIUtils;

public class SpecialContactActivity extends BaseActivity {
    private HeaderWidget header;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_specialcontact);
        UIUtils.setFullScreenBackground(this);
        // The header is looked up after setContentView, since findViewById searches only the
        // layout that call inflated.
        header = (HeaderWidget) findViewById(R.id.header);
        header.setTitle("特别关注");
        header.setReturnVisible(true);
        header.setOnReturnPressListener(new HeaderWidget.OnReturnPressListener() {
            @Override
            public void onPress(View v) {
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
