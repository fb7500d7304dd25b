/*
 * Shows the app's version name and three phone numbers, and tapping a number passes its displayed
 * text to call. initView sets up the header and registers this activity as the click listener of
 * the three number views. initData then fills in the version from the package manager.
 */
package com.r93535.im.ui.activity;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.r93535.im.R;
import com.r93535.im.base.BaseActivity;
import com.r93535.im.ui.widget.HeaderWidget;
import com.r93535.im.util.UIUtils;

/**
 * @desc 关于我们，点击号码可拨打热线电话
 */

public class AboutOurActivity extends BaseActivity implements View.OnClickListener {

	private HeaderWidget header;
	private TextView versionName;
	private TextView cityPhoneTv;
	private TextView roadPhoneTv;
	private TextView phoneNoTv;
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_aboutour);
		UIUtils.setFullScreenBackground(this);
		header = (HeaderWidget) findViewById(R.id.header);
		versionName = (TextView) findViewById(R.id.versionName);

		roadPhoneTv = (TextView) findViewById(R.id.roadPhone);
		cityPhoneTv = (TextView) findViewById(R.id.cityPhone);
		phoneNoTv = (TextView) findViewById(R.id.phoneNo);

		header.setTitle("关于我们");
		header.setReturnVisible(true);
		header.setOnReturnPressListener(new HeaderWidget.OnReturnPressListener() {
			@Override
			public void onPress(View view) {
				finish();
			}
		});
		roadPhoneTv.setOnClickListener(this);
		cityPhoneTv.setOnClickListener(this);
		phoneNoTv.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		versionName.setText(getVersionInfo());
	}

	/**
	 * Reads the versionName of this app's own package with no extra flags, and returns null if the
	 * lookup throws.
	 */
	private String getVersionInfo() {
		try {
			PackageInfo packageInfo = UIUtils.getContext().getPackageManager().getPackageInfo(
					UIUtils.getContext().getPackageName(), 0);
			return packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onClick(View v) {

		// The number dialled is whatever text the tapped view shows, so changing the layout text
		// changes what is called; other ids do nothing.
		switch (v.getId()) {
			case R.id.roadPhone:
				String roadPhoneStr = roadPhoneTv.getText().toString();
				call(roadPhoneStr);
				break;
			case R.id.cityPhone:
				String cityPhoneStr = cityPhoneTv.getText().toString();
				call(cityPhoneStr);
				break;
			case R.id.phoneNo:
				String phoneNoStr = phoneNoTv.getText().toString();
				call(phoneNoStr);
				break;
		}

	}

	@Override
	protected int setStatusBarColor() {
		return 0;
	}
}
