/*
 * Copies a file's bytes, unchanged, into a .jpg file under the external storage directory, and
 * provides helpers to delete a single file or create one directory. bytesToImageFile gets its
 * target from SavejpegPath, which builds the NVMSSDK_DEMO/capture/jpg folders one level at a time.
 */
package com.sdk.pictureutil;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * 图片工具
 */
public class captureUtil {
    public static boolean bytesToImageFile(String strFileName ) {

        byte[] arrTemp = null;
        try {
            // The whole file is read into one array, and no format conversion happens; only the
            // name ending changes.
            arrTemp = Files.readAllBytes(new File( strFileName ).toPath());

            // A null path, or a name without a slash or a dot, ends in an exception that the catch
            // turns into false.
            String sSavePath = SavejpegPath(strFileName);
            File jpegfile = new File( sSavePath);

            try (FileOutputStream out = new FileOutputStream(jpegfile)) {
                out.write(arrTemp);
                out.flush();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }

        return true;
    }

    public static boolean deleteSingleFile(String filePath$Name) {
        File file = new File(filePath$Name);

        // Returns false when the path is missing, is a directory, or the delete call fails.
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public static String SavejpegPath(String bmpPath) {
        // The name runs from the last slash, which it keeps, up to the last dot; for "/a/b/c.bmp"
        // it is "/c".
        String bmpname = bmpPath.substring(bmpPath.lastIndexOf("/"), bmpPath.lastIndexOf("."));
        // 1.创建总目录的路径 "/sdcard/"
        String path = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/";
        // 2.创建总目录"/sdcard/NVMSSDK_DEMO";

        path += "NVMSSDK_DEMO";
        // Each level must exist before the next, because mkdir in creatDirectory makes only one
        // directory.
        if (creatDirectory(path) == false) {
            return null;
        }
        // 3.创建子目录"/sdcard/NVMSSDK_DEMO/capture"

        path += "/";
        path += "capture";
        if (creatDirectory(path) == false) {
            return null;
        }
        // 4.创建子目录"jpg"

        path += "/";
        path += "jpg";
        if (creatDirectory(path) == false) {
            return null;
        }
        // 5.返回值"/sdcard/NVMSSDK_DEMO/capture/jpg"
        path += "/";
        return path + bmpname + ".jpg";
    }

    /**
     * @param  strPath - 指定的路径
     * @return 创建指定的目录strPath
     */
    public static boolean creatDirectory(String strPath) {
        File file = new File(strPath);
        // Also returns true when the path exists as a plain file.
        if (file.exists()) {
            return true;
        } else {
            return file.mkdir();
        }
    }
}
