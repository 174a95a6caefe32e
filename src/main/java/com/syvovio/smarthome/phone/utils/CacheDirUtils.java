/*
 * Builds an absolute path for fileName in the app's external cache directory. When
 * getExternalCacheDir returns null, the internal cache directory is used instead. The file itself
 * is not created.
 */
package com.syvovio.smarthome.phone.utils;

import android.content.Context;

import java.io.File;

/**
 * 缓存目录下的文件路径：优先外部缓存目录，不可用时用内部缓存目录。
 */
public class CacheDirUtils {

    public static String getCacheFilePath(Context context, String fileName) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return new File(dir, fileName).getAbsolutePath();
    }
}
