/*
 * Shows a two-button confirmation dialog and reports the user's choice through DialogCallBack.
 * alertDialog moves to the main thread through UIUtils.runInMainThread before it builds the
 * dialog. Because the dialog cannot be cancelled, the back key and outside touches do not close
 * it, so it is left only by pressing a button.
 */
package com.r93535.im.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * 确认对话框
 */
public class DialogUtils {

    /**
     * Each button calls its own method on the main thread; callBack is not null-checked, so a null
     * one fails only when a button is pressed.
     */
    public interface DialogCallBack {
        /**
         * 点了“确定”
         */
        void positive();

        /**
         * 点了“取消”
         */
        void negative();
    }

    /**
     * 显示带“确定”“取消”的对话框，可在任意线程调用
     */
    public static void alertDialog(final Context context, final String title, final String message,
                                   final DialogCallBack callBack) {
        UIUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                // context is used when the posted runnable runs, not at call time, so it must
                // still be able to show a window then.
                new AlertDialog.Builder(context)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callBack.positive();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callBack.negative();
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
        });
    }
}
