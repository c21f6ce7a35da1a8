// Stand-in for speedlib (com.tools.speedlib): downloads a URL and reports its speed in bytes per second on the main thread.
package com.tools.speedlib;

import android.os.Handler;
import android.os.Looper;

import com.tools.speedlib.listener.SpeedListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One GET of the URL measures one rate, the bytes of the body per second; each callback gives it
 * as both downSpeed and upSpeed (the app runs its "upload" phase as a second tester on the same
 * download URL and reads upSpeed there). A sample is taken every {@link #SAMPLE_MILLIS} ms.
 */
public class SpeedTester {

    private static final long SAMPLE_MILLIS = 250;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SpeedListener listener;
    private final int maxCount;
    private final String url;
    private final long timeout;
    private volatile boolean stopped;
    private volatile Call call;

    private SpeedTester(Builder builder) {
        listener = builder.listener;
        maxCount = builder.maxCount;
        url = builder.url;
        timeout = builder.timeout;
    }

    /** Starts the download on a background thread. */
    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                measure();
            }
        }, "SpeedTester").start();
    }

    /** Stops the download; nothing more is reported. */
    public void stop() {
        stopped = true;
        Call running = call;
        if (running != null) {
            running.cancel();
        }
    }

    private void measure() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();
        long totalBytes = 0;
        long startNanos = System.nanoTime();
        try {
            call = client.newCall(new Request.Builder().url(url).get().build());
            if (stopped) {
                return;
            }
            Response response = call.execute();
            try {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                InputStream in = response.body().byteStream();
                byte[] buffer = new byte[16 * 1024];
                int samples = 0;
                long sampleStart = System.nanoTime();
                long sampleBytes = 0;
                int read;
                while (!stopped && samples < maxCount && (read = in.read(buffer)) != -1) {
                    totalBytes += read;
                    sampleBytes += read;
                    long now = System.nanoTime();
                    if (now - sampleStart >= TimeUnit.MILLISECONDS.toNanos(SAMPLE_MILLIS)) {
                        samples++;
                        report(false, perSecond(sampleBytes, now - sampleStart));
                        sampleStart = now;
                        sampleBytes = 0;
                    }
                }
            } finally {
                response.close();
            }
        } catch (IOException | RuntimeException e) {
            report(true, 0);
            return;
        }
        report(true, perSecond(totalBytes, System.nanoTime() - startNanos));
    }

    private static long perSecond(long bytes, long nanos) {
        return bytes * TimeUnit.SECONDS.toNanos(1) / Math.max(nanos, 1);
    }

    private void report(final boolean finished, final long bytesPerSecond) {
        if (stopped || listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (stopped) {
                    return;
                }
                if (finished) {
                    listener.onFinished(bytesPerSecond, bytesPerSecond);
                } else {
                    listener.onProgress(bytesPerSecond, bytesPerSecond);
                }
            }
        });
    }

    /** Collects the settings of a SpeedTester. */
    public static class Builder {
        private SpeedListener listener;
        private int maxCount = 60;
        private String url;
        private long timeout = 15000;

        public Builder setSpeedListener(SpeedListener listener) {
            this.listener = listener;
            return this;
        }

        /** Most samples taken before the test ends. */
        public Builder setMaxCount(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        /** The file downloaded. */
        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        /** Milliseconds to wait for the connection or for data before the test fails. */
        public Builder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public SpeedTester build() {
            return new SpeedTester(this);
        }
    }
}
