/*
 * Two static helpers. One makes an activity draw under a transparent status bar, choosing window
 * flags by platform level. The other checks whether two strings hold the same characters in any
 * order.
 */
package com.android.reply.mylibrary.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.Arrays;

public class MyUtils {

    /**
     * 内容延伸到状态栏下面，状态栏透明（配合 TranslucentActionBar 使用）
     */
    public static void fullScreen(Activity activity) {
        Window window = activity.getWindow();
        // From Lollipop on, the translucent flag is cleared so the status bar color can be set to
        // fully transparent while the layout extends beneath it. KitKat only offers the
        // translucent flag, and below KitKat nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 两个字符串是否由相同的字符组成（与顺序无关），如 "ACB" 与 "ABC"
     */
    public static boolean isScrambledString(String s1, String s2) {
        if (s1 == null || s2 == null || s1.length() != s2.length()) {
            return false;
        }
        char[] a = s1.toCharArray();
        char[] b = s2.toCharArray();
        // Sorting both arrays turns the order-free test into an element-by-element comparison.
        // "aab" and "abb" sort to different arrays and give false, while two empty strings give
        // true.
        Arrays.sort(a);
        Arrays.sort(b);
        return Arrays.equals(a, b);
    }
}
