// Stand-in for a helper of the Pangle (bytedance) SDK plugin loader: hex text of random key bytes, as plugin.ox.ox uses it.
package com.bytedance.sdk.openadsdk.api.plugin.ox;

/**
 * Bytes as lower-case hex, two characters per byte (16 bytes give 32 characters).
 */
public class b_2 {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String mb(byte[] data) {
        if (data == null) {
            return null;
        }
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[i * 2] = HEX[(data[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[data[i] & 0x0f];
        }
        return new String(out);
    }
}
