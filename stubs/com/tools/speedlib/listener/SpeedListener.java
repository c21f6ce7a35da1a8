// Stand-in for speedlib (com.tools.speedlib): told the measured speed, in bytes per second (main thread).
package com.tools.speedlib.listener;

public interface SpeedListener {

    /** One sample. */
    void onProgress(long downSpeed, long upSpeed);

    /** The mean over the test; (0, 0) when it failed or timed out. */
    void onFinished(long downSpeed, long upSpeed);
}
