/*
 * Builds the string to sign from a TreeMap, whose ascending key order fixes the order of the
 * pairs, then signs it with a PKCS#8 private key given as Base64.
 */
package com.garrilix.net.encry;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Map;
import java.util.TreeMap;

/**
 * SHA256withRSA signature over the sorted params joined as k=v&k=v; empty values and "sign" itself
 * are left out. The signature is Base64.
 */
public class RsaSigner {

    public static String sign(TreeMap<String, String> params, String privateKey) throws Exception {
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Skipped entries add no separator, and isEmpty also skips null values: {a=1, b=, c=3,
            // sign=x} gives a=1&c=3.
            if ("sign".equals(entry.getKey()) || TextUtils.isEmpty(entry.getValue())) {
                continue;
            }
            if (content.length() > 0) {
                content.append('&');
            }
            content.append(entry.getKey()).append('=').append(entry.getValue());
        }
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT))));
        // The string is signed as UTF-8 bytes, so a verifier must build the same string and encode
        // it the same way.
        signature.update(content.toString().getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }
}
