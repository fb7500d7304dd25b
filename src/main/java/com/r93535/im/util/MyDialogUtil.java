/*
 * Builds a loading dialog with a message and shows it at once, returning it so the caller can
 * dismiss it when the work ends.
 */
package com.r93535.im.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.r93535.im.R;

/**
 * 加载等待框
 */
public class MyDialogUtil {

    /**
     * 创建并显示一个带文字的加载等待框
     */
    public static Dialog createLoadingDialog(Context context, String message) {
        View view = View.inflate(context, R.layout.util_loading_dialog, null);
        TextView text = (TextView) view.findViewById(R.id.util_loading_text);
        text.setText(message);
        Dialog dialog = new Dialog(context, R.style.util_loading_dialog);
        dialog.setContentView(view);
        // The back key closes it but outside touches do not, so a stray tap cannot hide the wait
        // indicator.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }
}
