// Stand-in for Umeng analytics' AnalyticsConfig: the analytics service is not rebuilt, so the
// setting has nothing to act on.
package com.umeng.analytics;

public class AnalyticsConfig {

    public static void enableEncrypt(boolean enable) {
    }
}
