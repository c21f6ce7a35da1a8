// Stand-in for update_app (com.vector.update_app): holds the callback of an APK download.
package com.vector.update_app.service;

import java.io.File;

public class DownloadService {

    /** Progress and end of an APK download (main thread). */
    public interface DownloadCallback {
        void onStart();

        void onProgress(float progress, long totalSize);

        /** setMax: the size of the file, told once it is known. */
        void setMax(long totalSize);

        /** The stand-in never asks it; every finished file goes to onFinish. */
        boolean onInstallAppAndAppOnForeground(File file);

        /** The downloaded file. */
        boolean onFinish(File file);

        void onError(String msg);
    }
}
