/*
 * Converts between packed-BCD bytes and ints, and between a seven-bit weekday mask and a boolean
 * array. It also formats such a mask as Chinese weekday text and checks whether a string contains
 * only ASCII digits.
 */
package com.caltevan.bsbandlib.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class AttrUtil {

    /**
     * BCD byte to int
     *
     * @param bcd
     */
    public static int BCD2Int(byte bcd) {
        // The masks keep each nibble in the range 0 to 15 even when a negative byte sign-extends,
        // so 0x99 gives 9 times 10 plus 9, which is 99.
        int low  = bcd & 0x0F;
        int high = (bcd>>4) & 0x0F;

        return low + high*10;
    }

    public static byte Int2BCD(int val) {
        // Reads the decimal digits as hex, so 45 becomes 0x45. For 123 only the low byte survives,
        // giving 0x23.
        String hex = Integer.toString(val);
        return (byte)(Integer.parseInt(hex, 16) & 0xFF);
    }

    /**
     * Bit i fills result[i]; bit 7 is ignored, so 0x41 sets only indexes 0 and 6.
     */
    public static boolean[] getRepeatByte2Bool(byte b) {
        boolean[] result = new boolean[7];
        result[0] = ((b & 0x01) == 1);
        result[1] = (((b >> 1) & 0x01) == 1);
        result[2] = (((b >> 2) & 0x01) == 1);
        result[3] = (((b >> 3) & 0x01) == 1);
        result[4] = (((b >> 4) & 0x01) == 1);
        result[5] = (((b >> 5) & 0x01) == 1);
        result[6] = (((b >> 6) & 0x01) == 1);
        return result;
    }

    public static byte getRepeatBool2Byte(boolean[] booleans) {
        byte result = 0;
        byte[] bytes = { 0x01, 0x02, 0x04, 0x08, 0x10, 0x20, 0x40 };
        // Sums at most 0x7F, so the byte cannot overflow. A true entry beyond index 6 throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0, l = booleans.length; i < l; i++) {
            if (booleans[i]) {
                result += bytes[i];
                result = (byte) (result & 0xff);
            }
        }
        return result;
    }

    public static String formatRepeatWeek(byte b) {
        return formatRepeatWeek(getRepeatByte2Bool(b));
    }

    /**
     * Index 0 maps to 一 and index 6 to 日. Null or a length other than 7 gives an empty string. A
     * mixed selection such as indexes 0 and 2 gives 一.三.
     */
    public static String formatRepeatWeek(boolean[] booleans) {
        String result = "";
        if (booleans == null || booleans.length != 7)
            return result;
        if (!booleans[0] && !booleans[1] && !booleans[2] && !booleans[3] && !booleans[4] && !booleans[5] && !booleans[6]) {
            result = "";
        } else if (booleans[0] && booleans[1] && booleans[2] && booleans[3] && booleans[4] && booleans[5] && booleans[6]) {
            result = "每天";
        } else if (booleans[0] && booleans[1] && booleans[2] && booleans[3] && booleans[4] && !booleans[5] && !booleans[6]) {
            result = "工作日";
        } else if (!booleans[0] && !booleans[1] && !booleans[2] && !booleans[3] && !booleans[4] && booleans[5] && booleans[6]) {
            result = "周末";
        } else {
            StringBuffer resultBuffer = new StringBuffer();
            for (int i = 0; i < 7; i++) {
                if (booleans[i]) {
                    if (resultBuffer.length() != 0)
                        resultBuffer.append(".");
                    switch (i) {
                        case 0:
                            resultBuffer.append("一");
                            break;
                        case 1:
                            resultBuffer.append("二");
                            break;
                        case 2:
                            resultBuffer.append("三");
                            break;
                        case 3:
                            resultBuffer.append("四");
                            break;
                        case 4:
                            resultBuffer.append("五");
                            break;
                        case 5:
                            resultBuffer.append("六");
                            break;
                        case 6:
                            resultBuffer.append("日");
                            break;
                    } } }
            result = resultBuffer.toString();
        }
        return result;
    }

    public static boolean isAllNumber(String numberStr) {
        if (TextUtils.isEmpty(numberStr)) {
            return false;
        } else {
            // matches() needs the whole string to consist of digits 0 to 9, so "12a" returns
            // false; TextUtils.isEmpty has already rejected null and empty input.
            return Pattern.compile("[0-9]*").matcher(numberStr).matches();
        }
    }

}
