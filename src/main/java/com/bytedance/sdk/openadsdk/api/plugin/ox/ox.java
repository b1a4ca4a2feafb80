/*
 * Draws random keys and IVs and wraps a string or JSON object in a "3"-prefixed envelope.
 * mb(String) gets a 32-character key and a 16-character IV from secure random bytes passed through
 * b_2.mb. It swaps the key's halves and hands msg, IV and swapped key to mb.mb. It then joins "3",
 * the key, the IV and that result. mb(JSONObject) stores the envelope under "message" with
 * "cypher" 3, or the plain JSON text with "cypher" 0 when the envelope is empty or a step throws.
 */
package com.bytedance.sdk.openadsdk.api.plugin.ox;

import android.os.Build;
import androidx.annotation.Keep;
import android.text.TextUtils;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.JSONObjectInstrumentation;
import com.bytedance.JProtect;

import java.security.SecureRandom;
import java.util.Random;

import org.json.JSONObject;

@Instrumented
public class ox {

    /**
     * On API 26 and above prefers getInstanceStrong, falling back to a default SecureRandom if
     * that throws.
     */
    private static SecureRandom b() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                return SecureRandom.getInstanceStrong();
            } catch (Throwable e) {
                return new SecureRandom();
            }
        } else {
            return new SecureRandom();
        }
    }

    /**
     * The 16 random bytes are accepted only if b_2.mb turns them into exactly 32 characters; any
     * other length gives null.
     */
    public static String mb() {
        String k = mb(16);
        if (k != null && k.length() != 32) {
            k = null;
        }
        return k;
    }

    public static String mb(int length) {
        Random random = b();
        try {
            byte [] data = new byte[length];
            random.nextBytes(data);
            return b_2.mb(data);
        } catch (Exception e) {
            return null;
        }
    }

    @JProtect
    @Keep
    public static String mb(String msg) {
        // Null and empty input are returned unchanged, with no envelope.
        if (TextUtils.isEmpty(msg)) {
            return msg;
        }
        String k = mb();
        String r = mb(k, 32);
        String iv = ox();
        String enc = null;
        if (r != null && iv != null) {
            enc = mb.mb(msg, iv, r);
        }
        // The key is placed in the output in its original order; only the half-swapped form is
        // handed to mb.mb.
        return "3" + k + iv + enc;
    }

    /**
     * Swaps the two halves of a string of exactly len characters: "ABCD" with len 4 gives "CDAB";
     * null or any other length gives null.
     */
    public static String mb(String k, int len) {
        if (k == null || k.length() != len) {
            return null;
        }
        int half = len / 2;
        return k.substring(half, len) + k.substring(0, half);
    }

    @JProtect
    @Keep
    public static JSONObject mb(JSONObject msg) {
        JSONObject result = new JSONObject();
        if (msg == null) {
            return result;
        }
        try {
            String en = mb(JSONObjectInstrumentation.toString(msg));
            if (!TextUtils.isEmpty(en)) {
                result.put("message", en);
                result.put("cypher", 3);
            } else {
                result.put("message", JSONObjectInstrumentation.toString(msg));
                result.put("cypher", 0);
            }
        } catch (Throwable e) {
            try {
                result.put("message", JSONObjectInstrumentation.toString(msg));
                result.put("cypher", 0);
            } catch (Throwable ignore) {

            }
        }
        return result;
    }
    /**
     * Same pattern as mb(): 8 random bytes, kept only when b_2.mb yields exactly 16 characters.
     */
    public static String ox() {
        String s = mb(8);
        if (s != null && s.length() != 16) {
            s = null;
        }
        return s;
    }
}
