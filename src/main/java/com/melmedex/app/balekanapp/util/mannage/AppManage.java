/*
 * Keeps a static stack of live activities. addActivity pushes each activity once and also
 * initializes UserInfoManager with it, detach removes it, and finishAllActivity finishes every
 * tracked activity. AppExit only delegates to finishAllActivity.
 */
package com.melmedex.app.balekanapp.util.mannage;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * Activity 栈管理：每个页面 onCreate 时加入，onDestroy 时移除，
 * 退出登录时 finishAllActivity，退出应用时 AppExit。
 */
public class AppManage {

    /**
     * Static, and created lazily by the first addActivity; the other methods return early while it
     * is still null.
     */
    private static Stack<Activity> activityStack;
    private static AppManage instance;

    private AppManage() {
    }

    /**
     * Creates the single instance lazily on the first call.
     */
    public static AppManage getAppManager() {
        if (instance == null) {
            synchronized (AppManage.class) {
                if (instance == null) {
                    instance = new AppManage();
                }
            }
        }
        return instance;
    }

    /**
     * 添加 Activity 到栈（同一个只加一次）
     */
    public void addActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        // 用户信息从这里拿到 Context，才能读出存储的内容
        UserInfoManager.getInstance().init(activity);
        // Activity uses identity equality, so a second add of the same page is ignored.
        if (!activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    /**
     * 页面销毁时从栈中移除
     */
    public void detach(Activity activity) {
        if (activityStack != null && activity != null) {
            activityStack.remove(activity);
        }
    }

    /**
     * 结束栈中所有 Activity
     */
    public void finishAllActivity() {
        if (activityStack == null) {
            return;
        }
        // 先复制一份：finish 之后 onDestroy 会调用 detach 修改栈
        Activity[] activities = activityStack.toArray(new Activity[0]);
        // Cleared before finishing, so the detach calls from each onDestroy find nothing left to
        // remove.
        activityStack.clear();
        for (Activity activity : activities) {
            // Pages already finishing are skipped rather than finished twice.
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 退出应用
     */
    public void AppExit(Context context) {
        finishAllActivity();
    }
}
