/*
 * Shows a bottom dialog with month, day, hour and minute wheels for picking a date-time relative
 * to a start moment, which arrives as a string together with an end and a default. The constructor
 * parses the strings and fills the wheels: the start's month through December, the default month's
 * days, 24 hours and 60 minutes. It then selects the default's values. From then on the wheel
 * listeners update the shared selectCalendar. The day, hour and minute listeners compare
 * selectCalendar with the start's month, day and hour, and push the wheel back to the start value
 * when an earlier one is picked. The select view closes the dialog and sends selectCalendar,
 * formatted with FORMAT_STR, to the handler.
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

public class TimerPicker {
    private Activity context;
    private TimeSelector.ResultHandler handler;
    private final long ANIMATORDELAY = 200;
    // 格式
    private static final String FORMAT_MM = "yyyy-MM-dd HH:mm";
    private static final String FORMAT_SS = "yyyy-MM-dd HH:mm:ss";
    /**
     * Pattern used both to parse the constructor's strings and to format the handler's result. It
     * may only hold one of the two constants above.
     */
    private String FORMAT_STR = FORMAT_MM;
    private int startMonth;
    private int startDay;
    private int startHour;
    private PickerView month_pv, day_pv, hour_pv, minute_pv;
    private TextView minute_text;
    private Dialog selectorDialog;
    /**
     * 确定和取消按钮
     */
    private TextView tvCancle;
    private View tvSelect;
    private List<String> months = new ArrayList<String>();
    private List<String> days = new ArrayList<String>();
    private List<String> hours = new ArrayList<String>();
    private List<String> minutes = new ArrayList<String>();
    /**
     * The listeners read the start's month, day, hour and minute, but never its year.
     */
    private final Calendar startCalendar,endCalendar;
    // 时间值
    private final Calendar selectCalendar;
    private PickerView seconds_pv;

    /**
     * Creates only the three calendars and leaves the dialog, wheels and handler unset, so show
     * and the listeners depend on the other constructor.
     */
    public TimerPicker() {
        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();
        selectCalendar = Calendar.getInstance();
    }


    public TimerPicker(Activity context, String startData, String endData, String defaultTimeData, TimeSelector.ResultHandler handler) {
        this.context = context;
        this.handler = handler;
        // initDialog and initView run first. initView also calls setDateMode(FORMAT_MM), so the
        // parsing below uses the minute pattern.
        initDialog();
        initView();
        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();
        selectCalendar = Calendar.getInstance();
        // All three strings are parsed with FORMAT_STR, which is FORMAT_MM at this point, so they
        // must look like yyyy-MM-dd HH:mm.
        startCalendar.setTime(parseDate(startData));
        endCalendar.setTime(parseDate(endData));
        selectCalendar.setTime(parseDate(defaultTimeData));
        // These cached start fields are used by the listeners and by arrangeDate. Calendar.MONTH
        // is zero-based, so March is 2.
        startMonth = startCalendar.get(Calendar.MONTH);
        startDay = startCalendar.get(Calendar.DAY_OF_MONTH);
        startHour = startCalendar.get(Calendar.HOUR_OF_DAY);
        // arrangeDate reads startMonth and selectCalendar, so it must come after the lines above.
        arrangeDate();
        System.out.println("拿到的当前选中的月份数=="+selectCalendar.get(Calendar.MONTH));
        initPickerData();
        initListener();
    }

    /**
     * Accepts only the two pattern constants. Any other string, including null, throws. Called
     * after construction, it changes only the format of the handler's result, because parsing has
     * already happened.
     */
    public void setDateMode(String mode) {
        if (FORMAT_MM.equals(mode) || FORMAT_SS.equals(mode)) {
            this.FORMAT_STR = mode;
        } else {
            throw new RuntimeException("Unsupported mode in the TimePicker...");
        }
    }

    private void initDialog() {
        if (selectorDialog == null) {
            selectorDialog = new Dialog(context, R.style.time_dialog);
            selectorDialog.setCancelable(false);
            selectorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            selectorDialog.setContentView(R.layout.dialog_selector);
            Window window = selectorDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ScreenUtil.getInstance(context).getScreenWidth();
            window.setAttributes(lp);
        }
    }

    private void initView() {
        month_pv = (PickerView) selectorDialog.findViewById(R.id.month_pv);
        day_pv = (PickerView) selectorDialog.findViewById(R.id.day_pv);
        hour_pv = (PickerView) selectorDialog.findViewById(R.id.hour_pv);
        minute_pv = (PickerView) selectorDialog.findViewById(R.id.minute_pv);
        minute_text = (TextView) selectorDialog.findViewById(R.id.minute_text);
        tvCancle = (TextView) selectorDialog.findViewById(R.id.tv_cancle);
        tvSelect = selectorDialog.findViewById(R.id.tv_select);
        setDateMode(FORMAT_MM);
    }

    private void initListener() {
        month_pv.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // Saves the day and moves the calendar to day 1 before changing the month, so 31
                // January switched to February does not roll over into March. The month text "02"
                // becomes zero-based month 1.
                int day = selectCalendar.get(Calendar.DAY_OF_MONTH);
                selectCalendar.set(Calendar.DAY_OF_MONTH, 1);
                selectCalendar.set(Calendar.MONTH, Integer.parseInt(text) - 1);
                // Rebuilds the day list for the new month and clamps the saved day to its length.
                // For example, day 31 moved into a 28-day month becomes 28, and row 27 is
                // selected.
                int maxDay = getActualMaximum(selectCalendar.getTime());
                arrange(days, 1, maxDay);
                day = day <= maxDay ? day : maxDay;
                selectCalendar.set(Calendar.DAY_OF_MONTH, day);
                day_pv.setSelected(day - 1);
                // Flashes and scales the day wheel over 200 ms to signal that its value changed.
                excuteAnimator(ANIMATORDELAY, day_pv);
            }
        });
        day_pv.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // In the start's month, a day before startDay snaps the wheel back to startDay, and
                // the calendar with it, so the result is what the wheel shows.
                if (selectCalendar.get(Calendar.MONTH)==startMonth && Integer.parseInt(text)<startDay){
                    // Zero-pads to two digits so the text matches a wheel row; for example, 5
                    // becomes "05".
                    String data = (startDay<10)?String.format("%02d",startDay):""+startDay;
                    day_pv.setSelectedByStr(data);
                    selectCalendar.set(Calendar.DAY_OF_MONTH, startDay);
                }else{
                    selectCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(text));
                }
            }
        });
        hour_pv.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // Same snap-back rule for hours on the start's day, using the start hour.
                if (selectCalendar.get(Calendar.MONTH)==startMonth && selectCalendar.get(Calendar.DAY_OF_MONTH)==startDay
                        && Integer.parseInt(text)<startCalendar.get(Calendar.HOUR_OF_DAY)){
                    // Pads the start hour so it matches an hour row, for example "08".
                    String data = (startHour<10)?String.format("%02d",startHour):""+startHour;
                    hour_pv.setSelectedByStr(data);
                    selectCalendar.set(Calendar.HOUR_OF_DAY, startHour);
                }else{
                    selectCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(text));
                }
            }
        });
        minute_pv.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // Within the start's hour, minutes earlier than the start minute snap the wheel back to it.
                if (selectCalendar.get(Calendar.MONTH)==startMonth && selectCalendar.get(Calendar.DAY_OF_MONTH)==startDay
                        && selectCalendar.get(Calendar.HOUR_OF_DAY)==startHour
                        && Integer.parseInt(text)<startCalendar.get(Calendar.MINUTE)){
                    // Pads the start minute in the same way so it matches a minute row.
                    String data = (startCalendar.get(Calendar.MINUTE)<10)?String.format("%02d",startCalendar.get(Calendar.MINUTE))
                            :""+startCalendar.get(Calendar.MINUTE);
                    System.out.println("得到的分数值="+data);
                    minute_pv.setSelectedByStr(data);
                    selectCalendar.set(Calendar.MINUTE, startCalendar.get(Calendar.MINUTE));
                } else
                selectCalendar.set(Calendar.MINUTE, Integer.parseInt(text));
            }
        });
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectorDialog.dismiss();
            }
        });
        tvSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses first and then reports the calendar, formatted with FORMAT_STR, to
                // handle.
                selectorDialog.dismiss();
                handler.handle(DateUtil.format(selectCalendar.getTime(), FORMAT_STR));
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
        // Hands the lists to the wheels. The month listener later refills the days list in place.
        month_pv.setData(months);
        day_pv.setData(days);
        hour_pv.setData(hours);
        minute_pv.setData(minutes);

        // The months list starts at startMonth, so the default's month is that many rows on.
        month_pv.setSelected(selectCalendar.get(Calendar.MONTH)-startMonth);
        // Day rows begin at 01, so day d is at row d-1. Hour and minute rows begin at 00, so their
        // value equals the row.
        day_pv.setSelected(selectCalendar.get(Calendar.DAY_OF_MONTH)-1);
        hour_pv.setSelected(selectCalendar.get(Calendar.HOUR_OF_DAY));
        minute_pv.setSelected(selectCalendar.get(Calendar.MINUTE));
    }
    /**
     * 显示选择对话框
     */
    public void show() {
        selectorDialog.setCanceledOnTouchOutside(true);
        selectorDialog.show();
    }

    private Date parseDate(String timeData) {
        return DateUtil.parse(timeData, FORMAT_STR);
    }

    /**
     * 数据初始化
     */
    private void arrangeDate() {
        arrangeMonth(startMonth);
        // The day count is taken from the default's month, not the start's.
        arrange(days, 1, getActualMaximum(selectCalendar.getTime()));
        arrange(hours, 0, 23);
        arrange(minutes, 0, 59);
    }

    private void arrangeMonth(int startMonth) {
        // Adds 1 to turn the zero-based Calendar month into the shown number. For example,
        // startMonth 9 gives the rows 10, 11 and 12.
        arrange(months, startMonth+1, 12);
    }

    /**
     * 排列数字
     */
    private void arrange(List<String> strings, int start, int end) {
        // Clears the list first so the month listener can refill days without duplicates. The
        // range from start to end is inclusive.
        strings.clear();
        for (int i = start; i <= end; i++) {
            strings.add(fomatTimeUnit(i));
        }
    }

    /**
     * 显示两位数字（补0）
     */
    private String fomatTimeUnit(int unit) {
        return unit < 10 ? "0" + unit : String.valueOf(unit);
    }

    /**
     * Finds the last day of the date's month: go to its first day, add a month, then step back one
     * day. For February in a leap year, this goes February 1, then March 1, then February 29,
     * giving 29.
     */
    private int getActualMaximum(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, 1);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return calendar.get(Calendar.DAY_OF_MONTH);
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
