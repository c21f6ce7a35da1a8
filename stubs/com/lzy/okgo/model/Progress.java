// Stand-in for OkGo (com.lzy.okgo): download progress.
package com.lzy.okgo.model;

public class Progress {

    /** Share of the body written, 0..1. */
    public float fraction;

    /** Body size in bytes (-1 when the server does not say). */
    public long totalSize;
}
