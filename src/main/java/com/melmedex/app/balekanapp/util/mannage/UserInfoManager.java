/*
 * Keeps the logged-in user's info as one JSON string in its own private SharedPreferences file and
 * hands it out as a flat String-to-String map. init must run first to record a Context; until then
 * getUserInfo returns an empty map, while reSetUserInfo calls init itself before writing. Reading
 * and writing both go through parse, so stored data and returned maps follow one rule: each value
 * becomes its String form and null values are dropped. Every instance method is synchronized on
 * the single shared instance.
 */
package com.melmedex.app.balekanapp.util.mannage;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录用户信息管理：整份用户信息以 JSON 存在自己的 SharedPreferences 文件里，
 * 重启后仍在；与 MyPreference 的 "itcast" 文件分开，退出登录清空 itcast 时不受影响。
 */
public class UserInfoManager {

    private static final String PREF_NAME = "userinfo";
    private static final String KEY_USER_INFO = "userinfo";

    private static UserInfoManager mInstance;

    private Context mContext;

    private UserInfoManager() {
    }

    /**
     * Double-checked lazy creation: the inner null check stops two threads that both saw null from
     * building two instances.
     */
    public static UserInfoManager getInstance() {
        if (mInstance == null) {
            synchronized (UserInfoManager.class) {
                if (mInstance == null) {
                    mInstance = new UserInfoManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 记下 Application Context，用来读存储的用户信息（AppManage.addActivity 时调用）。
     */
    synchronized void init(Context context) {
        if (context != null) {
            // The application Context is preferred so the singleton does not hold on to an
            // Activity. A null argument keeps the Context stored earlier.
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /**
     * 当前用户信息，值都是字符串；没登录过时为空 Map。每次从存储读出一份新的 Map。
     */
    public synchronized Map<String, String> getUserInfo() {
        if (mContext == null) {
            return new HashMap<>();
        }
        SharedPreferences sp = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return parse(sp.getString(KEY_USER_INFO, ""));
    }

    /**
     * 用新的用户信息 JSON 整份替换存储的内容。
     */
    public synchronized void reSetUserInfo(Context context, String userInfoJson) {
        init(context);
        SharedPreferences sp = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // The JSON is passed through parse before saving, so numbers and nested objects are stored
        // as strings. For example, {"age":30} is saved as {"age":"30"}.
        sp.edit().putString(KEY_USER_INFO, JSON.toJSONString(parse(userInfoJson))).commit();
    }

    // JSON 对象转成 Map<String, String>，数字等都转成字符串，null 值跳过
    private static Map<String, String> parse(String json) {
        Map<String, String> map = new HashMap<>();
        // Null or blank input gives an empty map without calling the JSON parser.
        if (json == null || json.trim().length() == 0) {
            return map;
        }
        JSONObject object = JSON.parseObject(json);
        if (object == null) {
            return map;
        }
        for (Map.Entry<String, Object> entry : object.entrySet()) {
            if (entry.getValue() != null) {
                map.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return map;
    }
}
