/*
 * Wraps request parameters in a hybrid scheme and unwraps responses. encryptRequest signs the
 * parameters with an RSA private key, turns them into JSON, encodes and AES-encrypts that text
 * under a fresh 16-character key, then RSA-encrypts that key with a public key. decryptResponse
 * runs the reverse path: it recovers the AES key with the private key, decrypts, then decodes.
 * Keys come from system properties, with built-in defaults used when a property is unset.
 */
package com.garrilix.net.encry;

import com.alibaba.fastjson.JSON;
import com.garrilix.wifi.utils.LogUtils;

import java.util.TreeMap;

public class RequestCrypto {

    /**
     * The key argument is the RSA-encrypted AES key sent with the response. The steps must run in
     * this order, because HashUtil.decode undoes the encode that was applied before AES
     * encryption.
     */
    public static String decryptResponse(String response, String key) throws Exception {
        String realAesKey = RsaCipher.decryptByPrivateKey(key, System.getProperty("app.rsa.private", "YOUR_RSA_PRIVATE_KEY"));
        String responseMsg = AesCipher.decrypt(response, realAesKey);
        responseMsg = HashUtil.decode(responseMsg);
        LogUtils.d("QdRequestUtil", "解密后的明文 :data =" + responseMsg);
        return responseMsg;
    }

    public static TreeMap<String, String> encryptRequest(TreeMap<String, String> params) throws Exception {
        String requestSign;
        String requestData;
        String encryptKey;
        TreeMap<String, String> encryptParam = new TreeMap<>();
        //参数排序已经在Map中处理 now 使用私钥签名
        requestSign = RsaSigner.sign(params, System.getProperty("app.rsa.private", "YOUR_RSA_PRIVATE_KEY"));
        // The sign entry is written into the caller's own map after signing, so the caller sees
        // the change. The signature covers only the entries that were present before sign was
        // added.
        params.put("sign", requestSign);
        String requestMsg = JSON.toJSONString(params);
        // 产生随机的AES秘钥
        String randomAesKey = RandomUtil.randomString(16);
        //使用随机秘钥以AES算法加密参数
        requestData = AesCipher.encrypt(HashUtil.encode(requestMsg), randomAesKey);
        // 使用RSA加密上一步生成的AES秘钥
        encryptKey = RsaCipher.encryptByPublicKey(randomAesKey, System.getProperty("app.rsa.public", "MIIBIjANBgkqhkiG9w0BWCVRHTKDHL1JRFQLIsIXICCYpoIHCAYjHI9Ok8jEEDM6a6TgHBPxP6xhn7UsIsRyBuOGLzV/7KekwaIFeUf46qO98OU3uMOxCSq8qfxIIpoQ9JKsUpb/34p8Lr+T8eOe+FPfUwZA0HKADu0E0zANu5wEbnAfTI0ttUXr5bDQLESPOPXZl0JYPIe2bSccywbZvHRk6W0vhQrVAWhmhKs5Tp4GwHtFvDjXJDC2i1UUR88VuK5+iCzmgwVqv2H+Q3fSi8ZAGnSKQFRTGNc5KBQMcWVjcWoGDTersC9kaelVmAGz/WMWjHFcUFizomgBWViy+flSjeabg6WzwyhN0PNrfSbZDwkUEiLKsW1Esvt9Bi/FPyEFREHH"));

        LogUtils.d("QdRequestUtil", "加密前的请求数据 info = "+requestMsg);
        LogUtils.d("QdRequestUtil", "加密后的请求数据 sign = "+requestSign);
        LogUtils.i("QdRequestUtil", "加密后的请求数据 data = "+requestData);
        LogUtils.i("QdRequestUtil", "加密后的请求数据 encryptkey = "+encryptKey);

        // Only data, token and app_id are returned. The receiver needs token, the RSA-wrapped AES
        // key, to decrypt data.
        encryptParam.put("data",requestData);
        encryptParam.put("token",encryptKey);
        encryptParam.put("app_id","YOUR_APP_ID");
        return encryptParam;
    }

}
