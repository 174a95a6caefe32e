package com.caltevan.bsbandlib.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES decryption of the SDK's key file and of downloaded firmware. Without a key (or with data
 * that the key does not open) the result is null.
 */
public class CryptoUtil {

    public static byte[] decrypt(String key, byte[] data) {
        return decrypt(null == key ? null : key.getBytes(), data);
    }

    public static byte[] decrypt(byte[] key, byte[] data) {
        if (null == key || key.length == 0 || null == data || data.length == 0)
            return null;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
