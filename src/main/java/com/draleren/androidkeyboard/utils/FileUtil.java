/*
 * Reads and writes text files, locates files on the second storage volume and in directory trees,
 * and moves or copies files and folders. readFile and writeFile(File, List) form a pair: each line
 * read keeps a trailing newline, so writing the list back restores the line breaks. move handles
 * folders by recursing into their children and hands single files to moveFile. moveFile tries a
 * rename first, unless a file of that name is already there, and falls back to copyFile. copyFile
 * and copyFileForK23 both pick a unique target name by inserting "-copyN" before the extension.
 * Most failures are logged and turned into false, null or a partial result instead of being
 * thrown.
 */
package com.draleren.androidkeyboard.utils;

import android.content.Context;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.zalvoto.f_tvt_log.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 类描述：文件工具类
 */
public class FileUtil {
    /**
     * Sentinel returned by getSpecifiedPathFile when only one storage volume exists, so callers
     * can tell "no second volume" apart from null, which means "no matching file".
     */
    public static final String NO_U = "NOU";
    private static final String TAG = "---FileUtil---";

    /**
     * Catches both open and read failures, so a missing file yields an empty list rather than an
     * exception. Bytes are decoded with the platform default charset.
     */
    public static List<String> readFile(File f) throws IOException {
        List<String> list = new ArrayList<>();
        String str = null;
        try (
                FileInputStream fileInputStream = new FileInputStream(f);
                InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        ) {
            while ((str = bufferedReader.readLine()) != null) {
                // 把一行数据添加到集合中去
                str = str + "\n";
                list.add(str);
            }
        } catch (FileNotFoundException e) {
            Logger.e("TestFile", "The File doesn't not exist.");
        } catch (IOException e) {
            Logger.e("TestFile", e.getMessage());
        }
        return list;
    }

    public static List<String> readFile(String filePath) throws IOException {
        File f = new File(filePath);
        return readFile(f);
    }

    public static void writeFile(String filePath, List<String> writeFileContentList) throws IOException {
        File f = new File(filePath);
        writeFile(f, writeFileContentList);
    }

