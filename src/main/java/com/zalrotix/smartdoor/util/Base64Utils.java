package com.zalrotix.smartdoor.util;

import android.util.Base64;

/**
 * Base64 text to bytes, for the keys RSAUtils reads.
 */
public class Base64Utils {

    public static byte[] decode(String base64) {
        return Base64.decode(base64, Base64.DEFAULT);
    }
}
