/*
 * Deletes everything under a directory depth-first and ignores delete failures.
 */
package util;

import java.io.File;

public class FileUtils2 {

    /** 删除目录下的所有文件（保留目录本身）。 */
    public static void deleteFiles(File dir) {
        File[] files = dir.listFiles();
        // null when dir is not a directory or cannot be read, in which case nothing happens.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Children go first, because a directory must be empty before its own delete can
                // succeed.
                deleteFiles(file);
            }
            file.delete();
        }
    }
}