    /**
     * Truncates any existing file and writes each string as-is, in the default charset and without
     * separators. An IOException is printed rather than passed on.
     */
    public static void writeFile(File file, List<String> writeFileContentList) throws IOException {

        try (
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
        ) {
            for (String content : writeFileContentList) {
                outputStreamWriter.write(content);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void writeFile(File file, String content) {
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            // String.getBytes uses the platform default charset. The success message goes out
            // through Logger.e like the failure one.
            fileOutputStream.write(content.getBytes());
            Logger.e("TAG->writeFile ", "字符串写入文件--成功");
        } catch (IOException e) {
            Logger.e("TAG->writeFile ", "字符串写入文件--" + e.getMessage());
        }
    }

    /**
     * 在新添加扩展sd作为用户空间后，扩展sd的路径已经动态分配。系统默认内置sd卡为0，扩展sd为1
     */
    public static String getSpecifiedPathFile(Context context, String pattern) {

        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        // Index 0 is treated as the built-in storage and index 1 as the extension card or USB
        // drive. Any volumes after index 1 are never searched.
        StorageVolume[] storageVolumes = sm.getVolumeList();
        int length = storageVolumes.length;
        for (int i = 0; i < length; i++) {
            Logger.e(TAG, "length=" + length + ", storageVolume= " + storageVolumes[i].getPath());
        }
        if (length > 1) {
            //获取U盘
            String extendPath = storageVolumes[1].getPath();
            File[] files = new File(extendPath).listFiles();
            if (files != null) {
                for (File file : files) {

                    Logger.e(TAG, "file=" + file.toString());
                    // The pattern is a Java regular expression, not a wildcard, and matches()
                    // requires the whole file name to match. Only the top level of the volume is
                    // searched, and the first match in listFiles order is returned.
                    Pattern p = Pattern.compile(pattern);
                    Matcher m = p.matcher(file.getName());
                    if (m.matches()) {
                        return file.toString();
                    }
                }
            }
        } else {
            //无U盘
            return NO_U;

        }
        // Reached when the second volume cannot be listed or no entry matches. This differs from
        // NO_U, which means there is no second volume.
        return null;
    }

    /**
     * 获取存储卷列表
     */
    public static StorageVolume[] getStoragePath(Context context) {
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        return sm.getVolumeList();
    }

    /**
     * 获取内置SD卡的路径
     */
    public static String getInsideStoragePath(Context context) {
        StorageVolume storageVolumes[] = getStoragePath(context);
        // Assumes the volume list is non-empty.
        return storageVolumes[0].getPath();
    }

    /**
     * 获取扩展SD卡的路径
     */
    public static String getExternalStoragePath(Context context) {
        StorageVolume storageVolume[] = getStoragePath(context);
        if (storageVolume.length > 1) {
            return storageVolume[1].getPath();
        } else {
            return null;
        }
    }

    /**
     * 根据通配符查找固定格式的文件
     *
     * @param path     开始查找的文件路径
     * @param criteria 通配符
     * @param list     满足条件的文件集合
     */
    public static void findFiles(String path, String criteria, List<File> list) {
        File dir = new File(path);
        //如果不为目录或者不存在直接返回
        if (!dir.exists() || !dir.isDirectory()) {
            return;
        }
        File[] fileList = dir.listFiles();
        if (fileList == null) {
            return;
        }
        for (File file : fileList) {
            if (file.isDirectory()) {
                //递归调用findFiles()在子目录中查找文件
                findFiles(file.getAbsolutePath(), criteria, list);
                //如果是文件，根据通配符判断
            } else if (file.isFile() && wildcardMatch(criteria, file.getName())) {
                list.add(file.getAbsoluteFile());
            }
        }
    }

    /**
     * 判断这个文件是否是所需要的文件，只需要符合通配符即可
     *
     * @param pattern 通配符
     * @param str     要比较的字符串
     */
    private static boolean wildcardMatch(String pattern, String str) {
        int patternLength = pattern.length();
        int strLength = str.length();
        int strIndex = 0;
        boolean flag = false;
        for (int patternIndex = 0; patternIndex < patternLength; patternIndex++) {
            char patternChar = pattern.charAt(patternIndex);
            if (patternChar == '*') {
                // 依次尝试让*匹配剩余字符串的每个前缀，结束后strIndex停在字符串末尾
                for (; strIndex < strLength; strIndex++) {
                    // Each candidate is the remaining pattern against the remaining string. The
                    // empty suffix is never tried here; after the loop strIndex equals strLength,
                    // so a trailing '*' still matches. For example, "a*" against "ab": the inner
                    // call on "" and "b" fails, strIndex becomes 2, the pattern ends, and the
                    // final check returns true.
                    if (wildcardMatch(pattern.substring(patternIndex + 1),
                            str.substring(strIndex)))
                        return true;
                }

            } else if (patternChar == '?') {
                strIndex++;
                //如果字符串已经结束，但是在pattern中还有非*的模式存在，则返回false
                if (strIndex > strLength) {
                    return false;
                }
            } else {
                if ((strIndex >= strLength) || (patternChar != str.charAt(strIndex)))
                    return false;
                strIndex++;
            }
        }
        // The whole string must be consumed. For example, "ab" against "abc" leaves strIndex at 2
        // and returns false.
        if (strIndex == strLength)
            flag = true;
        return flag;
    }


    /**
     * 移动文件或文件夹
     *
     * @param srcFile 源文件或文件夹
     * @param descDir 目的目录，如 /storage/sdcard/MobileNetwork/AppLog
     */
    public static boolean move(File srcFile, File descDir) {

        boolean result = false;
        if (!srcFile.exists()) {
            return result;
        }

        if (!descDir.exists()) {
            descDir.mkdirs();
        }
        // Single files keep their own name in descDir unless a file of that name is already there,
        // in which case moveFile's copy picks a "-copyN" name. Folders get theirs here.
        if (srcFile.isFile()) {
            result = FileUtil.moveFile(srcFile, descDir);
        } else {
            String name = srcFile.getName();
            File descDirNew = new File(descDir, name);
            int i = 0;
            // The suffix goes on the whole folder name without splitting at a dot. For example, if
            // "logs" and "logs-copy1" both exist, the folder becomes "logs-copy2".
            while (descDirNew.exists()) {
                ++i;
                String nameNew = name + "-copy" + i;
                descDirNew = new File(descDir, nameNew);
            }
            descDirNew.mkdirs();
            File[] files = srcFile.listFiles();
            if (files != null) {
                for (File f : files) {
                    FileUtil.move(f, descDirNew);
                }
            }

            // File.delete only removes an empty directory, so the source folder stays, and the
            // move fails, if any child failed to leave it.
            result = srcFile.delete();
        }

        return result;
    }

    /**
     * 移动文件
     *
     * @param srcFile 源文件
     * @param descDir 目的目录
     */

    public static boolean moveFile(File srcFile, File descDir) {
        boolean result = false;
        if (!srcFile.exists() || srcFile.isDirectory()) {
            return result;
        }

        if (!descDir.exists()) {
            descDir.mkdirs();
        }

        String filename = srcFile.getName();
        File destFile = new File(descDir, filename);
        // renameTo targets descDir plus the original name and would replace a file already there,
        // so that case goes to the copy fallback below, which picks a "-copyN" name instead.
        if (!destFile.exists() && srcFile.renameTo(destFile)) {
            result = true;
            Logger.e("renameTo is ", "true");
        } else {
            Logger.e("renameTo is ", "false");
            result = FileUtil.copyFile(srcFile, descDir);
            if (result) {
                // The source is deleted only after copyFile reports success, so a failed copy
                // leaves the original in place.
                srcFile.delete();
            }

        }

        return result;
    }

    /**
     * 复制文件到某个目录下，文件重复的时候自动在文件名后面加上copy1,copy2,...
     *
     * @param srcFile 源文件
     * @param descDir 目的目录，如 /storage/sdcard/MobileNetwork/AppLog
     */
    public static boolean copyFile(File srcFile, File descDir) {
        boolean result = false;
        if (!srcFile.exists() || srcFile.isDirectory()) {
            return result;
        }

        if (!descDir.exists()) {
            descDir.mkdirs();
        }
        String name = srcFile.getName();
        // Finds the first dot followed by word characters, so everything from that dot on counts
        // as the extension. For example, "app.log.txt" becomes "app" plus ".log.txt", and a
        // duplicate is named "app-copy1.log.txt". A name with no such dot gets the suffix at the
        // end.
        Pattern pattern = Pattern.compile("\\.\\w+");
        Matcher matcher = pattern.matcher(name);
        String nameStart = name;
        String nameExt = "";
        if (matcher.find()) {
            nameStart = name.substring(0, matcher.start());
            nameExt = name.substring(matcher.start());
        }

        File destFile = new File(descDir, name);
        int i = 0;
        // Counts upward from 1 until a free name is found, so existing copies are never
        // overwritten.
        while (destFile.exists()) {
            ++i;
            name = nameStart + "-copy" + i + nameExt;
            destFile = new File(descDir, name);
        }

        try (
                FileChannel srcChannel = new FileInputStream(srcFile).getChannel();
                FileChannel dstChannel = new FileOutputStream(destFile).getChannel();
        ) {
            // transferTo may move fewer bytes than asked, so it goes on from where the last call
            // stopped until the whole file is copied.
            long size = srcChannel.size();
            long position = 0;
            while (position < size) {
                position += srcChannel.transferTo(position, size - position, dstChannel);
            }
            return true;

        } catch (IOException e) {
            Logger.e("copyFile to false ", e.getMessage());
            return false;
        }
    }

    /**
     * 复制文件到某个目录下，文件重复的时候自动在文件名后面加上copy1,copy2,...
     *
     * @param srcFile 源文件
     * @param descDir 目的目录
     * @return 复制后的文件，源文件不存在或为目录时返回null
     */
    public static File copyFileForK23(File srcFile, File descDir) throws IOException {
        if (!srcFile.exists() || srcFile.isDirectory()) {
            return null;
        }

        if (!descDir.exists()) {
            descDir.mkdirs();
        }
        String name = srcFile.getName();
        Pattern pattern = Pattern.compile("\\.\\w+");
        Matcher matcher = pattern.matcher(name);
        String nameStart = name;
        String nameExt = "";
        if (matcher.find()) {
            nameStart = name.substring(0, matcher.start());
            nameExt = name.substring(matcher.start());
        }

        File destFile = new File(descDir, name);
        int i = 0;
        while (destFile.exists()) {
            ++i;
            name = nameStart + "-copy" + i + nameExt;
            destFile = new File(descDir, name);
        }
        if (!destFile.exists()) {
            // After the loop above, destFile does not exist, so this always creates an empty
            // target before the streams open.
            destFile.createNewFile();
        }
        int cache = 1024*4;
        System.out.println("开始复制, buffer size=" + cache);

        long start = System.currentTimeMillis();
        try (
                FileInputStream fi = new FileInputStream(srcFile);
                FileOutputStream fo = new FileOutputStream(destFile);
                FileChannel in = fi.getChannel();//得到对应的文件通道
                FileChannel out = fo.getChannel();//得到对应的文件通道
        ) {
            long size = in.size();
            long position = 0;
            while (position < size) {
                // Copies in chunks of at most 4096 bytes. For example, a 10000-byte file goes as
                // 4096, 4096 and then 1808 bytes.
                long toTransfer = size - position > cache ? cache : size - position;
                // Advances by the count actually transferred, so a short transfer is retried from
                // the right offset instead of being skipped.
                position += out.transferFrom(in, position, toTransfer);
                // Forces each chunk to the storage device before the next one. This trades speed
                // for having written data persisted, which matters on removable volumes.
                fo.getFD().sync();
            }
        }
        long end = System.currentTimeMillis();
        // Reports the size in whole KB, rounded down, and the elapsed wall-clock time.
        System.out.println(String.format("文件大小：%d KB，共花费：%d ms", srcFile.length() / 1024, end - start));
        return destFile;
    }
}
