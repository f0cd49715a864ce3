/*
 * Measures and empties the app's internal and external cache directories. getCacheSize adds up
 * file lengths recursively over both directories and formats the total. clearAllCache deletes
 * everything inside both directories but keeps the two directories themselves.
 */
package custem;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 应用缓存（内部和外部缓存目录，含图片缓存）的大小和清除。
 */
public class CacheManager {

    /** 缓存大小，如 "0B"、"800.00KB"、"45.20MB"、"1.20GB" */
    public static String getCacheSize(Context context) throws Exception {
        // getExternalCacheDir can return null when external storage is unavailable, and
        // getFolderSize counts that as 0.
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        return formatSize(size);
    }

    /** 清除全部缓存 */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null on an I/O error or when access is refused, so such a folder adds
        // nothing.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        if (dir == null) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // A directory is emptied first because File.delete removes only empty directories.
                deleteContents(child);
            }
            child.delete();
        }
    }

    /**
     * Each larger unit is used once the value reaches 1 in it. For example, 1023 bytes gives
     * "1023B" and 819200 bytes gives "800.00KB". Locale.US keeps the decimal separator a dot.
     */
    private static String formatSize(long size) {
        double kb = size / 1024.0;
        if (kb < 1) {
            return size + "B";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            return String.format(Locale.US, "%.2fKB", kb);
        }
        double gb = mb / 1024;
        if (gb < 1) {
            return String.format(Locale.US, "%.2fMB", mb);
        }
        return String.format(Locale.US, "%.2fGB", gb);
    }
}
