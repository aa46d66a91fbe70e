/*
 * Reads and writes string, boolean and int values in one private SharedPreferences file named by
 * packName. Each accessor looks the file up again from the given context and caches it in a static
 * field. The setters commit synchronously. removeSharedPreference clears the whole file, not just
 * one key.
 */
package com.melmedex.app.balekanapp.util.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class MyPreference {
    /**
     * Shared by every method. removeSharedPreference takes no context and depends on this having
     * been set by an earlier call.
     */
    private static SharedPreferences sharedPreferences;
    private static String packName = "itcast";
    private static SharedPreferences.Editor editor;

    // 设置参数
    public static void setStringSharedPreference(Context context, String key, String value) {
        //因为存储的是string类型，所以方法名是setStringSharedPreference()
        //SharedPreferences.MODE_PRIVATE表示存到APP自己的文件夹中，即私有路径中
        sharedPreferences = context.getSharedPreferences(packName, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString(key, value);
        // commit writes before returning, so a read straight afterwards sees the value.
        editor.commit();
    }

    public static void setBooleanharedPreference(Context context, String key, boolean value) {
        sharedPreferences = context.getSharedPreferences(packName, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void setIntSharedPreference(Context context, String key, int value) {
        sharedPreferences = context.getSharedPreferences(packName, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    // 获取参数
    public static String getStringSahrePreference(Context context, String key) {
        sharedPreferences = context.getSharedPreferences(packName, Context.MODE_PRIVATE);
        // A missing key gives "", and the boolean and int getters give false and 0, so an unset
        // value can't be told apart from a stored default.
        return sharedPreferences.getString(key, "");
    }

    public static boolean getBooleanSahrePreference(Context context, String key) {
        sharedPreferences = context.getSharedPreferences(packName, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, false);
    }

    public static int getIntSahrePreference(Context context, String key) {
        sharedPreferences = context.getSharedPreferences(packName, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, 0);
    }

    public static void removeSharedPreference() {
        // Clears every key in the cached file, such as on logout in BasePageFragment.
        editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
    }
}
