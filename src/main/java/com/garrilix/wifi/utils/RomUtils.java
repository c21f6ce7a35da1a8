package com.garrilix.wifi.utils;

import android.os.Build;

/**
 * ROM checks.
 */
public class RomUtils {

    /**
     * True on MIUI (Xiaomi) and EMUI (Huawei) phones, whose overlay permission page differs
     * from the system one.
     */
    public static boolean isSpecialRom() {
        String manufacturer = Build.MANUFACTURER;
        return "Xiaomi".equalsIgnoreCase(manufacturer) || "HUAWEI".equalsIgnoreCase(manufacturer);
    }
}
