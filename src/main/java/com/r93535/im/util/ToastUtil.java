/*
 * Shows short toasts with the application context; showSafeToast goes through runInMainThread so
 * that any thread can call it.
 */
package com.r93535.im.util;

import android.widget.Toast;

/**
 * 提示
 */
public class ToastUtil {

    /**
     * 在主线程显示提示
     */
    public static void showToast(String text) {
        Toast.makeText(UIUtils.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 可在任意线程调用：切到主线程显示提示
     */
    public static void showSafeToast(final String text) {
        UIUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                showToast(text);
            }
        });
    }
}
