/*
 * Stores the application Context, a main-thread Handler and the main Thread in statics at startup
 * and initializes Fresco; each getter returns null until onCreate has run.
 */
package com.r93535.im.base;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * 应用入口：保存全局的Context、主线程Handler和主线程，供UIUtils使用，并初始化Fresco。
 */
public class BaseApplication extends Application {
    private static Context context;
    private static Handler handler;
    private static Thread mainThread;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // onCreate runs on the main thread, so this no-argument Handler binds to the main Looper
        // and posts there.
        handler = new Handler();
        mainThread = Thread.currentThread();
        Fresco.initialize(this);
    }

    public static Context getContext() {
        return context;
    }

    public static Handler getHandler() {
        return handler;
    }

    public static Thread getMainThread() {
        return mainThread;
    }
}
