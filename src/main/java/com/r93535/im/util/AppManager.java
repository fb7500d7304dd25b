/*
 * Keeps one process-wide list of activities so exitApp can finish them all at once. Both methods
 * lock the single instance, so an add and an exit on different threads never run at the same time.
 */
package com.r93535.im.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 记录打开的Activity，退出应用时全部关闭
 */
public class AppManager {
    private static final AppManager instance = new AppManager();
    private final List<Activity> activities = new ArrayList<>();

    private AppManager() {
    }

    public static AppManager getInstance() {
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        // 已经销毁的不再保留
        Iterator<Activity> iterator = activities.iterator();
        while (iterator.hasNext()) {
            // Destroyed entries are pruned on every add, so the list does not keep holding
            // activities that are already gone.
            if (iterator.next().isDestroyed()) {
                iterator.remove();
            }
        }
        activities.add(activity);
    }

    /**
     * 退出应用：关闭所有Activity
     */
    public synchronized void exitApp() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Clearing after the finishes lets later adds start from an empty list instead of
        // finishing these activities again.
        activities.clear();
    }
}
