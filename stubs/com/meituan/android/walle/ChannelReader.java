// Stand-in for Walle (com.meituan.android.walle): reads the channel of an APK; this build writes none into its APKs, so there is none to read.
package com.meituan.android.walle;

import java.io.File;

public class ChannelReader {

    /** The channel packaged into apk, or null when it holds none (the app then keeps its default channel). */
    public static ChannelInfo get(File apk) {
        return null;
    }
}
