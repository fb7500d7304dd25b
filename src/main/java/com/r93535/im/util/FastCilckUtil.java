/*
 * Limits clicks process-wide: isFastClick returns true, and records the time, only when three
 * seconds have passed since the last accepted click.
 */
package com.r93535.im.util;

import android.os.SystemClock;

/**
 * 防止快速重复点击
 */
public class FastCilckUtil {
    /**
     * 两次被接受的点击之间至少间隔3秒
     */
    private static final long MIN_CLICK_DELAY_TIME = 3000;
    /**
     * Starting at minus the interval lets the first call pass even at time 0, because 0 - (-3000)
     * = 3000.
     */
    private static long lastClickTime = -MIN_CLICK_DELAY_TIME;

    /**
     * 距上一次被接受的点击已超过最小间隔时返回true（这次点击可以继续），否则返回false
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME || now < lastClickTime) {
            lastClickTime = now;
            return true;
        }
        return false;
    }
}
