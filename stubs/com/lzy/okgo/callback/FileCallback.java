// Stand-in for OkGo (com.lzy.okgo): a callback that writes the body to destDir/fileName, reporting progress.
package com.lzy.okgo.callback;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class FileCallback extends Callback<File> {

    private final String destDir;
    private final String fileName;

    public FileCallback(String destDir, String fileName) {
        this.destDir = destDir;
        this.fileName = fileName;
    }

    /** Share written so far (main thread). */
    public void downloadProgress(Progress progress) {
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Exception {
        File dir = new File(destDir);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // A null fileName is passed on as it is, and File throws NullPointerException for a null
        // child. OkGo instead takes the name from the response headers or the URL when none is
        // given.
        File file = new File(dir, fileName);
        long totalSize = response.body().contentLength();
        long written = 0;
        int reportedPercent = -1;
        InputStream in = response.body().byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                written += read;
                int percent = totalSize > 0 ? (int) (written * 100 / totalSize) : 0;
                if (percent != reportedPercent) {
                    reportedPercent = percent;
                    postProgress(totalSize > 0 ? (float) written / totalSize : 0f, totalSize);
                }
            }
        } finally {
            out.close();
            in.close();
        }
        postProgress(1f, totalSize > 0 ? totalSize : written);
        return file;
    }

    private void postProgress(float fraction, long totalSize) {
        final Progress progress = new Progress();
        progress.fraction = fraction;
        progress.totalSize = totalSize;
        OkGo.MAIN.post(new Runnable() {
            @Override
            public void run() {
                downloadProgress(progress);
            }
        });
    }
}
