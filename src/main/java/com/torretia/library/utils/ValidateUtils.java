/*
 * Each check returns false for null input. Mobile and ID numbers are trimmed and matched against
 * precompiled patterns. An 18-digit ID also needs a real, non-future birth date and a matching
 * weighted check character, while a 15-digit one needs only the date. Comment text is scanned one
 * char at a time.
 */
package com.torretia.library.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 输入校验：手机号、长度、身份证、评论内容
 */
public class ValidateUtils {
    /** 大陆手机号：1 开头，第二位 3-9，共 11 位 */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern IDCARD_18 = Pattern.compile("^\\d{17}[\\dXx]$");
    private static final Pattern IDCARD_15 = Pattern.compile("^\\d{15}$");
    /**
     * Weights for the first 17 digits, applied position by position in isRealIdcard.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the weighted sum modulo 11, so it must hold exactly 11 entries.
     */
    private static final char[] ID_CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
    /** 评论中不允许的特殊符号 */
    private static final String COMMENT_FORBIDDEN = "<>&\"'\\";

    public static boolean isMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile.trim()).matches();
    }

    /**
     * 长度在 [min, max] 之间
     */
    public static boolean isLength(String text, int min, int max) {
        return text != null && text.length() >= min && text.length() <= max;
    }

    /**
     * 身份证号：18 位（出生日期有效、校验位正确）或 15 位旧号（出生日期有效）
     */
    public static boolean isRealIdcard(String idCard) {
        if (idCard == null)
            return false;
        String id = idCard.trim();
        if (IDCARD_18.matcher(id).matches()) {
            // Indexes 6 to 13 hold the date. Because parsing is strict, a value such as 20230230
            // fails.
            if (!isDate(id.substring(6, 14), "yyyyMMdd"))
                return false;
            int sum = 0;
            for (int i = 0; i < 17; i++)
                sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
            // For example, a sum of 123 leaves 123 % 11 = 2, so the last character must be X, or x
            // because of toUpperCase.
            return Character.toUpperCase(id.charAt(17)) == ID_CHECK_CODES[sum % 11];
        }
        if (IDCARD_15.matcher(id).matches())
            return isDate("19" + id.substring(6, 12), "yyyyMMdd");
        return false;
    }

    private static boolean isDate(String text, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        sdf.setLenient(false);
        try {
            Date date = sdf.parse(text);
            // With lenient mode off, rolled-over values such as month 13 are rejected, and dates
            // after the current time are rejected too.
            return date != null && date.getTime() <= System.currentTimeMillis();
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * 评论内容不能含特殊符号（< > & " ' \）和系统表情等四字节字符；表情用 [微笑] 这样的文字
     */
    public static boolean isCommentContentPass(String content) {
        if (content == null)
            return false;
        for (int i = 0; i < content.length(); i++) {
            char c = content.charAt(i);
            // isSurrogate catches both halves of a surrogate pair, so characters above U+FFFF,
            // including such emoji, are refused, while Chinese text in the basic plane passes.
            if (COMMENT_FORBIDDEN.indexOf(c) >= 0 || Character.isSurrogate(c))
                return false;
        }
        return true;
    }
}
