/*
 * Measures and empties the app's cache directories. The internal cache dir is always included, and
 * the external cache dir only while external storage is mounted. Size is summed recursively over
 * files and formatted into a short unit string. Clearing deletes everything under each directory
 * but keeps the directories themselves.
 */
package com.melmedex.app.balekanapp.util.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * 应用缓存大小与清理（内部 cache 目录和外部 cache 目录）
 */
public class CleanMessageUtil {

    /**
     * 缓存总大小，如 "12.34K"、"1.20M"
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long cacheSize = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // getExternalCacheDir can return null, and getFolderSize counts null as 0 bytes.
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    // 删除目录里的内容（目录本身保留）
    private static void deleteDir(File dir) {
        // Null or non-directory arguments are ignored, which also covers a null external cache
        // dir.
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // A child directory is emptied first because File.delete fails on a non-empty
                // directory.
                deleteDir(child);
            }
            child.delete();
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            // A plain file adds its length; a directory adds the sum of its children, found
            // recursively.
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    // 字节数格式化，K 起步保留两位小数
    private static String getFormatSize(double size) {
        // Input is in bytes and the smallest unit shown is K, so 512 bytes gives "0.50K". 1536000
        // bytes is 1500K, which is at least 1024, so it becomes 1500/1024 = "1.46M".
        double kiloByte = size / 1024;
        if (kiloByte < 1024) {
            return String.format(Locale.CHINA, "%.2fK", kiloByte);
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1024) {
            return String.format(Locale.CHINA, "%.2fM", megaByte);
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1024) {
            return String.format(Locale.CHINA, "%.2fG", gigaByte);
        }
        return String.format(Locale.CHINA, "%.2fT", gigaByte / 1024);
    }
}
