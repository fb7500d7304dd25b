/*
 * Every method opens the same private preferences file through the application context. Writes use
 * apply, so they reach disk asynchronously, while reads in the same process see them at once.
 */
package com.r93535.im.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.r93535.im.bean.User;

/**
 * 本地保存的配置（SharedPreferences "config"）。值一律按字符串保存；User按JSON保存。
 */
public class SPUtils {
    private static final String NAME = "config";
    private static final Gson gson = new Gson();

    private static SharedPreferences getSp() {
        return UIUtils.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存一个值（String.valueOf），null表示删除
     */
    public static void save(String key, Object value) {
        // Example: save("count", 3) stores "3"; callers read it back with getString and parse it
        // themselves.
        getSp().edit().putString(key, value == null ? null : String.valueOf(value)).apply();
    }

    public static String getString(String key, String defValue) {
        return getSp().getString(key, defValue);
    }

    /**
     * 把用户信息按JSON保存
     */
    public static void saveBean(String key, User user) {
        getSp().edit().putString(key, gson.toJson(user)).apply();
    }

    /**
     * 读出保存的用户信息，没有时返回null
     */
    public static User getUserBean(String key) {
        String json = getSp().getString(key, "");
        // The empty default covers a missing key, so absence returns null without reaching Gson.
        if (json == null || json.isEmpty()) {
            return null;
        }
        return gson.fromJson(json, User.class);
    }
}
