/*
 * Shows a bottom-anchored dialog with an hour wheel (00–23) and a minute wheel (00–59), seeded
 * from a default time string in HH:mm form. The constructor builds the dialog before looking up
 * its views, and sets the calendar before filling the wheels, because the wheels' first rows are
 * read from that calendar. Each wheel's listener writes the picked value into both the shared
 * calendar and the hour or min field. The select view passes the formatted calendar time and those
 * two fields to the result handler, then closes the dialog.
 */
package org.feezu.liuli.timeselector;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.feezu.liuli.timeselector.Utils.DateUtil;
import org.feezu.liuli.timeselector.Utils.ScreenUtil;
import org.feezu.liuli.timeselector.view.PickerView;

/**
 * description：按小时和分钟选择时间段 <br>
 */
public class LongTimeSelector {
    private Activity context;
    private TimeSelector.ResultHandler handler;
    private final long ANIMATORDELAY = 200;
    // 格式
    private static final String FORMAT = "HH:mm";

    private PickerView hours_pv, minutes_pv;

    private TextView hours_text, minutes_text;
    private Dialog selectorDialog;

    /**
     * 确定和取消按钮
     */
    private TextView tvCancle;
    private View tvSelect;
    // 时间值
    private final Calendar selectCalendar;
    private List<String> hours = new ArrayList<String>();
    private List<String> minutes = new ArrayList<String>();
    /**
     * Values passed to handleDuration. They start as the constructor's arguments, not as values
     * parsed from defaultTimeData, and change only when a wheel reports a selection.
     */
    private Integer hour;
    private Integer min;

    /**
     *
     * @param context
     * @param defaultTimeData 默认选中的时间，格式为 HH:mm
     */
    public LongTimeSelector(Activity context, String defaultTimeData, Integer hour, Integer min, TimeSelector.ResultHandler handler) {
        this.selectCalendar = Calendar.getInstance();
        this.context = context;
        this.handler = handler;
        this.hour = hour;
        this.min = min;
        // initDialog must run before initView, which looks up the wheels and buttons inside the
        // dialog's content view.
        initDialog();
        initView();
        // Set before initPickerData, which takes the starting rows from this calendar's hour and
        // minute.
        selectCalendar.setTime(parseDate(defaultTimeData));
        arrangeDate();
        initPickerData();
        initListener();
    }
    private void initDialog() {
        if (selectorDialog == null) {
            selectorDialog = new Dialog(context, R.style.time_dialog);
            selectorDialog.setCancelable(false);
            selectorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            selectorDialog.setContentView(R.layout.dialog_longtimeselector);
            Window window = selectorDialog.getWindow();
            // Anchors the dialog to the bottom and stretches it to the screen width that
            // ScreenUtil reports.
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ScreenUtil.getInstance(context).getScreenWidth();
            window.setAttributes(lp);
        }
    }

    private void initView() {
        hours_pv = (PickerView) selectorDialog.findViewById(R.id.hours_pv);
        minutes_pv = (PickerView) selectorDialog.findViewById(R.id.minutes_pv);
        hours_text = (TextView) selectorDialog.findViewById(R.id.hours_text);
        minutes_text = (TextView) selectorDialog.findViewById(R.id.minute_text);
        tvCancle = (TextView) selectorDialog.findViewById(R.id.tv_cancle);
        tvSelect = selectorDialog.findViewById(R.id.tv_select);
    }

    private void initListener() {
        hours_pv.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // The wheel passes its row text, such as "07", and Integer.parseInt turns it into
                // 7 for both the calendar and the hour field.
                selectCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(text));
                hour = Integer.parseInt(text);
            }
        });
        minutes_pv.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                selectCalendar.set(Calendar.MINUTE, Integer.parseInt(text));

                min = Integer.parseInt(text);
            }
        });
        // Cancel only dismisses the dialog, so the handler is not called.
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectorDialog.dismiss();
            }
        });
        tvSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The formatted string comes from the calendar, while hour and min come from the
                // fields. For a wheel the user never moved, the string shows the default time but
                // the number is the constructor's argument.
                handler.handleDuration(DateUtil.format(selectCalendar.getTime(), FORMAT), hour, min);
                selectorDialog.dismiss();
            }
        });
    }
    private void excuteAnimator(long delayTime, View view) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(
                view,
                PropertyValuesHolder.ofFloat("alpha", 1f, 0f, 1f),
                PropertyValuesHolder.ofFloat("scaleX", 1f, 1.3f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 1.3f, 1f)
        );
        animator.setDuration(delayTime).start();
    }
    /** 给滚轮加载数据 */
    private void initPickerData() {
        hours_pv.setData(hours);
        minutes_pv.setData(minutes);

        // Both lists start at 00 at index 0, so each value is also its row index. For example,
        // 14:05 selects row 14 and row 5.
        hours_pv.setSelected(selectCalendar.get(Calendar.HOUR_OF_DAY));
        minutes_pv.setSelected(selectCalendar.get(Calendar.MINUTE));
    }
    /**
     * 显示选择对话框
     */
    public void show() {
        // Turns on dismissal by touching outside the dialog each time it is shown.
        selectorDialog.setCanceledOnTouchOutside(true);
        selectorDialog.show();
    }
    /** 数据初始化 */
    private void arrangeDate() {

        arrange(hours, 0, 23);
        arrange(minutes, 0, 59);
    }
    /** 排列数字 */
    private void arrange(List<String> strings, int start, int end) {
        // Clears the list first so a repeated call rebuilds it instead of appending. The range
        // from start to end is inclusive, so 0 to 23 gives 24 entries.
        strings.clear();
        for (int i = start; i <= end; i++) {
            strings.add(fomatTimeUnit(i));
        }
    }
    /** 显示两位数字（补0） */
    private String fomatTimeUnit(int unit) {
        // Pads single digits to two characters, so 7 becomes "07" and 12 stays "12". This matches
        // the two-digit fields of the HH:mm pattern.
        return unit < 10 ? "0" + unit : String.valueOf(unit);
    }

    private Date parseDate(String timeData) {
        return DateUtil.parse(timeData, FORMAT);
    }
    /**
     * 关闭对话框
     */
    public void closeDialog() {
        // Checks for null before dismissing.
        if (selectorDialog != null) {
            selectorDialog.dismiss();
        }
    }



}
