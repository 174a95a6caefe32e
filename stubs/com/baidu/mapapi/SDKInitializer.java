// Stand-in for the Baidu map SDK's SDKInitializer. The stand-in map and search have no key check
// and no native engine to load, so there is nothing to initialise.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
