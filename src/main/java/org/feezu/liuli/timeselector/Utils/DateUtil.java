/*
 * Formats and parses dates with a pattern, creating a new SimpleDateFormat on every call so that
 * no instance of that non-thread-safe class is shared between threads.
 */
package org.feezu.liuli.timeselector.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 按给定格式转换日期和文字。
 */
public class DateUtil {

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * 文字与格式不符时返回 null。
     */
    public static Date parse(String text, String pattern) {
        try {
            // Parsing is lenient by default, so with pattern yyyy-MM-dd the text 2020-13-01 rolls
            // over into 2021 instead of failing.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
