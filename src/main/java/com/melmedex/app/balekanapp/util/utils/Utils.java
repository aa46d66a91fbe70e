/*
 * Collects unrelated helpers used across screens: string checks and display fallbacks, phone
 * masking, chat time labels, version lookup, screen size, network state and saving images. Some
 * rely on other helpers. getHaveLook reads the current user's company id from UserInfoManager.
 * isInPreMinute and judgeUserData parse times with TimeUtils.stringToLong and fall back when
 * parsing fails. isWhatText and isNullText are a pair: the first shows "未填写" for empty values, and
 * the second maps that text back.
 */
package com.melmedex.app.balekanapp.util.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.melmedex.app.balekanapp.util.mannage.UserInfoManager;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 常用工具方法
 */
public class Utils {

    /**
     * 讲师 id 列表：这些用户和角色 "7" 一样可以把内容发到大讲堂、看培训调查
     */
    private static final String[] LECTURER_IDS = {};

    /**
     * 个人资料未填写时显示的文字，提交前由 isNullText 换回空串
     */
    private static final String TEXT_NOT_FILLED = "未填写";

    /**
     * 手机号中间四位显示为 *，如 138****5678
     */
    public static String fromPhoneForxinxin(String phone) {
        // Any input that is not exactly 11 characters, including null, is returned unmasked. The
        // characters are not checked to be digits.
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        // Keeps the first 3 and last 4 characters, so "13812345678" becomes "138****5678".
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    public static String getAppVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A missing versionName becomes "", so both paths return a non-null string.
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 聊天时间：今天 "HH:mm"，昨天 "昨天 HH:mm"，今年 "MM-dd HH:mm"，更早 "yyyy-MM-dd HH:mm"
     */
    public static String getChatTime(long timesamp) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timesamp);
        Date date = new Date(timesamp);
        // Only times in the current year get relative labels. days is a difference of DAY_OF_YEAR
        // values, so 23:59 yesterday and 00:01 today already count as one day apart.
        if (now.get(Calendar.YEAR) == time.get(Calendar.YEAR)) {
            int days = now.get(Calendar.DAY_OF_YEAR) - time.get(Calendar.DAY_OF_YEAR);
            if (days == 0) {
                return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
            } else if (days == 1) {
                return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
            }
            // A future timestamp in the same year gives a negative days value and also lands here.
            return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
        }
        // A time from an earlier year always uses the full form, even December 31 viewed on
        // January 1.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
    }

    /**
     * 播放次数：一万以上显示为 "1.2万"
     */
    public static String getDataForTenthousand(int num) {
        if (num < 10000) {
            return String.valueOf(num);
        }
        // Shows one decimal, rounded by format, so 12345 gives "1.2万" and 15000 gives "1.5万".
        return String.format(Locale.CHINA, "%.1f万", num / 10000.0);
    }

    /**
     * 文件大小（字节），文件不存在为 0
     */
    public static long getFileSizes(File f) {
        return f != null && f.exists() ? f.length() : 0;
    }

    /**
     * 外部链接 "course/{id},{机构id},{机构id}..." 里 id 之后是可看的机构；
     * 没有列机构时都能看，否则当前用户的 default_company_id 要在其中
     */
    public static boolean getHaveLook(String s) {
        if (s == null) {
            return false;
        }
        // "course/12,3,5" splits into ["course/12","3","5"]. Index 0 holds the id and is skipped,
        // so users of company 3 or 5 may view.
        String[] parts = s.split(",");
        if (parts.length <= 1) {
            return true;
        }
        // If the user info has no company id, this is null and no entry can equal it.
        String companyId = UserInfoManager.getInstance().getUserInfo().get("default_company_id");
        for (int i = 1; i < parts.length; i++) {
            if (parts[i].trim().equals(companyId)) {
                return true;
            }
        }
        return false;
    }

    public static int getHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Falls back to 1 when the package lookup fails.
            return 1;
        }
    }

    public static int getWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * 是否是讲师
     */
    public static boolean isAtTistList(String userId) {
        if (isEmpty(userId)) {
            return false;
        }
        // Only ids listed in LECTURER_IDS match, and the comparison is exact, without trimming.
        for (String id : LECTURER_IDS) {
            if (id.equals(userId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否有可用网络
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as not
        // connected.
        return info != null && info.isConnected();
    }

    /**
     * 给 html 详情加上手机宽度和图片自适应，交给 WebView 显示
     */
    public static String isContentUrlData(String content) {
        // The viewport meta sizes the page to the device width, and the style keeps images within
        // it. Null content gives an empty body.
        return "<html><head>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">"
                + "<style>img{max-width:100%;height:auto;}</style>"
                + "</head><body>" + (content == null ? "" : content) + "</body></html>";
    }

    /**
     * null、空白和 "null" 都算空
     */
    public static boolean isEmpty(String s) {
        // Only the exact lowercase "null" matches; "NULL" or " null" with a space do not.
        return s == null || s.trim().length() == 0 || "null".equals(s);
    }

    /**
     * 与上一条消息（按 "created"）相隔不到一分钟时为 true，第一条总是 false
     */
    public static boolean isInPreMinute(List<Map<String, String>> list, int position) {
        // Position 0 has no previous message, and out-of-range positions are treated the same way
        // instead of throwing.
        if (list == null || position <= 0 || position >= list.size()) {
            return false;
        }
        try {
            // getString returns "" for a missing "created" value, which stringToLong rejects, so
            // such pairs give false.
            long now = TimeUtils.stringToLong(MapUtil.getString(list.get(position), "created"));
            long pre = TimeUtils.stringToLong(MapUtil.getString(list.get(position - 1), "created"));
            // abs makes the result independent of which of the two messages is newer.
            return Math.abs(now - pre) < 60 * 1000;
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * 11 位大陆手机号
     */
    public static boolean isMobile(String mobile) {
        // The first digit must be 1 and the second 3 to 9, followed by nine more digits, 11 in
        // all.
        return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 空值或 "未填写" 转成空串，其他原样
     */
    public static String isNullText(String s) {
        if (isEmpty(s) || TEXT_NOT_FILLED.equals(s)) {
            return "";
        }
        return s;
    }

    /**
     * 空值显示 "未填写"
     */
    public static String isWhatText(String s) {
        return isEmpty(s) ? TEXT_NOT_FILLED : s;
    }

    /**
     * 选项序号：0 -> "A"，1 -> "B" ...
     */
    public static String isabcd(int i) {
        // Adds i to the char code of 'A', so 2 gives "C".
        return String.valueOf((char) ('A' + i));
    }

    /**
     * a 的时间晚于 b 时为 true（如服务器更新时间晚于本地获取时间就要重新获取）；
     * 解析不了时按字符串比较
     */
    public static boolean judgeUserData(String a, String b) {
        if (a == null || b == null) {
            return false;
        }
        try {
            // Both values must parse. Otherwise a plain string comparison is used, which follows
            // time order only when both strings share the same zero-padded format.
            return TimeUtils.stringToLong(a) > TimeUtils.stringToLong(b);
        } catch (ParseException e) {
            return a.compareTo(b) > 0;
        }
    }

    /**
     * 保存图片到系统相册
     */
    public static void saveImageToGallery(Context context, Bitmap bmp) {
        // insertImage returns the new image's content URI as a string, or null on failure, and
        // that choice picks the toast.
        String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), bmp,
                "IMG_" + System.currentTimeMillis(), "");
        if (url != null) {
            Toast.makeText(context, "相片已保存到相册", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "相片保存失败!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * EditText 获取焦点并弹出软键盘
     */
    public static void showSoftInputFromWindow(EditText editText) {
        // Both focusable flags are set before requestFocus, because requestFocus has no effect on
        // a view that cannot take focus.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT is a soft request for the keyboard, which the system may decline.
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
