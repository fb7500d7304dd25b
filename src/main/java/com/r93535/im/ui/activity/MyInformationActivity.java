/*
 * Shows the signed-in user's profile from values stored in SPUtils. initView binds the header, the
 * text views and the two edit icons. initData fills the avatar text from displayName and the
 * fields from the stored userInfo bean. Clicks on both icons go to onClick, which takes no action
 * on them.
 */
package com.r93535.im.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import circletextimage.viviant.com.circletextimagelib.view.CircleTextImage;

import com.r93535.im.R;
import com.r93535.im.base.BaseActivity;
import com.r93535.im.bean.User;
import com.r93535.im.ui.widget.HeaderWidget;
import com.r93535.im.util.SPUtils;
import com.r93535.im.util.UIUtils;

public class MyInformationActivity extends BaseActivity implements View.OnClickListener {

    private HeaderWidget header;
    //名
    private TextView userName;
    //部门
    private TextView dept;
    //职务
    private TextView prority;
    //手机号码
    private TextView phone;
    //办公电话
    private TextView officePhone;
    //邮箱
    private TextView mailBox;

    private User user;
    private CircleTextImage circleTextImage;

    private ImageView officePhoneIv;
    private ImageView mailBoxIv;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_myinformation);
        UIUtils.setFullScreenBackground(this);

        header = (HeaderWidget) findViewById(R.id.header);
        header.setReturnVisible(true);
        header.setOnReturnPressListener(new HeaderWidget.OnReturnPressListener() {
            @Override
            public void onPress(View v) {
                finish();
            }
        });
        header.setTitle("个人资料");


        userName = (TextView) findViewById(R.id.name);
        dept = (TextView) findViewById(R.id.dept);
        prority = (TextView) findViewById(R.id.prority);
        phone = (TextView) findViewById(R.id.phone);
        officePhone = (TextView) findViewById(R.id.showOfficePhone);
        mailBox = (TextView) findViewById(R.id.showMailBox);

        officePhoneIv = (ImageView) findViewById(R.id.updateOfficePhone);
        mailBoxIv = (ImageView) findViewById(R.id.updateMailBox);

        // Both icons share this activity as their listener, so onClick receives every click from
        // either one.
        officePhoneIv.setOnClickListener(this);
        mailBoxIv.setOnClickListener(this);


    }

    @Override
    protected void initData() {
        String displayName = SPUtils.getString("displayName", "");
        // An empty displayName leaves the avatar untouched.
        if (!displayName.equals("")) {
            int len = displayName.length();
            circleTextImage = (CircleTextImage) this.findViewById(R.id.displayName);
            // The avatar shows the last two characters of the name, or the only one when it has
            // one character: "Li" shows "Li", and a three-character name shows its last two.
            if (len <= 1)
                circleTextImage.setText4CircleImage(displayName.substring(len - 1, len));
            else if (len >= 2)
                circleTextImage.setText4CircleImage(displayName.substring(len - 2, len));
        }

        // The fields come from the userInfo bean, which is stored separately from displayName, so
        // the avatar text and the name field can differ.
        user = SPUtils.getUserBean("userInfo");

        userName.setText(user.getDisplayName());
        dept.setText(user.getDeptName());
        prority.setText(user.getProname());
        phone.setText(user.getMobile());
        officePhone.setText(user.getFixedphone());
        mailBox.setText(user.getEmail());


    }

    @Override
    protected int setStatusBarColor() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }


}
