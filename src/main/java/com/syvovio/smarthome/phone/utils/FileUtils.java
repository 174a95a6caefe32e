/*
 * Deletes app storage: the cache directory, the external cache when storage is mounted, the files
 * directory except entries whose path begins with files/cfg, and any extra paths a caller passes.
 * Every route ends in deleteRecursive, which removes children before their parent directory. The
 * cfg filter applies only to the top-level listing of the files directory.
 */
package com.syvovio.smarthome.phone.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileFilter;

public class FileUtils {

    /**
     * 清除缓存目录
     * @param context
     */
    public static void clearCacheDir(Context context){
        FileUtils.deleteRecursive(context.getCacheDir());
    }

    public static void clearFilesDir(Context context){
        FileUtils.deleteRecursiveExceptCfg(context.getFilesDir(), context);
    }

    /**
     * 清除外部存储缓存目录
     * @param context
     */
    public static void clearExternalCacheDir(Context context){
        // If getExternalCacheDir returns null, the null check in deleteRecursive ends the call.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            FileUtils.deleteRecursive(context.getExternalCacheDir());
        }
    }

    /**
     * 递归删除传入路径下的所有文件，空目录也一并删除
     */
    public static void deletePath(String path){
        deleteRecursive(new File(path));
    }

    /**
     * 清除app的所有数据（包括缓存）
     * @param context
     */
    public static void clearAppData(Context context, String... pathes){
        // 清除缓存
        clearCacheDir(context);
        clearExternalCacheDir(context);
        clearFilesDir(context);
        // Extra paths are removed after the three app directories, in the order given. Passing
        // none clears only those directories.
        for(String path : pathes){
            // 这里写要删除的其他目录，包括图片或者音频
            deletePath(path);
        }
    }

    /**
     * 递归删除传入路径下的所有文件，空目录也一并删除
     */
    private static void deleteRecursive(File file){
        if(file == null || !file.exists()){
            return;
        }

        // File.delete refuses a non-empty directory, which is why children must go first. Its
        // boolean result is ignored, so an entry that cannot be removed stays without any error.
        if(file.isDirectory()){
            File[] children = file.listFiles();
            // An empty directory is removed at once. Otherwise its contents go first, and then the
            // emptied directory itself.
            if(children == null || children.length == 0){
                file.delete();
            }else {
                for(File f : children){
                    deleteRecursive(f);
                }
                file.delete();
            }
        }else {
            file.delete();
        }
    }

    /**
     * 递归删除传入路径下的所有文件，跳过files目录下的cfg
     */
    private static void deleteRecursiveExceptCfg(File file, final Context context){
        if(file == null || !file.exists()){
            return;
        }

        if(file.isDirectory()){
            File[] children = file.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    // This is a prefix match on the path string, so it skips files/cfg and also
                    // names such as files/cfg.json.
                    return !file.getPath().startsWith(context.getFilesDir() + File.separator + "cfg");
                }
            });
            // When kept cfg entries remain, the files directory itself is not deleted; it is
            // deleted only when the filtered listing is empty.
            if(children == null || children.length == 0){
                file.delete();
            }else {
                for(File f : children){
                    deleteRecursive(f);
                }
            }
        }else {
            file.delete();
        }

    }

}
