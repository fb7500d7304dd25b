/*
 * Builds a fresh mutable HashMap on each getParamsMap call, so callers may add their own keys.
 * sessionid is read from SPUtils at call time.
 */
package com.r93535.im.bean;

import com.r93535.im.util.SPUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 接口公共参数：Action 与当前会话的 sessionid。
 */
public class ParamsMap {
    private final String action;

    private ParamsMap(String action) {
        this.action = action;
    }

    public static ParamsMap getInstance(String action) {
        return new ParamsMap(action);
    }

    public Map<String, Object> getParamsMap() {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("Action", action);
        // An empty string is sent when no session is stored.
        paramsMap.put("sessionid", SPUtils.getString("sessionid", ""));
        return paramsMap;
    }
}
