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

            // Sets the shared flag to true whether or not the delete call succeeded.
            if (mFile.isFile()) {
                mFile.delete();
                deleteSuccess = true;
            } else if (mFile.isDirectory()) {
                // listFiles may return null for an unreadable directory, which throws here and is
                // caught below.
                File[] child = mFile.listFiles();
                for (int i = 0; i < child.length; i++) {
                    deleteRecursively(child[i]);
                }
                // Children go first because a directory can only be removed once empty.
                mFile.delete();
            }
        } catch (Exception e) {
            deleteSuccess = false;
            e.printStackTrace();
            LogUtils.error("FileUtil", "AppFileMgr-->>deleteFile 文件删除出现异常！" + e.getMessage());
        }
        // The flag is static and kept between calls, so a directory-only call returns whatever the
        // last call left.
        return deleteSuccess;
    }
}
