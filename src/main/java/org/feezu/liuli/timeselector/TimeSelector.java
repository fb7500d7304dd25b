package org.feezu.liuli.timeselector;

/**
 * 时间选择的结果回调所在的类。TimerPicker 选定时间后调用 handle，LongTimeSelector 选定时长后调用
 * handleDuration。
 */
public class TimeSelector {

    public interface ResultHandler {
        /**
         * @param time 选定的时间，按选择器的格式（如 yyyy-MM-dd HH:mm）
         */
        void handle(String time);

        /**
         * @param duration 选定的时长，HH:mm
         * @param hour     小时数
         * @param minute   分钟数
         */
        void handleDuration(String duration, Integer hour, Integer minute);
    }
}
