/*
 * Parses a raw pay result once, in the constructor, into two read-only strings. A null input
 * leaves both null, and any other part, such as memo, is dropped.
 */
package com.syvovio.smarthome.phone.payment.bean;

/**
 * The outcome that the Alipay SDK returns, "resultStatus={9000};result={...};memo={...}", split
 * into its parts. resultStatus 9000 is paid.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // resultStatus is tested first because it also starts with "result"; in the other
            // order its value would land in result.
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = valueOf(part, "result");
            }
        }
    }

    /**
     * Takes the text between key={ and the last } of the part, so "resultStatus={9000}" gives
     * 9000. Each matched part needs a closing brace.
     */
    private static String valueOf(String part, String key) {
        String prefix = key + "={";
        return part.substring(prefix.length(), part.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
