package com.zendalia.ssp.base.utils;

import java.util.Map;
import java.util.TreeMap;

/**
 * Signs request parameters with the SDK's key (an MD5 "sign" over the sorted parameters and the
 * key) and decrypts AES/CBC results with the given key and IV.
 */
public class DefaultParamSigner extends AesCipher implements ParamSigner {

    private static final String SIGN = "sign";

    @Override
    public void signParams(Map<String, Object> params, String keyStr, String IVStr) throws InterceptorClientException {
        if (params.containsKey(SIGN)) {
            // 1: the user parameters hold a name the signer reserves
            throw new InterceptorClientException(1, SIGN);
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        sb.append("&key=").append(keyStr);
        params.put(SIGN, CryptoHelper.md5Hex(sb.toString()));
    }

    @Override
    public String decryptParams(String encryptStr, String keyStr, String IVStr) throws InterceptorClientException {
        try {
            return decryptAesBase64(keyStr, IVStr, encryptStr);
        } catch (Exception e) {
            // 2: the encrypted result is not valid
            throw new InterceptorClientException(2, e.getMessage());
        }
    }
}
