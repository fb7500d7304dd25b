/*
 * Shows the About menu, where three rows open further About pages and a fourth row checks the
 * server for a newer APK. initView inflates the layout and finds the rows, and initData then
 * attaches this activity as their click listener, so initView must run first. The update check
 * posts the installed version and parses the server's JSON reply. It compares the reply's
 * versionName with either the installed version or a version name saved earlier in preferences. It
 * then either starts a download on the main thread or records the server's version and reports
 * that the app is current.
 */
package com.r93535.im.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.r93535.im.R;
import com.r93535.im.base.BaseActivity;
import com.r93535.im.callback.OKHttpCallBack2;
import com.r93535.im.http.OKAsyncClient;
import com.r93535.im.http.Request;
import com.r93535.im.ui.widget.HeaderWidget;
import com.r93535.im.util.SPUtils;
import com.r93535.im.util.ToastUtil;
import com.r93535.im.util.UIUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @desc 关于的页面
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {
	private HeaderWidget header;
	/**
	 * Rows of the About menu; each one is dispatched through onClick by its view id.
	 */
	private LinearLayout aboutOur;
	private LinearLayout aboutPlatform;
	private LinearLayout aboutRecommend;
	private LinearLayout updateApk;

	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_about);
		UIUtils.setFullScreenBackground(this);
		header = (HeaderWidget) findViewById(R.id.header);
		header.setTitle("关于");
		header.setReturnVisible(true);
		// The back button only finishes this activity, returning to whatever launched it.
		header.setOnReturnPressListener(new HeaderWidget.OnReturnPressListener() {

			@Override
			public void onPress(View view) {
				finish();
			}
		});

		aboutOur = (LinearLayout) findViewById(R.id.aboutOur);
		aboutPlatform = (LinearLayout) findViewById(R.id.aboutPlatform);
		aboutRecommend = (LinearLayout) findViewById(R.id.aboutRecommend);
		updateApk = (LinearLayout) findViewById(R.id.updateApk);
	}

	protected void initData() {
		aboutOur.setOnClickListener(this);
		aboutPlatform.setOnClickListener(this);
		aboutRecommend.setOnClickListener(this);
		updateApk.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Views with ids other than these four fall through with no effect.
		switch (v.getId()) {
			case R.id.aboutOur:
				startActivity(new Intent(AboutActivity.this, AboutOurActivity.class));
				break;
			case R.id.aboutPlatform:
				startActivity(new Intent(AboutActivity.this, AboutPlatformActivity.class));
				break;
			case R.id.aboutRecommend:
				startActivity(new Intent(AboutActivity.this, AboutRecommendActivity.class));
				break;
			case R.id.updateApk:
				checkUpdate();
				break;
		}
	}

	/**
	 * 与服务器比较，进行版本比较与更新
	 */
	private void checkUpdate() {
		try {
			// The request path carries platform "A" and the installed version, and the same values
			// are also sent as parameters; the stored JWT (empty if unset) is passed to Request
			// under the name "Cookie".
			Request request = new Request(this,
					"https://apps.example/services/MH00302/qmh/GetVersionInfo/" + "A/" + UIUtils.getVersion(), "Cookie", SPUtils.getString("JWT", ""));
			Map<String, Object> params = new HashMap<>();
			params.put("Action", "GetVersionInfo");
			params.put("platform", "A");//A Android I IOS
			params.put("version", UIUtils.getVersion());
			request.addParamsMap(params);
			OKAsyncClient.post(request, new OKHttpCallBack2<String>() {

				@Override
				public void onSuccess(Request request, String result) {
					try {
						if (result != null && !"".equals(result)) { //有版本信息
							//版本异常时视为已是最新版本
							if (result.equals("您当前的版本异常。")) {
								ToastUtil.showSafeToast("已是最新版本");
							} else {//不是最新版本（判断到底是不是最新版本）

								// local_versionname is written only on the no-download branches
								// below, so it holds the server version last seen without an
								// update; empty means nothing has been saved yet.
								String versionName = SPUtils.getString("local_versionname", "");
								JSONObject json = new JSONObject(result);
								// getString throws if versionName is missing, and Long.parseLong
								// below throws on a non-numeric size; both end in the catch that
								// shows getVersionInfoFail.
								String versionN = json.getString("versionName");

								if (versionName != null && !"".equals(versionName)) {//已经更新过,但是 是否已经有最新版了需要比较
									// When this returns true, the saved name, not the installed
									// version, becomes the base for the comparison with the
									// server; for installed 1.0, saved 1.2 and server 1.3, the
									// second call compares 1.2 with 1.3.
									boolean savedIsNewer = UIUtils.isNeedsUpgrade(UIUtils.getVersion(), versionName); //比较当前安装的版本号与本地保存的版本号
									if (savedIsNewer) {
										boolean needsUpdate = UIUtils.isNeedsUpgrade(versionName, versionN);
										if (needsUpdate) //需要更新
										{
											isForceUpdate(json.optBoolean("isForceUpdate"), json.getString("versionName"),
													Long.parseLong(json.getString("size")));

										} else {
											//已是最新版
											SPUtils.save("local_versionname", versionN);
											// Saving the server version here means the next check
											// compares against it instead of the installed
											// version.
											ToastUtil.showSafeToast("已是最新版本");

										}
									} else {
										// Otherwise the installed version is compared directly
										// with the server's.
										boolean needsUpdate = UIUtils.isNeedsUpgrade(UIUtils.getVersion(), versionN);
										if (needsUpdate) {
											//需要更新 准备下载
											isForceUpdate(json.optBoolean("isForceUpdate"), json.getString("versionName"),
													Long.parseLong(json.getString("size")));

										} else {
											//无需更新
											SPUtils.save("local_versionname", versionN);
											// This branch and the next report with the updateTig
											// string, unlike the literal toast used on the
											// saved-name branch.
											ToastUtil.showSafeToast(getString(R.string.updateTig));
										}
									}
								} else {
									//是否更新
									boolean needsUpdate = UIUtils.isNeedsUpgrade(UIUtils.getVersion(), versionN);
									if (needsUpdate) {
										// First check with no saved name: the installed version is
										// compared with the server's directly.
										isForceUpdate(json.optBoolean("isForceUpdate"), json.getString("versionName"),
												Long.parseLong(json.getString("size")));

									} else {//无需更新
										SPUtils.save("local_versionname", versionN);
										ToastUtil.showSafeToast(getString(R.string.updateTig));
									}
								}
							}
						} else { // 无版本信息
							System.out.println("得到的版本号66666：" + result);
							// A null or empty reply is reported with the same updateTig message as
							// the no-update branches.
							ToastUtil.showSafeToast(getString(R.string.updateTig));
						}
					} catch (Exception e) {
						ToastUtil.showSafeToast(getString(R.string.getVersionInfoFail));
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(Request request, Exception e) {
					// A failed request only shows a toast; nothing is retried or saved.
					ToastUtil.showSafeToast("请求版本信息失败");
				}
			});
		} catch (Exception e) {
			// Errors while building or posting the request are only logged, so the user sees no
			// message.
			e.printStackTrace();
		}
	}

	/**
	 * 在主线程下载更新APK
	 */
	private void isForceUpdate(boolean isForceUpdate, final String versionName, final long size) {

		// The download is posted to the main thread whichever thread calls this method; only
		// versionName and size are passed on.
		UIUtils.runInMainThread(new Runnable() {
			public void run() {
				UIUtils.downloadMHApk(versionName, size, AboutActivity.this);
			}
		});

	}

	@Override
	protected int setStatusBarColor() {
		// Returns 0 to the BaseActivity status bar hook, as the other About pages do.
		return 0;
	}
}
