// Stand-in for com.serenegiant.utils.UIThreadHelper (not served by any registry): runs a Runnable
// on the main thread, at once when already there, otherwise posted to the main looper.
package com.serenegiant.utils;

import android.os.Handler;
import android.os.Looper;

public final class UIThreadHelper {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private UIThreadHelper() {
    }

    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }
}
