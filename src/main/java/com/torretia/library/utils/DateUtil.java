/*
 * Parses server date text or epoch numbers into Date and formats them as fixed patterns or
 * relative Chinese labels. Every public text method goes through parse and falls back to the
 * original text, or "" for null, when nothing matches. Relative labels compare calendar days
 * through daysAgo rather than elapsed 24-hour periods.
 */
package com.torretia.library.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具：服务器日期文本的解析和格式化、相对时间（今天/昨天…）
 */
public class DateUtil {
    /** 服务器日期文本可能的格式，依次尝试 */
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
            "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd"};
    private static final String[] DAYS_AGO = {"今天", "昨天", "两天前", "三天前", "四天前", "五天前", "六天前", "七天前"};

    public static String format(Date date, String pattern) {
        // Creates a new SimpleDateFormat on each call, so no formatter state is shared between
        // callers.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * 把服务器的日期文本（或毫秒数）按 pattern 重新格式化；无法解析时原样返回
     */
    public static String format(String dateText, String pattern) {
        Date date = parse(dateText);
        if (date == null)
            return dateText == null ? "" : dateText;
        return format(date, pattern);
    }

    public static String getFormat(String dateText, String pattern) {
        return format(dateText, pattern);
    }

    public static String getMMddHHmmss(String dateText) {
        return format(dateText, "MM-dd HH:mm:ss");
    }

    public static String getMMddHHmm(String dateText) {
        return format(dateText, "MM-dd HH:mm");
    }

    public static String transferLongToDate(String pattern, long millis) {
        return format(new Date(millis), pattern);
    }

    /**
     * 相对时间：刚刚、x分钟前、今天 HH:mm、昨天 HH:mm、同年 MM-dd、否则 yyyy-MM-dd
     */
    public static String timeIntervalDay(String dateText) {
        Date date = parse(dateText);
        if (date == null)
            return dateText == null ? "" : dateText;
        // This is negative for future times, which skip both minute branches and fall through to
        // the day and year checks.
        long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
        int days = daysAgo(date);
        // Minutes are checked before days, so 30 minutes ago across midnight gives 30分钟前, not 昨天;
        // three hours ago on the same day gives 今天 HH:mm.
        if (minutes >= 0 && minutes < 1)
            return "刚刚";
        if (minutes >= 1 && minutes < 60)
            return minutes + "分钟前";
        if (days == 0)
            return "今天 " + format(date, "HH:mm");
        if (days == 1)
            return "昨天 " + format(date, "HH:mm");
        Calendar calendar = Calendar.getInstance();
        int thisYear = calendar.get(Calendar.YEAR);
        calendar.setTime(date);
        if (calendar.get(Calendar.YEAR) == thisYear)
            return format(date, "MM-dd");
        return format(date, "yyyy-MM-dd");
    }

    /**
     * 今天、昨天返回字面量 "今天"/"昨天"（调用方用 == 比较），否则原样返回日期文本
     */
    public static String timeIntervalDay2(String dateText) {
        Date date = parse(dateText);
        if (date != null) {
            int days = daysAgo(date);
            if (days == 0)
                return "今天";
            if (days == 1)
                return "昨天";
        }
        return dateText == null ? "" : dateText;
    }

    /**
     * 七天之内返回字面量 "今天"、"昨天"、"两天前"…"七天前"，否则原样返回日期文本
     */
    public static String timeDay(String dateText) {
        Date date = parse(dateText);
        if (date != null) {
            int days = daysAgo(date);
            // Indexes DAYS_AGO by the day count: 2 gives 两天前 and 7 gives 七天前, while 8 or more and
            // future days return the text unchanged.
            if (days >= 0 && days < DAYS_AGO.length)
                return DAYS_AGO[days];
        }
        return dateText == null ? "" : dateText;
    }

    /**
     * 距今天相差的自然日数：今天 0，昨天 1，将来为负
     */
    private static int daysAgo(Date date) {
        Calendar then = startOfDay(date);
        Calendar today = startOfDay(new Date());
        long diff = today.getTimeInMillis() - then.getTimeInMillis();
        // Both ends are local midnights, so the gap is a whole number of days except across a
        // daylight-saving change, where it is an hour off; rounding absorbs that, for example 23
        // hours rounds to 1.
        return (int) Math.round(diff / (24 * 60 * 60 * 1000.0));
    }

    private static Calendar startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private static Date parse(String dateText) {
        if (TextUtils.isEmpty(dateText))
            return null;
        String text = dateText.trim();
        // Text made only of digits: 10 digits are read as seconds and multiplied by 1000, and 11
        // to 13 digits are read as milliseconds.
        if (text.matches("\\d{10,13}")) {
            long value = Long.parseLong(text);
            return new Date(text.length() == 10 ? value * 1000 : value);
        }
        // Longer patterns come first because SimpleDateFormat.parse(String) may stop early and
        // ignore trailing text, so trying yyyy-MM-dd first would drop the time. Non-lenient
        // parsing rejects out-of-range fields such as month 13.
        for (String pattern : PATTERNS) {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
            sdf.setLenient(false);
            try {
                return sdf.parse(text);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }
}
