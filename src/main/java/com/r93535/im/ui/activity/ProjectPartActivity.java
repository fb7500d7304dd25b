/*
 * Provides two entry points on a query screen titled "综合查询". Tapping the goWeb icon shows progress
 * and posts a "GetAppLink" request for app id "345". On success, the returned URL and that app id
 * are handed to WebViewActivity. On error code "112", the login screen opens with flag
 * "multiDevices"; other errors just show the server message. The scan icon opens MyScannerActivity
 * directly, and the header's return button finishes the activity.
 */
package com.r93535.im.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.r93535.im.R;
import com.r93535.im.base.BaseActivity;
import com.r93535.im.bean.AppLinkBean;
import com.r93535.im.bean.ParamsMap;
import com.r93535.im.callback.OKHttpCallBack2;
import com.r93535.im.http.OKAsyncClient;
import com.r93535.im.http.Request;
import com.r93535.im.ui.widget.HeaderWidget;
import com.r93535.im.ui.widget.SuccinctProgress;
import com.r93535.im.util.ToastUtil;
import com.r93535.im.util.UIUtils;

import java.util.Map;

public class ProjectPartActivity extends BaseActivity {

    private HeaderWidget header;

    private ImageView goWebview, scan;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_projectpart);
        UIUtils.setFullScreenBackground(this);
        header = (HeaderWidget) findViewById(R.id.header);

        header.setTitle("综合查询");
        header.setReturnVisible(true);
        header.setOnReturnPressListener(new HeaderWidget.OnReturnPressListener() {
            @Override
            public void onPress(View v) {
                finish();
            }
        });
        goWebview = (ImageView) findViewById(R.id.goWeb);
        scan = (ImageView) findViewById(R.id.scan);
    }

    @Override
    protected void initData() {
        getIntent().getStringExtra("appId");

        goWebview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Progress is shown on each tap before the request; getQyyUrl dismisses it in
                // every outcome, including its catch block.
                SuccinctProgress.showSuccinctProgress(ProjectPartActivity.this, "正在加载中···", 2,
                        false, true);

                getQyyUrl("345");
            }
        });

        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProjectPartActivity.this, MyScannerActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected int setStatusBarColor() {
        return 0;
    }

    /**
     * Posts the link request asynchronously and returns at once. appId is declared final so the
     * anonymous callback can forward it to WebViewActivity.
     */
    private void getQyyUrl(final String appId) {
        try {
            Request request = new Request(ProjectPartActivity.this);
            Map<String, Object> paramsMap = ParamsMap.getInstance("GetAppLink").getParamsMap();
            // Fixed request fields are platform "A", an empty "params" value and language "cn",
            // added to the GetAppLink map alongside appId.
            paramsMap.put("platform", "A");
            paramsMap.put("appId", appId);
            paramsMap.put("params", "");
            paramsMap.put("langId", "cn");
            request.addParamsMap(paramsMap);
            OKAsyncClient.post(request, new OKHttpCallBack2<AppLinkBean>() {
                @Override
                public void onSuccess(Request request, AppLinkBean result) {
                    if (result.isSucceed()) {
                        SuccinctProgress.dismiss();
                        Intent intent = new Intent(ProjectPartActivity.this, WebViewActivity.class);
                        // The web screen receives both the URL from the response and the same
                        // appId that was requested.
                        intent.putExtra("url", result.getUrl());
                        intent.putExtra("appId", appId);
                        startActivity(intent);
                    } else {
                        SuccinctProgress.dismiss();
                        // The constant is compared first, so a null error code simply fails the
                        // match and falls through to the plain message toast.
                        if ("112".equals(result.getErrCode())) {
                            ToastUtil.showSafeToast(result.getMessage());
                            Intent intent = new Intent(ProjectPartActivity.this, LoginActivity.class);
                            intent.putExtra("flag", "multiDevices");
                            startActivity(intent);
                        } else {
                            ToastUtil.showSafeToast(result.getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(Request request, Exception exception) {
                    // Request failures close the progress dialog and show the exception's message.
                    SuccinctProgress.dismiss();
                    ToastUtil.showSafeToast(exception.getMessage());
                }
            });
        } catch (Exception exception) {
            SuccinctProgress.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the progress dialog if it is still open when the screen is destroyed.
        if (SuccinctProgress.isShowing()) SuccinctProgress.dismiss();
        super.onDestroy();
    }
}
