/*
 * Stand-in for BSBandJniHelper, the bracelet SDK's native library that holds its keys and its
 * OTA server's address. It holds no key and decodes nothing: the AES keys read as null, so the
 * SDK's key-file check (initSDK) and the decryption of downloaded firmware fail, as meant. The OTA
 * host is the one setting here: the system property "bsband.ota.host", or the field otaHost.
 */
package com.caltevan.bsbandlib.sdk;

public class BSBandJniHelper {

    public enum BSConfigJniKey {
        CONFIG_JNI_KEY_AES256_KEY_SDK,
        CONFIG_JNI_KEY_AES256_KEY_DOWNLOAD,
        CONFIG_JNI_KEY_HOST_OTA_SDK
    }

    /** Where the firmware version check goes. */
    public static String otaHost = System.getProperty("bsband.ota.host", "http://127.0.0.1:8090/bsband/");

    private static BSBandJniHelper instance = null;

    public static synchronized BSBandJniHelper getInstance() {
        if (null == instance)
            instance = new BSBandJniHelper();
        return instance;
    }

    /** There is no native library to load. */
    public boolean loadLibrary() {
        return true;
    }

    public String getConfig(BSConfigJniKey key) {
        return key == BSConfigJniKey.CONFIG_JNI_KEY_HOST_OTA_SDK ? otaHost : null;
    }

    public byte[] getConfigValue(BSConfigJniKey key) {
        String value = getConfig(key);
        return null == value ? null : value.getBytes();
    }

    public void release() {
        instance = null;
    }
}
