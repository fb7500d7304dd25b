/*
 * Static helpers built on the context, main-thread handler and main thread supplied by
 * BaseApplication. They cover resources and sizes, running work on the main thread, window and bar
 * styling, runtime permissions, device and version information, and an update flow. That flow
 * chains downloadMHApk, FileUtils.downloadFile and installApk, and FileUtils drives the progress
 * dialog through listener callbacks on the main thread.
 */
package com.r93535.im.util;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.r93535.im.base.BaseApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 与界面、应用、设备有关的常用方法
 */
public class UIUtils {
    /**
     * 应用运行需要的权限（在清单中声明过的才会申请）
     */
    private static final String[] NEEDED_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };
    /**
     * Passed with the permission request so the activity's onRequestPermissionsResult can tell
     * this request apart from others.
     */
    private static final int REQUEST_PERMISSIONS = 10110;

    public static Context getContext() {
        return BaseApplication.getContext();
    }

    public static Handler getHandler() {
        return BaseApplication.getHandler();
    }

    public static Resources getResources() {
        return getContext().getResources();
    }

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(getContext(), colorRes);
    }

    public static int getDimens(int dimenRes) {
        return getResources().getDimensionPixelSize(dimenRes);
    }

    public static int dip2px(float dip) {
        float density = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px, not 27.
        return (int) (dip * density + 0.5f);
    }

    public static View inflate(int layoutRes) {
        return View.inflate(getContext(), layoutRes, null);
    }

    /**
     * 在主线程执行：当前就是主线程时直接执行，否则投递到主线程
     */
    public static void runInMainThread(Runnable runnable) {
        // On the main thread the runnable runs inline before this returns; from any other thread
        // it is queued and runs later.
        if (Thread.currentThread() == BaseApplication.getMainThread()) {
            runnable.run();
        } else {
            getHandler().post(runnable);
        }
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        getHandler().postDelayed(runnable, delayMillis);
    }

    /**
     * 让窗口背景铺满整个屏幕（透明的状态栏下也显示窗口背景），内容仍排在状态栏下方
     */
    public static void setFullScreenBackground(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // Layout-fullscreen lets the window draw behind the status bar, and layout-stable
            // keeps the insets steady as the bars show and hide.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            if (content != null && content.getChildCount() > 0) {
                // Padding from fitsSystemWindows on the first content child keeps the content
                // below the status bar. This needs setContentView to have run already; otherwise
                // no child is found and nothing is padded.
                content.getChildAt(0).setFitsSystemWindows(true);
            }
        }
    }

    /**
     * 设置底部导航栏的颜色
     */
    public static void setFootBarColor(Activity activity, int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setNavigationBarColor(getColor(colorRes));
        }
    }

    /**
     * 申请应用需要的权限。都已授予时返回true，可以继续；否则发起申请并返回false，
     * 结果回到Activity的onRequestPermissionsResult。
     */
    public static boolean requestPermissions(Activity activity) throws PackageManager.NameNotFoundException {
        PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                PackageManager.GET_PERMISSIONS);
        // requestedPermissions is null when the manifest declares none, so an empty list is used.
        // Undeclared permissions are skipped because the system cannot grant them.
        List<String> declared = info.requestedPermissions == null
                ? new ArrayList<String>() : Arrays.asList(info.requestedPermissions);
        List<String> missing = new ArrayList<>();
        for (String permission : NEEDED_PERMISSIONS) {
            if (declared.contains(permission)
                    && ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        // Only the missing permissions are asked for, in one batch. A false return means the
        // result is still pending, not that a permission was refused.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
        return false;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * 当前安装的版本号（versionName）
     */
    public static String getVersion() {
        try {
            PackageInfo info = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package gives an empty version, which isNeedsUpgrade reads as 0.
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 设备标识
     */
    public static String getDeviceId() {
        return Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 比较点分的版本号（各段按数字比较，段数不同时缺的段按0算），latest比current新时返回true
     */
    public static boolean isNeedsUpgrade(String current, String latest) {
        // Example: current 1.2 against latest 1.10 compares 1 with 1, then 2 with 10, so it
        // returns true; 1.2 against 1.2.0 pads the missing part with 0 and returns false.
        String[] currentParts = current.trim().split("\\.");
        String[] latestParts = latest.trim().split("\\.");
        int length = Math.max(currentParts.length, latestParts.length);
        for (int i = 0; i < length; i++) {
            long c = i < currentParts.length ? parseVersionPart(currentParts[i]) : 0;
            long l = i < latestParts.length ? parseVersionPart(latestParts[i]) : 0;
            if (l != c) {
                return l > c;
            }
        }
        return false;
    }

    private static long parseVersionPart(String part) {
        part = part.trim();
        // An empty part, as in "1..2", counts as 0 and spaces are trimmed, but a part such as "2b"
        // makes Long.parseLong throw NumberFormatException.
        return part.isEmpty() ? 0 : Long.parseLong(part);
    }

    public static long getFileSize(File file) throws Exception {
        return file.exists() ? file.length() : 0;
    }

    /**
     * 下载新版本的安装包（显示下载进度），完成后调起系统安装
     */
    public static void downloadMHApk(String versionName, long fileSize, final Activity activity) {
        // The query combines the saved userid preference, the device id and versionName, which
        // serves as the file id.
        String url = "https://apps.im-portal.example/services/MH00302/qmh/DownloadFile"
                + "?id=" + SPUtils.getString("userid", "") + "&mepId=" + getDeviceId()
                + "&fileId=" + versionName + "&type=APK&platform=A";
        // The APK is saved as MH_<version>.apk in qmhim/download on primary external storage, so
        // downloading the same version again overwrites the earlier file.
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "qmhim" + File.separator + "download";
        final ProgressDialog pdDialog = new ProgressDialog(activity);
        pdDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pdDialog.setTitle("正在下载新版本……");
        pdDialog.setMessage("版本 " + versionName + "，大小 " + Formatter.formatFileSize(activity, fileSize));
        pdDialog.setIndeterminate(false);
        // A maximum of 100 matches the 0 to 100 percent values FileUtils reports, so setProgress
        // can take them unchanged.
        pdDialog.setMax(100);
        // The dialog cannot be cancelled, so it stays until onComplete or onFailure dismisses it.
        pdDialog.setCancelable(false);
        pdDialog.setCanceledOnTouchOutside(false);
        FileUtils.downloadFile(url, "MH_" + versionName + ".apk", dir, new FileUtils.FileDownloadListener() {
            @Override
            public void onBefore() {
                pdDialog.show();
            }

            @Override
            public void onProgress(int progress) {
                pdDialog.setProgress(progress);
            }

            @Override
            public void onComplete(String path) {
                pdDialog.dismiss();
                installApk(path);
            }

            @Override
            public void onFailure(String errMsg) {
                pdDialog.dismiss();
                ToastUtil.showSafeToast("下载升级包失败！");
            }
        });
    }

    /**
     * 调起系统安装界面安装APK
     */
    public static void installApk(String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }
}
