/*
 * Server side of the app's request encryption (com.garrilix.net.encry.RequestCrypto), for
 * backend.BackendServer, the loopback stand-in for the app's backend. Plain JVM code
 * (java.util.Base64), so it runs off Android too.
 *
 * The app sends data = Base64(AES(Base64(json))), token = Base64(RSA(aesKey)); the json holds
 * the params and "sign" = SHA256withRSA over the sorted params joined as k=v&k=v (empty values and
 * "sign" left out).
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class BackendCrypto {

    private final PrivateKey privateKey;
    private final PublicKey publicKey;

    BackendCrypto(String publicKeyB64, String privateKeyB64) throws GeneralSecurityException {
        KeyFactory factory = KeyFactory.getInstance("RSA");
        publicKey = factory.generatePublic(new X509EncodedKeySpec(Base64.getMimeDecoder().decode(publicKeyB64)));
        privateKey = factory.generatePrivate(new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(privateKeyB64)));
    }

    /** Decrypts and verifies one request; returns its params (sorted, "sign" removed). */
    TreeMap<String, String> openRequest(String data, String token) throws GeneralSecurityException {
        if (data == null || data.isEmpty() || token == null || token.isEmpty()) {
            throw new GeneralSecurityException("missing data or token");
        }
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, privateKey);
        byte[] aesKey = rsa.doFinal(Base64.getMimeDecoder().decode(token));
        if (aesKey.length != 16) {
            throw new GeneralSecurityException("bad AES key length");
        }
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
        String encoded = new String(aes.doFinal(Base64.getMimeDecoder().decode(data)), StandardCharsets.UTF_8);
        String json = new String(Base64.getMimeDecoder().decode(encoded), StandardCharsets.UTF_8);
        JsonElement parsed;
        try {
            parsed = JsonParser.parseString(json);
        } catch (RuntimeException e) {
            throw new GeneralSecurityException("payload is not JSON");
        }
        if (!parsed.isJsonObject()) {
            throw new GeneralSecurityException("payload is not a JSON object");
        }
        TreeMap<String, String> params = new TreeMap<>();
        for (Map.Entry<String, JsonElement> entry : ((JsonObject) parsed).entrySet()) {
            JsonElement value = entry.getValue();
            if (value != null && !value.isJsonNull()) {
                params.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        }
        String sign = params.remove("sign");
        if (sign == null || sign.isEmpty()) {
            throw new GeneralSecurityException("missing sign");
        }
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(publicKey);
        verifier.update(signContent(params).getBytes(StandardCharsets.UTF_8));
        if (!verifier.verify(Base64.getMimeDecoder().decode(sign))) {
            throw new GeneralSecurityException("bad sign");
        }
        return params;
    }

    static String signContent(TreeMap<String, String> params) {
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if ("sign".equals(entry.getKey()) || entry.getValue() == null || entry.getValue().isEmpty()) {
                continue;
            }
            if (content.length() > 0) {
                content.append('&');
            }
            content.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return content.toString();
    }
}
