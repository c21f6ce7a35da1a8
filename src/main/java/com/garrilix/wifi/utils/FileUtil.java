package com.garrilix.wifi.utils;

import java.io.File;

/**
 * 功   能:文件工具类
 */
public class FileUtil {
   public static boolean deleteSuccess;

    /**
     * 删除文件，如果文件是一个文件夹，递规删除文件夹下面的所有文件
     */
    public static boolean deleteRecursively(File mFile) {
        try {
            // A path that is neither file nor directory (missing) counts as not deleted.
            deleteSuccess = false;
            if (mFile.isFile()) {
                deleteSuccess = mFile.delete();
            } else if (mFile.isDirectory()) {
                // listFiles may return null for an unreadable directory, which throws here and is
                // caught below.
                File[] child = mFile.listFiles();
                for (int i = 0; i < child.length; i++) {
                    deleteRecursively(child[i]);
                }
                // Children go first because a directory can only be removed once empty.
                deleteSuccess = mFile.delete();
            }
        } catch (Exception e) {
            deleteSuccess = false;
            e.printStackTrace();
            LogUtils.error("FileUtil", "AppFileMgr-->>deleteFile 文件删除出现异常！" + e.getMessage());
        }
        return deleteSuccess;
    }
}
