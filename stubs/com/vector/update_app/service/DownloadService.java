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

        /** onInstallAppAndAppOnForeground: the stand-in never asks it; every finished file goes to wkaph. */
        boolean gvwkw(File file);

        /** onFinish: the downloaded file. */
        boolean wkaph(File file);

        void onError(String msg);
    }
}
