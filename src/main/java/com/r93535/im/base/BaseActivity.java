/*
 * Base for the app's activities. onCreate colors the navigation bar, sets the Request base URL,
 * locks portrait, applies the subclass's status-bar color, registers with AppManager, and then
 * calls initView and, once permissions allow, initData. When getPermissionValidate is true,
 * initData runs at once only if UIUtils.requestPermissions reports success; otherwise
 * onRequestPermissionsResult calls it for any request code except the call-permission one. The
 * class also offers a double-back exit for pages that opt in, and a call helper that asks for
 * CALL_PHONE before showing a confirmation dialog.
 */
package com.r93535.im.base;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.r93535.im.R;
import com.r93535.im.http.Request;
import com.r93535.im.util.AppManager;
import com.r93535.im.util.StatusBarUtil;
import com.r93535.im.util.ToastUtil;
import com.r93535.im.util.UIUtils;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Request code used only for CALL_PHONE; results carrying it never trigger initData.
     */
    public static final int REQUEST_CALL_PERMISSION = 10111;
    private BaseActivity mActivity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UIUtils.setFootBarColor(this, R.color.color_white);
        Request.initBaseUrl("https://apps.company.example/services/MH00301/qmh");//设置baseurl
        // 强制为竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //设置沉浸式状态栏，由子类返回具体颜色。
        StatusBarUtil.setStatusBarColor(this, setStatusBarColor());
        mActivity = this;
        AppManager.getInstance().addActivity(this);
        initView(savedInstanceState);
        // A subclass returns false from getPermissionValidate to skip the permission step, and
        // initData then runs straight after initView.
        if (getPermissionValidate()) {
            try {
                if (UIUtils.requestPermissions(this)) {
                    initData();
                }
            } catch (PackageManager.NameNotFoundException e) {
                ToastUtil.showSafeToast("权限请求失败，请尝试升级应用或卸载重新安装最新版应用！");
                e.printStackTrace();
            }
        } else {
            initData();
        }
    }

    /**
     * 设置沉浸式状态栏，由子类返回具体颜色。
     */
    @ColorRes
    protected abstract int setStatusBarColor();

    /**
     * Alternative to the colored bar that makes the status bar translucent; subclasses call it
     * themselves.
     */
    protected void notSetStatusBarColor() {
        StatusBarUtil.setStatusBarTranslucent(this);
    }

    /**
     * 设置布局文件后初始化view
     */
    protected abstract void initView(Bundle savedInstanceState);

    /**
     * setContentView、initView 之后 initData;
     */
    protected abstract void initData();

    protected boolean getPermissionValidate() {
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults[0] is read only when permissions is non-empty. A denied call permission
        // just shows a toast, because call() returned without a dialog and must be invoked again.
        if (requestCode == REQUEST_CALL_PERMISSION && permissions.length != 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "请允许拨号权限后再试", Toast.LENGTH_SHORT).show();
        }
        // Any other request code is treated as the startup permission request, so initData runs
        // whether or not it was granted.
        if (requestCode != REQUEST_CALL_PERMISSION) {
            initData();
        }
    }

    private long exitTime = 0;//为退出结束应用而设。

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isKeyBackExit()) {
                // Two back presses within 2000 ms exit. A first press at t=10000 stores exitTime;
                // a second at t=11500 (1500 ms later) calls exitApp, while one at t=12500 shows
                // the toast again and restarts the window. exitTime starts at 0, so the first
                // press always shows the toast.
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    ToastUtil.showSafeToast("再按一次退出");
                    exitTime = System.currentTimeMillis();
                } else {
                    AppManager.getInstance().exitApp();
                }
                // The press is consumed in both branches, so the default back handling does not
                // finish the activity.
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * False by default, so the back key behaves normally unless setKeyBackExit(true) is called.
     */
    private boolean keyBackExit;

    private boolean isKeyBackExit() {
        return keyBackExit;
    }

    /**
     * 是否让当前页面双击返回键退出app
     */
    public void setKeyBackExit(boolean keyBackExit) {
        this.keyBackExit = keyBackExit;
    }

    /***
     * 申请权限
     */
    public boolean checkReadPermission(String permission, int requestCode) {
        // Returns true when the permission is already granted. Otherwise it starts the system
        // request and returns false, and the outcome arrives in onRequestPermissionsResult under
        // requestCode.
        boolean result = true;
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            result = false;
        }
        return result;
    }

    /***
     * 拨号
     */
    public void call(final String telPhone) {
        // Without the permission no dialog is shown; the request starts and the user has to call
        // again after granting it.
        if (checkReadPermission(Manifest.permission.CALL_PHONE, REQUEST_CALL_PERMISSION)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(telPhone).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // ACTION_CALL dials directly and needs CALL_PHONE; a SecurityException is
                        // only printed.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel://" + telPhone));
                        startActivity(intent);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                }
            });
            // Not cancelable, so the dialog closes only through one of its two buttons.
            builder.setCancelable(false);
            builder.show();
        }
    }
}
