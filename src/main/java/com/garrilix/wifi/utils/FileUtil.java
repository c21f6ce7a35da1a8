/*
 * Deletes a file or a whole directory tree depth-first, reporting through a static flag whether
 * the top-level path was removed.
 */
package com.garrilix.wifi.utils;

import java.io.File;

/**
 * 功   能:文件工具类
 */
public class FileUtil {
   /**
    * Shared by every recursive call and overwritten by each, so after return it holds the
    * outermost path's result.
    */
   public static boolean deleteSuccess;

    /**
     * 删除文件，如果文件是一个文件夹，递规删除文件夹下面的所有文件
     */
    public static boolean deleteRecursively(File file) {
        try {
            // A path that is neither file nor directory (missing) counts as not deleted.
            deleteSuccess = false;
            if (file.isFile()) {
                deleteSuccess = file.delete();
            } else if (file.isDirectory()) {
                File[] children = file.listFiles();
                for (int i = 0; i < children.length; i++) {
                    deleteRecursively(children[i]);
                }
                // Runs after the children so the directory is empty; the children's own results
                // are not checked separately.
                deleteSuccess = file.delete();
            }
        } catch (Exception e) {
            deleteSuccess = false;
            e.printStackTrace();
            LogUtils.error("FileUtil", "AppFileMgr-->>deleteFile 文件删除出现异常！" + e.getMessage());
        }
        return deleteSuccess;
    }
}
