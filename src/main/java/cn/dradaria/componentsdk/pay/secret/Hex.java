/*
 * Converts between bytes and hex text, two characters per byte with the high nibble first. Both
 * directions return null for null input.
 */
package cn.dradaria.componentsdk.pay.secret;

/** Hex text of bytes (upper case) and back. */
public final class Hex {
    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    private Hex() {
    }

    public static String byte2hex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The shift keeps a negative byte's sign bits, so the mask is needed. For 0xAB (-85),
            // >> 4 gives -6, and & 0x0F gives 10, which is 'A'.
            out[i * 2] = DIGITS[(bytes[i] >> 4) & 0x0F];
            out[i * 2 + 1] = DIGITS[bytes[i] & 0x0F];
        }
        return new String(out);
    }

    /** An odd-length or non-hex text gives an IllegalArgumentException. */
    public static byte[] hex2byte(String hex) {
        if (hex == null) {
            return null;
        }
        int len = hex.length();
        if (len % 2 != 0) {
            throw new IllegalArgumentException("odd hex length " + len);
        }
        byte[] out = new byte[len / 2];
        for (int i = 0; i < out.length; i++) {
            // Character.digit accepts upper and lower case and returns -1 for any other character.
            int hi = Character.digit(hex.charAt(i * 2), 16);
            int lo = Character.digit(hex.charAt(i * 2 + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not hex: " + hex);
            }
            // The cast wraps values over 127, so "FF" gives -1.
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }
}
