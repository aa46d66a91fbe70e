/*
 * Static helpers called when a page is torn down. Each one uses reflection to clear a system-held
 * reference that still points at the page. Every lookup sits inside a catch of Throwable, so a
 * missing class or field makes that step silently do nothing. The three methods are independent of
 * each other.
 */
package com.melmedex.app.balekanapp.util.MediaPlayerUtil;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * 页面销毁时清掉系统类对 Activity 的引用，避免内存泄漏（反射，取不到字段就跳过）
 */
public class CleanLeakUtils {

    /**
     * InputMethodManager 的这几个字段还指向本页面的 View 时置空
     */
    public static void fixInputMethodManagerLeak(Context destContext) {
        if (destContext == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) destContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // Only fields whose View belongs to destContext are cleared, so a view of another live
        // page is left in place.
        String[] fieldNames = {"mCurRootView", "mServedView", "mNextServedView"};
        for (String name : fieldNames) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object value = field.get(imm);
                // Compared by identity, so destContext must be the same instance the view was
                // created with.
                if (value instanceof View && ((View) value).getContext() == destContext) {
                    field.set(imm, null);
                }
            } catch (Throwable t) {
                // 该系统版本没有这个字段
            }
        }
    }

    /**
     * 华为系统 GestureBoostManager 持有的 Context 是本页面时置空；其他系统没有这个类
     */
    public static void fixHuaWeiMemoryLeak(Activity activity) {
        try {
            Class<?> clazz = Class.forName("android.gestureboost.GestureBoostManager");
            Field managerField = clazz.getDeclaredField("sGestureBoostManager");
            managerField.setAccessible(true);
            // Static field, read with a null receiver; a null manager means nothing is held.
            Object manager = managerField.get(null);
            if (manager == null) {
                return;
            }
            Field contextField = clazz.getDeclaredField("mContext");
            contextField.setAccessible(true);
            // Identity check, so a manager bound to a different activity is left alone.
            if (contextField.get(manager) == activity) {
                contextField.set(manager, null);
            }
        } catch (Throwable t) {
            // 不是华为系统
        }
    }

    /**
     * 清空 TextLine 的静态缓存（缓存里的 Spanned 可能引用页面）
     */
    public static void fixTextLineCacheLeak() {
        try {
            Field field = Class.forName("android.text.TextLine").getDeclaredField("sCached");
            field.setAccessible(true);
            Object cached = field.get(null);
            // Only an array value is cleared; any other type is left untouched.
            if (cached instanceof Object[]) {
                Object[] array = (Object[]) cached;
                // Locks on the array itself, so clearing does not interleave with other code that
                // synchronizes on the same object.
                synchronized (cached) {
                    for (int i = 0; i < array.length; i++) {
                        array[i] = null;
                    }
                }
            }
        } catch (Throwable t) {
            // 该系统版本没有这个字段
        }
    }
}
