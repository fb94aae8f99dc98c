/*
 * Resolves on-device folders for media and logs and creates them when absent. getSDPath picks a
 * storage root: the app-specific external files folder on Android Q and later, the external
 * storage root on older versions, or the app's internal files folder when external storage is not
 * mounted.
 * getRunLogFileName builds a log folder beneath that root one level at a time through
 * creatDirectory, and stops with null at the first level that cannot be created.
 */
package com.zalvoto.f_tvt_log;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

public class FileUtils {
    public final static int FILE_MEDIA_COMMON = 1;
    public final static int FILE_PRIVATE = 2;
    private static String LOCAL_VIDEO_TYPE = ".mp4";

    //介质类型: 1一般介质, 2私有空间
    public static String getSDPath(Context context, String folderName, int type) {
        // When folderName is given, the child folder is created under the chosen root and its path is
        // returned. Without folderName, the root itself is returned, or null if none was obtained.
        File SDdir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);         //判断sd卡是否存在
        if (sdCardExist) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                SDdir = context.getExternalFilesDir(null);
            } else {
                SDdir = Environment.getExternalStorageDirectory();//获取根目录
            }
        } else {
            // Unmounted external storage falls back to the app's internal files folder.
            SDdir = context.getFilesDir();
        }
        if (folderName != null) {
            File file = new File(SDdir, folderName);
            creatDirectory(file.getPath());
            return file.getPath();
        }
        if (SDdir == null) {
            return null;
        }
        return SDdir.toString();
    }

    /**
     * 获取运行日志存放路径
     *
     * @param context 上下文对象
     * @return 日志路径 / null
     */
    public static String getRunLogFileName(Context context) {

        // Produces root + "/" + packageName + "/Log". For example, root "R" and package "p" give
        // "R/p/Log". Each level must exist or be created before the next is tried.
        String sRootFolder;

        String sMiddleFolder;
        String sLeaf;

        sRootFolder = getSDPath(context, null, FILE_PRIVATE);

        if (!creatDirectory(sRootFolder)) {
            return null;
        }

        sMiddleFolder = sRootFolder + "/" + getPackageName(context);
        if (!creatDirectory(sMiddleFolder)) {
            return null;
        }

        sLeaf = sMiddleFolder + "/";
        sLeaf += "Log";
        if (!creatDirectory(sLeaf)) {
            return null;
        }

        return sLeaf;
    }

    /**
     * Uses mkdir rather than mkdirs, so the parent must already exist; this is why callers create
     * each level in order. An existing path counts as success even if it is a plain file.
     */
    private static boolean creatDirectory(String strPath) {
        File file = new File(strPath);
        return file.exists() ? true : file.mkdir();
    }

    private static String getPackageName(Context context) {
        return context.getApplicationInfo().packageName;
    }

    /**
     * Returns the fixed ".mp4" extension.
     */
    public static String getRecorderFileType() {
        return LOCAL_VIDEO_TYPE;
    }

}
