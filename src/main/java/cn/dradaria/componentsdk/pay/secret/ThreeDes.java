package cn.dradaria.componentsdk.pay.secret;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Makes the pay component's 24-byte Triple DES (DESede) key. */
public final class ThreeDes {
    private ThreeDes() {
    }

    /**
     * A 24-byte key derived from the text: its MD5 (16 bytes) followed by the first 8 bytes again.
     */
    public static byte[] hex(String text) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(
                    String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            byte[] key = new byte[24];
            System.arraycopy(md5, 0, key, 0, 16);
            System.arraycopy(md5, 0, key, 16, 8);
            return key;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
