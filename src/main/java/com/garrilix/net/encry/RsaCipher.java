/*
 * Asymmetric text encryption in which each call rebuilds its key from Base64. encryptByPublicKey
 * parses X.509 bytes, encrypts the UTF-8 text and returns NO_WRAP Base64; decryptByPrivateKey
 * parses PKCS#8 bytes and turns Base64 cipher text back into UTF-8 text.
 */
package com.garrilix.net.encry;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA (RSA/ECB/PKCS1Padding) with Base64 keys and Base64 cipher text: an X.509 public key encrypts,
 * a PKCS#8 private key decrypts.
 */
public class RsaCipher {

    public static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    public static String encryptByPublicKey(String data, String publicKey) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // With PKCS#1 padding one block holds at most the key size in bytes minus 11, e.g. 245
        // bytes for a 2048-bit key; longer text makes doFinal throw.
        return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static String decryptByPrivateKey(String data, String privateKey) throws Exception {
        PrivateKey key = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key);
        return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }
}
