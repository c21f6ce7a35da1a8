/*
 * Subclass of the support-library FileProvider that adds nothing of its own.
 */
package com.garrilix.wifi.utils;

import android.support.v4.content.FileProvider;

public class ApkFileProvider extends FileProvider {
}
