/*
 * Keeps at most one progress dialog in a static volatile field. Showing always dismisses the
 * previous one first, so the field refers only to the newest dialog. The dialog is styled dark,
 * with the text and spinner in the same colour; its message is hidden when empty.
 */
package com.r93535.im.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.r93535.im.R;

/**
 * 简洁的加载进度框：全应用只有一个，静态地显示和关闭。
 * dismiss 和 isShowing 可在任意线程调用（Dialog 会把关闭转到它自己的主线程）。
 */
public class SuccinctProgress {
    /**
     * Holds the most recently shown dialog, or null after dismiss. volatile makes a write from one
     * thread visible to reads from other threads.
     */
    private static volatile Dialog progressDialog;

    private SuccinctProgress() {
    }

    /**
     * 显示进度框；已有一个在显示时先关掉它。
     *
     * @param message                  提示文字
     * @param theme                    外观：调用方都传 2，深色卡片、白字
     * @param isCanceledOnTouchOutside 点框外是否关闭
     * @param cancelable               返回键是否关闭
     */
    public static void showSuccinctProgress(Context context, String message, int theme,
                                            boolean isCanceledOnTouchOutside, boolean cancelable) {
        // Dismissing first means a new call replaces the old dialog instead of stacking a second
        // one on top.
        dismiss();
        Dialog dialog = new Dialog(context, R.style.widget_progress_dialog);
        dialog.setContentView(R.layout.widget_succinct_progress);
        View card = dialog.findViewById(R.id.widget_progress_card);
        TextView messageView = (TextView) dialog.findViewById(R.id.widget_progress_message);
        ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.widget_progress_bar);
        card.setBackgroundResource(R.drawable.widget_progress_bg_dark);
        int textColor = context.getResources().getColor(R.color.widget_progress_text_dark);
        messageView.setTextColor(textColor);
        // The spinner is tinted with the text colour, so the two always match.
        progressBar.getIndeterminateDrawable().setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
        messageView.setText(message);
        // A null or empty message removes the text view from the layout, leaving only the spinner.
        messageView.setVisibility(message == null || message.length() == 0 ? View.GONE : View.VISIBLE);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        // The field is set before show, so isShowing and dismiss can already reach this dialog.
        progressDialog = dialog;
        dialog.show();
    }

    public static void dismiss() {
        Dialog dialog = progressDialog;
        // The field is cleared before dismissing, so a second dismiss, or isShowing, sees null and
        // does nothing more.
        progressDialog = null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static boolean isShowing() {
        Dialog dialog = progressDialog;
        return dialog != null && dialog.isShowing();
    }
}
