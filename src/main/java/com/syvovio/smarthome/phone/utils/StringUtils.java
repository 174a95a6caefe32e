/*
 * Static helpers for text: file extensions, null and blank checks, phone and device-code
 * validation and masking, keyword highlighting, number formatting, MD5 hex digests, page counts,
 * relative and remaining time texts, character and PIN checks, and end-of-day and expiry times.
 * The class has no fields, so the methods share no state; getTimeAgo and isExpired apply the time
 * offset from AppState, while getRemainingTime uses the device clock alone.
 */
package com.syvovio.smarthome.phone.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.syvovio.smarthome.phone.AppState;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    public static String getFileExtension(String fileName) {
        String ext = "";
        if (fileName == null)
            return ext;

        // Only the text after the last dot counts, lower-cased: "photo.Backup.JPG" gives "jpg",
        // and a name without a dot gives "".
        int dot = fileName.lastIndexOf(".");
        if (dot != -1)
            ext = fileName.substring(dot + 1).toLowerCase();

        return ext;
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    public static boolean isBlank(String str) {
        // Null, empty and whitespace-only strings all count as blank.
        return (str == null || "".equals(str.trim()));
    }

    public static boolean isPhoneNumber(String phone) {
        if (phone != null) {
            // Requires exactly eleven digits after trimming: a leading 1, then a digit from 3 to
            // 9, then nine more digits.
            String regex = "1[3456789]{1}\\d{9}";
            return phone.trim().matches(regex);
        }
        return false;
    }

    /**
     * 判断编码格式是否为：D + 3 位数字或大写字母 + 4 位数字
     */
    public static boolean isDeviceCode(String value) {
        String regex = "D[0-9A-Z]{3}\\d{4}";
        // The value must not be null, since it is trimmed without a check.
        return value.trim().matches(regex);
    }

    public static String maskPhoneNumber(String phone) {
        if (phone == null)
            return "";
        // Masking runs only on numbers that pass isPhoneNumber, so the fixed substring offsets
        // always fit: "13812345678" becomes "138****5678". Any other input comes back unchanged.
        if (isPhoneNumber(phone)) {
            phone = phone.trim();
            String start = phone.substring(0, 3) + "****";
            String end = phone.substring(7, 11);
            return start + end;
        } else {
            return phone;
        }
    }

    public static SpannableStringBuilder highlightKeywords(Context context, String strMsg, int colorResId,
            String... regular) {
        SpannableStringBuilder style = new SpannableStringBuilder(strMsg);
        // Only the first occurrence of each keyword is coloured, and each keyword must occur in
        // strMsg, because a missing one gives a start of -1.
        for (int i = 0; i < regular.length; i++) {
            int start = strMsg.indexOf(regular[i]);
            int end = start + regular[i].length();
            style.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorResId)), start, end,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return style;
    }

    /**
     * 格式化数字
     */
    public static String formatNumber(double number) {
        int intValue = (int) number;
        String formatString = "0.00";
        // Whole values drop the decimals and others keep two: 3.0 gives "3" and 2.5 gives "2.50".
        if (Double.compare(number, intValue) == 0) {
            formatString = "0";
        }
        return new DecimalFormat(formatString).format(number);
    }

    public static String md5(String string) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // If MD5 is unavailable, the input string is returned unchanged instead of a digest.
            string = digestString(string, md5);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return string;
    }

    private static String digestString(String string, MessageDigest digester) {
        // getBytes() uses the platform default charset, so the digest of non-ASCII text depends on
        // that charset.
        digester.update(string.getBytes());
        byte[] digest = digester.digest();
        return toHexString(digest);
    }

    private static String toHexString(byte[] bytes) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xff turns negative bytes into 0 to 255, so -1 becomes "ff";
            // single-digit results such as "a" are padded to "0a".
            String result = Integer.toHexString(0xff & bytes[i]);
            if (result.length() == 1)
                buffer.append("0");
            buffer.append(result);
        }
        return buffer.toString();
    }

    /**
     * 页数比实际所需多一页
     */
    public static int getPageCount(int pageSize, int itemCount) {
        // With pageSize 5, 10 items give 3 and 11 items give 4, one page more than the items fill.
        int pageCount = itemCount % pageSize == 0 ? itemCount / pageSize + 1 : itemCount / pageSize + 2;
        return pageCount;
    }

    /*
     * 获取到当前时间与指定时间的差值，并组装成xxxx前的形式。
     */
    public static String getTimeAgo(long time) {
        // The AppState offset is added to the device clock; a time at or after that moment is
        // clamped to a difference of 1 ms so the result is never negative.
        long diff = System.currentTimeMillis() + AppState.getInstance().getTimeOffset() - time;   // 加上时间差
        if (diff <= 0) {
            diff = 1;
        }
        diff = diff / 1000;
        String timeText;
        // Each step divides further and keeps the previous quotient in diff: 90,000 ms is 90 s,
        // which becomes 1 minute; 2 hours or more than 23 hours go to the hour and day branches.
        long value = diff / 60;
        if (value <= 0) {
            timeText = diff + "秒前";
        } else {
            diff = value;
            value /= 60;
            if (value <= 0) {
                timeText = diff + "分钟前";
            } else {
                diff = value;
                value /= 24;
                if (value <= 0) {
                    timeText = diff + "小时前";
                } else {
                    timeText = value + "天前";
                }
            }
        }
        return timeText;
    }

    public static String getRemainingTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        long diff = time - System.currentTimeMillis();   // 结束时间减去当前时间
        // Past end times give the ended text.
        if (diff < 0) {
            return "已结束";
        }
        long mins = diff / 1000 / 60;
        if (mins > 0) {
            long hours = mins / 60;
            if (hours > 0) {
                long days = hours / 24;
                // Partial hours round up: 3 h 30 min left gives 4 hours, and anything under one
                // hour gives 1 hour. From 24 hours on, whole days are shown.
                return days > 0 ? days + "天后结束" : (hours + 1) + "小时后结束";
            } else {
                return "1小时后结束";
            }
        } else {
            return "1小时后结束";
        }
    }

    public static boolean hasInvalidChars(String input) {
        String rex = "^[0-9a-zA-Z\u4e00-\u9fa5-/]+$"; // 数字、英文、中文、减号、斜杠
        Pattern pattern = Pattern.compile(rex);
        Matcher matcher = pattern.matcher(input);
        return !matcher.matches();
    }

    /**
     * 六位数字密码且不属于 AABBCC、AAABBB、逐位加一或逐位减一时返回 true
     */
    public static boolean isWeakPin(String pin) {
        String rex = "[0-9]{6}"; // 六位数字
        Pattern pattern = Pattern.compile(rex);
        Matcher matcher = pattern.matcher(pin);
        if (matcher.matches()) {
            char[] passwords = pin.toCharArray();
            // flag1 and flag4 start true and are cleared when the AABBCC or AAABBB pattern
            // matches. flag2 and flag3 start false and are set as soon as one step is not +1 or
            // not -1, so "123456" leaves flag2 false and "654321" leaves flag3 false.
            boolean flag1 = true, flag2 = false, flag3 = false, flag4 = true;

            // AABBCC
            if (passwords[0] == passwords[1] && passwords[2] == passwords[3] && passwords[4] == passwords[5]) {
                flag1 = false;
            }

            // AAABBB
            if (passwords[0] == passwords[1] && passwords[0] == passwords[2] && passwords[3] == passwords[4]
                    && passwords[3] == passwords[5]) {
                flag4 = false;
            }

            // 是否逐位加一
            for (int i = 0; i < passwords.length - 1; i++) {
                if (passwords[i + 1] - passwords[i] != 1) {
                    flag2 = true;
                }
            }

            // 是否逐位减一
            for (int i = 0; i < passwords.length - 1; i++) {
                if (passwords[i + 1] - passwords[i] != -1) {
                    flag3 = true;
                }
            }

            // For example "112233" and "111222" give false, while "135790" passes all four checks
            // and gives true.
            if (flag4 && flag2 && flag3 && flag1) {
                return true;
            }
        }
        return false;
    }

    /*
     * 返回指定日期当天23：59：59的毫秒数，即距离19700101的毫秒数 日期格式是yyyy-MM-dd
     */
    public static long getEndOfDayTime(String date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        long time = 0;
        try {
            // Returns 0 when the date cannot be parsed.
            time = dateFormat.parse(date + " 23:59:59").getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * 检查在规定时间内是否过期
     *
     * @param endTime 规定时间
     * @return true 为过期
     */
    public static boolean isExpired(long endTime) {
        // The AppState offset is subtracted from endTime here, while getTimeAgo adds it to the
        // device clock, so both compare against the same adjusted time.
        long diff = endTime - AppState.getInstance().getTimeOffset() - System.currentTimeMillis();
        return diff <= 0;   // 过期返回true
    }

}
