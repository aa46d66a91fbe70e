/*
 * Converts between text dates, Date and Calendar values, and durations. Text dates go through
 * parse, which tries full, minute and date-only patterns in strict mode and returns null on
 * failure. Public methods turn that null into a fallback: the input itself, "", 0, false, or a
 * thrown ParseException. Durations are either colon-separated text, turned into seconds by
 * toSeconds, or millisecond counts formatted with fixed-width fields.
 */
package com.melmedex.app.balekanapp.util.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具：日期时间统一用 "yyyy-MM-dd HH:mm:ss"，日期用 "yyyy-MM-dd"，月份用 "yyyy-MM"；
 * 播放时长用 "mm:ss"（超过一小时为 "HH:mm:ss"）。
 */
public class TimeUtils {

    private static final String FORMAT_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String FORMAT_MINUTE = "yyyy-MM-dd HH:mm";
    private static final String FORMAT_DATE = "yyyy-MM-dd";
    private static final String FORMAT_MONTH = "yyyy-MM";

    private static String format(Date date, String pattern) {
        // A new formatter is built on each call, so no SimpleDateFormat state is shared between
        // threads. Times use the device's default time zone.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    // 解析 "yyyy-MM-dd HH:mm:ss"、"yyyy-MM-dd HH:mm" 或 "yyyy-MM-dd"（"/" 分隔也可），解析不了返回 null
    private static Date parse(String time) {
        if (time == null) {
            return null;
        }
        // Slashes become dashes first, so "2024/05/10" is read the same as "2024-05-10".
        String s = time.trim().replace('/', '-');
        // The longest pattern must come first. DateFormat.parse(String) ignores trailing text, so
        // trying "yyyy-MM-dd" first would accept "2024-05-10 08:30:00" and drop the time.
        String[] patterns = {FORMAT_TIME, FORMAT_MINUTE, FORMAT_DATE};
        for (String pattern : patterns) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
                // Strict mode makes values such as month 13 or "02-30" fail instead of rolling
                // over into the next month.
                sdf.setLenient(false);
                return sdf.parse(s);
            } catch (ParseException e) {
                // 试下一种格式
            }
        }
        return null;
    }

    // date 当天 0 点
    private static Calendar dayStart(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // All four time fields are zeroed, so any two times on the same calendar day give equal
        // millis.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    // "HH:mm:ss" 或 "mm:ss" 转秒数；纯数字按秒；解析不了为 0
    private static long toSeconds(String time) {
        if (time == null) {
            return 0;
        }
        String[] parts = time.trim().split(":");
        long seconds = 0;
        try {
            for (String part : parts) {
                // Each part multiplies the running total by 60 before adding, so "1:02:03" gives
                // (1*60+2)*60+3 = 3723 and "90" gives 90. Any non-numeric or empty part makes the
                // whole result 0.
                seconds = seconds * 60 + Long.parseLong(part.trim());
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return seconds;
    }

    /**
     * 今天加 days 天的日期 "yyyy-MM-dd"
     */
    public static String GetDateAdd(int days) {
        Calendar c = Calendar.getInstance();
        // Calendar.add carries over into the month and year, so adding 1 to December 31 gives
        // January 1 of the next year.
        c.add(Calendar.DAY_OF_MONTH, days);
        return format(c.getTime(), FORMAT_DATE);
    }

    /**
     * 当前时间加 minutes 分钟 "yyyy-MM-dd HH:mm:ss"
     */
    public static String GetMinuteAdd(int minutes) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, minutes);
        return format(c.getTime(), FORMAT_TIME);
    }

    /**
     * 给定时间加 minutes 分钟 "yyyy-MM-dd HH:mm:ss"；time 解析不了时原样返回
     */
    public static String GetWhatMinuteAdd(String time, int minutes) {
        Date date = parse(time);
        if (date == null) {
            // Unparseable input is returned as given, which may be null.
            return time;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.MINUTE, minutes);
        return format(c.getTime(), FORMAT_TIME);
    }

    /**
     * day 是不是今天
     */
    public static boolean IsToday(String day) {
        Date date = parse(day);
        // The two values are compared as formatted calendar days, so any time of day on today's
        // date counts.
        return date != null && format(date, FORMAT_DATE).equals(format(new Date(), FORMAT_DATE));
    }

    /**
     * time 是否已经到了（不晚于现在）；time 为空或解析不了时当作已到
     */
    public static boolean TimeCompare(String time) {
        Date date = parse(time);
        // A time equal to now counts as reached, because only a strictly later time is "after".
        return date == null || !date.after(new Date());
    }

    /**
     * 按年月比较：t1 的年月不晚于 t2 的年月时为 true（"2024-5"、"2024-05"、"2024-05-10" 都可）
     */
    public static boolean comparetimess(String t1, String t2) {
        // Each date is folded into one number, year*12+month. "2023-12" gives 24288 and "2024-05"
        // gives 24293, so comparetimess("2023-12","2024-05") is true.
        return yearMonth(t1) <= yearMonth(t2);
    }

    private static int yearMonth(String time) {
        // Year-only input counts its month as 0, so "2024" sorts before "2024-01". Non-numeric
        // parts make the value 0.
        String[] parts = time.trim().split("[-/ ]");
        try {
            return Integer.parseInt(parts[0]) * 12 + (parts.length > 1 ? Integer.parseInt(parts[1]) : 0);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 毫秒转播放时长 "mm:ss"，一小时以上 "HH:mm:ss"
     */
    public static String formatTime(int time) {
        // Integer division drops leftover milliseconds. For example, 3725999 ms gives 3725 s,
        // shown as "01:02:05".
        long totalSeconds = time / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds % 3600 / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        // Below one hour only minutes and seconds are shown, up to "59:59".
        return String.format(Locale.CHINA, "%02d:%02d", minutes, seconds);
    }

    public static long getCurTimeMills() {
        return System.currentTimeMillis();
    }

    /**
     * 当前时间 "yyyy-MM-dd HH:mm:ss"
     */
    public static String getCurTimeString() {
        return format(new Date(), FORMAT_TIME);
    }

    /**
     * 今天 "yyyy-MM-dd"
     */
    public static String getCurrentDateother() {
        return format(new Date(), FORMAT_DATE);
    }

    /**
     * 当前时间 "yyyyMMddHHmmss"（拼在 URL 参数里）
     */
    public static String getCurrentDates() {
        return format(new Date(), "yyyyMMddHHmmss");
    }

    /**
     * 当前月份 "yyyy-MM"
     */
    public static String getCurrentMonth() {
        return format(new Date(), FORMAT_MONTH);
    }

    /**
     * 时长文字（"mm:ss"、"HH:mm:ss"）转分钟；纯数字原样返回
     */
    public static int getDataTime(String time) {
        if (time == null || time.trim().length() == 0) {
            return 0;
        }
        // Text without a colon is taken as minutes already, with fractions truncated, so "12.5"
        // gives 12.
        if (!time.contains(":")) {
            try {
                return (int) Double.parseDouble(time.trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        // Seconds are divided down to whole minutes. "01:30:45" is 5445 s and gives 90.
        return (int) (toSeconds(time) / 60);
    }

    /**
     * 日期的年份，解析不了为 0
     */
    public static int getDateYear(String date) {
        if (date == null) {
            return 0;
        }
        try {
            // Only the text before the first "-", "/" or space is read, so "2024/05/10" gives
            // 2024.
            return Integer.parseInt(date.trim().split("[-/ ]")[0]);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 生日 date 的月日今年还没到（算周岁要减一）；解析不了为 false
     */
    public static boolean isBirthdayAhead(String date) {
        Date birth = parse(date);
        if (birth == null) {
            return false;
        }
        Calendar b = Calendar.getInstance();
        b.setTime(birth);
        Calendar now = Calendar.getInstance();
        // Only month and day are compared with today, so on the birthday itself the result is
        // false.
        return b.get(Calendar.MONTH) > now.get(Calendar.MONTH) || (b.get(Calendar.MONTH) == now.get(Calendar.MONTH)
                && b.get(Calendar.DAY_OF_MONTH) > now.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 时间只显示日期 "yyyy-MM-dd"
     */
    public static String getDayCount(String time) {
        Date date = parse(time);
        // When the time cannot be parsed, the original text is shown unchanged, and null becomes
        // "".
        return date == null ? (time == null ? "" : time) : format(date, FORMAT_DATE);
    }

    /**
     * 时间显示到时分 "yyyy-MM-dd HH:mm"
     */
    public static String getDayCountShifen(String time) {
        Date date = parse(time);
        return date == null ? (time == null ? "" : time) : format(date, FORMAT_MINUTE);
    }

    /**
     * 今天加 days 天的日期 "yyyy-MM-dd"（负数为之前）
     */
    public static String getHowDayForNowDay(int days) {
        // Delegates to GetDateAdd, so -1 gives yesterday's date.
        return GetDateAdd(days);
    }

    /**
     * 时长文字 "mm:ss" / "HH:mm:ss" 转秒数
     */
    public static long getSecondsFromDate(String date) {
        return toSeconds(date);
    }

    /**
     * Date 转 "yyyy-MM-dd"
     */
    public static String getTime(Date date) {
        return format(date, FORMAT_DATE);
    }

    /**
     * 从现在到 startTime 还有多久，如 "2天3小时5分钟"
     */
    public static String getTimeExpend(String startTime) {
        Date date = parse(startTime);
        if (date == null) {
            return "";
        }
        // A start time already past is clamped to 0, giving "0分钟". The division drops partial
        // minutes.
        long minutes = Math.max(0, (date.getTime() - System.currentTimeMillis()) / 60000);
        long days = minutes / (24 * 60);
        long hours = minutes % (24 * 60) / 60;
        StringBuilder sb = new StringBuilder();
        if (days > 0) {
            sb.append(days).append("天");
        }
        // Hours appear whenever days do, even as zero, so exactly 2 days gives "2天0小时0分钟".
        if (days > 0 || hours > 0) {
            sb.append(hours).append("小时");
        }
        sb.append(minutes % 60).append("分钟");
        return sb.toString();
    }

    /**
     * Date 转 "yyyy-MM"
     */
    public static String getTimeMonth(Date date) {
        return format(date, FORMAT_MONTH);
    }

    /**
     * 把几个时长（"HH:mm:ss"、"mm:ss" 或秒数）加起来，结果 "HH:mm:ss"
     */
    public static String getTotal(String[] times) {
        long seconds = 0;
        if (times != null) {
            for (String time : times) {
                seconds += toSeconds(time);
            }
        }
        // The summed seconds are converted back to milliseconds because showTimeCount takes
        // millis.
        return showTimeCount(seconds * 1000);
    }

    /**
     * date 到今天相隔的天数，解析不了为 0
     */
    public static int getTwoDayCount(String date) {
        Date d = parse(date);
        if (d == null) {
            return 0;
        }
        // Both ends are moved to midnight, so the count is in whole calendar days. It is positive
        // for a past date and negative for a future one.
        long diff = dayStart(new Date()).getTimeInMillis() - dayStart(d).getTimeInMillis();
        // 四舍五入，避开夏令时差的一小时
        return (int) Math.round(diff / (24.0 * 60 * 60 * 1000));
    }

    /**
     * 两个时间之间的用时，如 "1小时2分3秒"、"2分3秒"、"3秒"
     */
    public static String getTwwoTimeExpend(String startTime, String endTime) {
        Date start = parse(startTime);
        Date end = parse(endTime);
        if (start == null || end == null) {
            return "";
        }
        // Clamped to 0 when end is before start.
        long seconds = Math.max(0, (end.getTime() - start.getTime()) / 1000);
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        StringBuilder sb = new StringBuilder();
        if (hours > 0) {
            sb.append(hours).append("小时");
        }
        // Minutes appear whenever hours do, so 3600 s gives "1小时0分0秒".
        if (hours > 0 || minutes > 0) {
            sb.append(minutes).append("分");
        }
        sb.append(seconds % 60).append("秒");
        return sb.toString();
    }

    /**
     * 今天 "yyyy-MM-dd"
     */
    public static String getYearDate() {
        return getCurrentDateother();
    }

    /**
     * 毫秒转 "HH:mm:ss"
     */
    public static String showTimeCount(long time) {
        long totalSeconds = time / 1000;
        // Hours do not wrap at 24, so 90000000 ms shows "25:00:00".
        return String.format(Locale.CHINA, "%02d:%02d:%02d",
                totalSeconds / 3600, totalSeconds % 3600 / 60, totalSeconds % 60);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 转毫秒
     */
    public static long stringToLong(String time) throws ParseException {
        Date date = parse(time);
        if (date == null) {
            // Turns the null from parse into a checked exception, so callers such as
            // Utils.isInPreMinute and judgeUserData catch a single failure type.
            throw new ParseException("Unparseable date: " + time, 0);
        }
        return date.getTime();
    }
}
