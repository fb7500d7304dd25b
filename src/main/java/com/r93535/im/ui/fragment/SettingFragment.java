/*
 * Shows the current user's name and department and opens one of four screens when the user taps a
 * row. initView looks up the views, initData attaches this fragment as the click listener on all
 * four rows, and onResume reloads the stored user into the two text views. onClick sends each row
 * to its activity by matching the view id.
 */
package com.r93535.im.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.r93535.im.R;
import com.r93535.im.base.BaseFragment;
import com.r93535.im.bean.User;
import com.r93535.im.ui.activity.AboutActivity;
import com.r93535.im.ui.activity.ChangeAccountActivity;
import com.r93535.im.ui.activity.MyInformationActivity;
import com.r93535.im.ui.activity.SettingActivity;
import com.r93535.im.util.SPUtils;

/**
 * 我的
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The view fields are assigned in initView, and both initData and onResume use them, so
     * initView has to run first.
     */
    private TextView userName;
    private TextView dept;
    private LinearLayout myInformationLinear;
    private LinearLayout changeAccountLinear;
    private LinearLayout settingLinear;
    private LinearLayout aboutLinear;

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.fragment_setting);
        userName = (TextView) findViewById(R.id.userName);
        dept = (TextView) findViewById(R.id.dept);
        myInformationLinear = (LinearLayout) findViewById(R.id.myInformationLinear);
        changeAccountLinear = (LinearLayout) findViewById(R.id.changeAccountLinear);
        settingLinear = (LinearLayout) findViewById(R.id.settingLinear);
        aboutLinear = (LinearLayout) findViewById(R.id.aboutLinear);
    }

    @Override
    protected void initData() {
        // Every row shares the one listener; onClick tells them apart by view id.
        myInformationLinear.setOnClickListener(this);
        changeAccountLinear.setOnClickListener(this);
        settingLinear.setOnClickListener(this);
        aboutLinear.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        //切换账号后显示当前用户
        User user = SPUtils.getUserBean("userInfo");
        userName.setText(user.getDisplayName());
        dept.setText(user.getDeptName());
    }

    @Override
    public void onClick(View v) {
        // An id matching none of the four cases falls through and nothing happens.
        switch (v.getId()) {
            case R.id.myInformationLinear:
                startActivity(new Intent(getActivity(), MyInformationActivity.class));
                break;
            case R.id.changeAccountLinear:
                startActivity(new Intent(getActivity(), ChangeAccountActivity.class));
                break;
            case R.id.settingLinear:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.aboutLinear:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
        }
    }
}
