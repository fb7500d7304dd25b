/*
 * Feeds three fixed sample models into a ProgressView so that the widget is displayed with data.
 * Each model carries a label, a display text, a float value and two color resources. The display
 * text is set apart from the float; for example "120 次" is paired with 80.0.
 */
package com.r93535.im.ui.activity;

import android.os.Bundle;

import com.r93535.im.R;
import com.r93535.im.base.BaseActivity;
import com.r93535.im.ui.widget.ProgressView;

import java.util.ArrayList;
import java.util.List;

public class TestProgressActivity extends BaseActivity {
    private ProgressView progress;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_testprogress);
        progress = (ProgressView) findViewById(R.id.test_progress);
    }

    @Override
    protected void initData() {
        ProgressView.Model m1 = new ProgressView.Model("练习次数","120 次",80.0F,
                R.color.bgColor,R.color.color01);
        ProgressView.Model m2 = new ProgressView.Model("累计练习","240 次",90.0F,
                R.color.bgColor,R.color.color02);
        ProgressView.Model m3 = new ProgressView.Model("超越用户","50 %",50.0F,
                R.color.bgColor,R.color.color03);

        // The models are added in order m1, m2, m3 and handed over as one list through setModels.
        List<ProgressView.Model> models = new ArrayList<>();
        models.add(m1);
        models.add(m2);
        models.add(m3);
        progress.setModels(models);
    }

    @Override
    protected int setStatusBarColor() {
        return 0;
    }
}
