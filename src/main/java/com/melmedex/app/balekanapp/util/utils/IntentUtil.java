/*
 * Starts Activities with at most one extra, stored under the fixed key "data", and reads it back
 * on the receiving side. Both start methods build their Intent through buildIntent, so senders and
 * getData use the same key. The receiver casts the result back to the type that was sent.
 */
package com.melmedex.app.balekanapp.util.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

/**
 * 页面跳转：要传的数据（Map、String、Integer 等）放在同一个 extra 里，
 * 接收页用 getData(getIntent()) 取回再强转。
 */
public class IntentUtil {

    /**
     * Shared by buildIntent and getData. Changing it on one side only would make getData return
     * null.
     */
    private static final String KEY_DATA = "data";

    public static void startActivity(Context context, Class<?> cls, Object data) {
        Intent intent = buildIntent(context, cls, data);
        // 不是 Activity 的 Context 启动页面需要新任务栈
        if (!(context instanceof Activity)) {
            // Without this flag, starting an Activity from an application or service Context
            // throws at runtime.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity, Class<?> cls, Object data, int requestCode) {
        activity.startActivityForResult(buildIntent(activity, cls, data), requestCode);
    }

    /**
     * 取回 startActivity/startActivityForResult 传的数据，没有传时返回 null。
     */
    public static Object getData(Intent intent) {
        if (intent == null) {
            return null;
        }
        // Returns null when no extra was stored, including when the data given to the start method
        // was null or not Serializable.
        return intent.getSerializableExtra(KEY_DATA);
    }

    private static Intent buildIntent(Context context, Class<?> cls, Object data) {
        Intent intent = new Intent(context, cls);
        // data 为 null 时不放 extra
        if (data instanceof Serializable) {
            intent.putExtra(KEY_DATA, (Serializable) data);
        }
        return intent;
    }
}
