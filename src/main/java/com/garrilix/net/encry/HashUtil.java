package com.garrilix.net.encry;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Reversible text transform around the AES step: Base64 of the UTF-8 bytes.
 */
public class HashUtil {

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String text) {
        return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
