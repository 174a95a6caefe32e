/*
 * Adds two decimal amounts given as text, using BigDecimal so no binary rounding occurs. Null or
 * blank input counts as 0; for example, add("0.1", "0.2") gives "0.3" and add("1.10", null) gives
 * "1.10".
 */
package com.syvovio.smarthome.phone.utils;

import java.math.BigDecimal;

/**
 * 金额计算：以十进制字符串精确相加，空串或 null 记为 0。
 */
public class AmountUtils {

    public static String add(String a, String b) {
        return toDecimal(a).add(toDecimal(b)).toPlainString();
    }

    private static BigDecimal toDecimal(String value) {
        return value == null || value.trim().length() == 0 ? BigDecimal.ZERO : new BigDecimal(value.trim());
    }
}
