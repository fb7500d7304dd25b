/*
 * Opens the address from the "url" intent extra in an in-app WebView, titled first with the
 * "appName" extra and then with each page title once it is received. Before loading, session
 * cookies are cleared and a cookie built from the JWT value stored in SPUtils is set for that
 * address. initData fixes the order: read the url, set the cookie, configure and load the page
 * (setCookie calls showWebView), then read the other extras and create the loading dialog. Both
 * header buttons just finish the activity.
 */
package com.r93535.im.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.r93535.im.R;
import com.r93535.im.base.BaseActivity;
import com.r93535.im.ui.widget.HeaderWidget;
import com.r93535.im.util.MyDialogUtil;
import com.r93535.im.util.SPUtils;
import com.r93535.im.util.UIUtils;

public class WebViewActivity extends BaseActivity {

    private WebView urlWebView;
    private HeaderWidget headerWidget;

    private String url;
    private String appId;//唯一标识一个app
    private String appName;//当前app的名字


    private Dialog myDialog;//加载等待提醒框

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_webview);
        UIUtils.setFullScreenBackground(this);
        urlWebView = (WebView) this.findViewById(R.id.urlWebView);
        headerWidget = (HeaderWidget) findViewById(R.id.header);
        headerWidget.setReturnVisible(true);
        headerWidget.setOtherVisible(true);
        headerWidget.setOnOtherPressListener(new HeaderWidget.OnOtherPressListener() {
            @Override
            public void onPress(View v) {
                finish();
            }
        });
        headerWidget.setOnReturnPressListener(new HeaderWidget.OnReturnPressListener() {
            @Override
            public void onPress(View v) {
                finish();
            }
        });

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        System.out.println("进来了吗"+url);
        // The url must already be read, since the cookie is scoped to that address and showWebView
        // loads it.
        setCookie();
        appId = intent.getStringExtra("appId");
        appName = intent.getStringExtra("appName");
        headerWidget.setTitle(appName);//设置中间的title

        //创建dialog对象
        myDialog = MyDialogUtil.createLoadingDialog(WebViewActivity.this, "正在加载中...");

    }

    void setCookie() {
        // With a stored JWT of "abc", this yields "CRBIMSSOJWT=abc; path=/".
        String cur_cookie = "CRBIMSSOJWT=" + SPUtils.getString("JWT", "") + "; path=/";
        CookieManager cookieManager = CookieManager.getInstance();
        // API 21 and later use removeSessionCookies followed by flush; older versions use
        // removeSessionCookie and persist through CookieSyncManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // For Android Version >= 21
            cookieManager.removeSessionCookies(null);
            cookieManager.flush();
        } else {
            // For Android Version < 21
            cookieManager.removeSessionCookie();
            CookieSyncManager.getInstance().sync();
        }
        cookieManager.setAcceptCookie(true);
        System.out.println("穿进去的cookie");
        // This runs after session cookies are cleared and before showWebView loads the url, so the
        // first request can carry the cookie.
        cookieManager.setCookie(url, cur_cookie);
        showWebView();
    }

    private void showWebView() {
        WebSettings webSettings = urlWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 使用javascript
        webSettings.setUseWideViewPort(true);// 支持viewport
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);

        urlWebView.loadUrl(url);

        urlWebView.setWebViewClient(new WebViewClient() {
            // Loading the link in the same view and returning true keeps every link navigation
            // inside this WebView instead of handing it to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //使用当前的WebView加载页面
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The dialog is only created here when it is missing; nothing here shows it.
                if (myDialog == null) {
                    //创建dialog对象
                    myDialog = MyDialogUtil.createLoadingDialog(WebViewActivity.this, "正在加载中...");
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                //关闭dialog对象
                myDialog.dismiss();
            }


        });
        // Each title the page reports replaces the appName title set in initData.
        urlWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                headerWidget.setTitle(title);
            }
        });
    }

    @Override
    protected int setStatusBarColor() {
        return 0;
    }
}
