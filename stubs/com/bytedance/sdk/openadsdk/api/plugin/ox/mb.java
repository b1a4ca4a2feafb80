// Stand-in for the message cipher of the Pangle (bytedance) SDK plugin loader, as plugin.ox.ox uses it (cypher 3).
package com.bytedance.sdk.openadsdk.api.plugin.ox;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a message with AES/CBC/PKCS5Padding under the given key and iv text (their UTF-8
 * bytes) and returns it Base64 encoded without line breaks; null when it cannot.
 */
public class mb {

    public static String mb(String msg, String iv, String key) {
        if (msg == null || iv == null || key == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            return Base64.encodeToString(cipher.doFinal(msg.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}
